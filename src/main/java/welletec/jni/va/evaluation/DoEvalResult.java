/*
 * Gathers the outcome of one evaluation run, the type that VAEvaluationJNI.doEval returns.
 * Results, outputs, smoothed values, spike indices, messages and debug strings each sit in their
 * own list, grow by one add call at a time and are never removed or cleared. Each getter copies
 * its list into a new array in insertion order. The aborted flag starts false and changes only
 * through setAborted.
 */
package welletec.jni.va.evaluation;

import java.util.ArrayList;

public class DoEvalResult
{
    /**
     * List with results of DoEval
     */

    private ArrayList<Result> 			_resultList;

    private ArrayList<Output> 			_outputList;

    private ArrayList<Double> 			_smoothedData;

    /**
     * Spike positions are kept boxed as Integer and unboxed into an int array by
     * getIndicesOfSpikes.
     */
    private ArrayList<Integer> 			_spikes;

    private ArrayList<MessageText> 	_messages;

    private ArrayList<String> 				_debugMessages;
    
    private boolean						_aborted;
    

    /**
    * @brief constructor
    */
    public DoEvalResult()
    {
        // Every list is created empty here, so each getter returns a zero-length array rather than
        // failing when nothing was added.
        _resultList 		= new ArrayList<Result>();
        _outputList 		= new ArrayList<Output>();
        _smoothedData 		= new ArrayList<Double>();
        _spikes				= new ArrayList<Integer>();
        _messages			= new ArrayList<MessageText>();		
        _debugMessages 		= new ArrayList<String>();		// Debug
        _aborted 			= false;
    }

    public void addSpike(int spikeIndex)
    {
    	_spikes.add(spikeIndex);
    }
    public int[] getIndicesOfSpikes()
    {
    	// A new array is built on each call, so changing the returned array leaves the stored list
    	// untouched.
    	int[] array = new int[_spikes.size()];
    	for(int i = 0; i < _spikes.size(); i++)
    	{
    		array[i] = _spikes.get(i);
    	}
        return array;
    }
    public void addResult(Result result)
    {
        _resultList.add(result);
    }
    public Result[] getResults()
    {
    	// The array holds the same Result references as the list, so editing a returned Result
    	// also changes the stored one.
    	Result[] resultArray = new Result[_resultList.size()];
    	for(int i = 0; i < _resultList.size(); i++)
    	{
    		resultArray[i] = _resultList.get(i);
    	}
        return resultArray;
    }
    public void addOutput(Output output)
    {
        _outputList.add(output);
    }
    public Output[] getOutputs()
    {
    	Output[] outputArray = new Output[_outputList.size()];
    	for(int i = 0; i < _outputList.size(); i++)
    	{
    		outputArray[i] = _outputList.get(i);
    	}
        return outputArray;
    }
    public void addSmoothedDataValue(double value)
    {
        _smoothedData.add(value);
    }
    public double[] getSmoothedData()
    {
    	// Each Double is unboxed as it is copied, giving a primitive array sized to the current
    	// count.
    	double[] smoothedDataArray = new double[_smoothedData.size()];
    	for(int i = 0; i < _smoothedData.size(); i++)
    	{
    		smoothedDataArray[i] = _smoothedData.get(i);
    	}
        return smoothedDataArray;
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
     * False unless setAborted(true) has been called since construction.
     */
    public boolean hasAborted()
    {
    	return _aborted;
    }

    /**
    * @brief Sets the value of _aborted
    * @param aborted the value
    */
    public void setAborted(boolean aborted)
    {
        _aborted = aborted;
    }
}
