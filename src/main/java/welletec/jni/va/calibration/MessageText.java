package welletec.jni.va.calibration;

/**
 * A message collected by the native calibration library while it runs, with its type.
 */
public class MessageText {
	/**
	 * Type of the message: MessageType.INFO or MessageType.WARNING.
	 */
	private int _type;
	/**
	 * Text of the message.
	 */
	private String _message;

	/**
	 * @param type MessageType.INFO or MessageType.WARNING
	 * @param message the text of the message
	 */
	public MessageText(int type, String message) {
		_type = type;
		_message = message;
	}

	/**
	 * @return MessageType.INFO or MessageType.WARNING
	 */
	public int getType() {
		return _type;
	}

	/**
	 * @return the text of the message
	 */
	public String getMessage() {
		return _message;
	}
}
