/*
 * Base class for every result type here. It collects message objects and debug strings in
 * append-only lists and carries an abort flag that starts false. Subclasses add their own values,
 * while this state is read back through copied arrays and the flag getter.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class Result {
    private ArrayList<MessageText> _messages = new ArrayList<MessageText>();
    private ArrayList<String> _debug = new ArrayList<String>();
    private boolean _aborted = false;
    
    public void addMessage(MessageText message) {
        _messages.add(message);
    }
    
    /**
     * Copies the list into a new array in the order the messages were added; the array is fresh,
     * but the message objects are the same ones that were added.
     */
    public MessageText[] getMessages() {
        MessageText[] messages = new MessageText[_messages.size()];
        
        for (int i=0;i<_messages.size();i++)
            messages[i] = _messages.get(i);
        
        return messages;
    }
    
    public void addDebugMessage(String debugMessage) {
        _debug.add(debugMessage);
    }
    
    /**
     * Returns a new array, empty when no debug message was added, so changes to it do not affect
     * the stored list.
     */
    public String[] getDebugMessages() {
        String[] debugMessages = new String[_debug.size()];
        
        for (int i=0;i<_debug.size();i++)
            debugMessages[i] = _debug.get(i);
        
        return debugMessages;
    }

    /**
     * False unless setAborted(true) was called; nothing here clears the collected messages when
     * the flag is set.
     */
    public boolean hasAborted() {
        return _aborted;
    }

    public void setAborted(boolean aborted) {
        _aborted = aborted;
    }

}
