package welletec.jni.va.evaluation;

import java.util.ArrayList;

/**
* @brief Object holding the result values of the do smooth method.
*/
public class DoSmoothResult 
{
    /**
    * List with smoothed data points and eventually replaced dispike values. Index values are
    * always the same values as used in the measured voltage arrays.
    */

    private 												ArrayList<Double> _despikedSmoothedData;
    /**
    * List of curve position indices of spikes. 
    */

    private 												ArrayList<Integer> _spikes;
    /**
    * List of messages collected during the run of the method
    */

    private 												ArrayList<MessageText> _messages;
    /**
    * List of debug messages collected during the run of the method.
    */

    private ArrayList<String> _debugMessages;
    /**
    * If true method_ was aborted.
    */

    private 												boolean _aborted;

    /**
    * 
    * @brief constructor
    * 
    */
    public DoSmoothResult()
    {
        // All lists start empty and have no remove or clear. Getters copy them into new arrays, so
        // callers cannot change what is stored.
        _despikedSmoothedData 	= new ArrayList<Double>();
        _spikes 				= new ArrayList<Integer>();
        _messages 				= new ArrayList<MessageText>();
        _debugMessages 			= new ArrayList<String>();
        _aborted 				= false;
    }


    /**
     * Accepts any int, including negatives and duplicates. Nothing checks the index against the
     * length of the smoothed data.
     */
    public void addSpike(int spikeIndex)
    {
    	_spikes.add(spikeIndex);
    }

    public int[] getIndicesOfSpikes()
    {
    	int[] spikeArray = new int[_spikes.size()];
    	for(int i = 0; i < _spikes.size(); i++)
    	{
    		spikeArray[i] = _spikes.get(i);
    	}
        return spikeArray;
    }

    public void addDespikedSmoothedDataValue(double value)
    {
    	_despikedSmoothedData.add(value);
    }

    /**
     * Index i of the returned array is the i-th value passed to addDespikedSmoothedDataValue,
     * since values are only ever appended.
     */
    public double[] getDespikedSmoothedData()
    {
    	double[] despikedSmoothedDataArray = new double[_despikedSmoothedData.size()];
    	for(int i = 0; i < _despikedSmoothedData.size(); i++)
    	{
    		despikedSmoothedDataArray[i] = _despikedSmoothedData.get(i);
    	}
        return despikedSmoothedDataArray;
    }


    public void addMessage(MessageText message)
    {
    	_messages.add(message);
    }

    public MessageText[] getMessages()
    {
    	MessageText[] messageArray = new MessageText[_messages.size()];
    	for(int i = 0; i < _messages.size(); i++)
    	{
    		messageArray[i] = _messages.get(i);
    	}
        return messageArray;
    }

    public void addDebugMessage(String debugMessage)
    {
    	_debugMessages.add(debugMessage);
    }

    public String[] getDebugMessages()
    {
    	String[] debugMessageArray = new String[_debugMessages.size()];
    	for(int i = 0; i < _debugMessages.size(); i++)
    	{
    		debugMessageArray[i] = _debugMessages.get(i);
    	}
        return debugMessageArray;
    }

    /**
     * False until setAborted(true); setAborted(false) resets it.
     */
    public boolean hasAborted()
    {
        return _aborted;
    }
    /**
    * 
    * @brief Sets the _aborted.
    */
    public void setAborted(boolean aborted)
    {
        _aborted = aborted;
    }

}
