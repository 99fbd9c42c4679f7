package welletec.jni.va.evaluation;

/**
 * A message collected by the native evaluation library while it runs doEval or doSmooth.
 * 
 * @brief Message of the evaluation library
 */
public class MessageText
{
	/**
	 * Text of the message
	 */
	private String message;

	/**
	 * @brief constructor
	 * @param message the text of the message
	 */
	public MessageText(String message)
	{
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage()
	{
		return message;
	}
}
