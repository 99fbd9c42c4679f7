/*
 * Base class for connections that owns the queue incoming device bytes land in and serves the read
 * side of IConnection from it. Subclasses write received data into inputBuffer, and read,
 * readAByte, available and clearInputBuffer all act on that one queue. The observer methods do
 * nothing here.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.connection.IBlockingBuffer;
import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;

public abstract class AbstractConnection implements IConnection 
{
    /**
     * Created per connection in the constructor; subclasses pass it to whatever fills it.
     */
    protected IBlockingBuffer inputBuffer;

    public AbstractConnection()
    {
        inputBuffer = new BlockingBufferImpl();        
    }

	@Override
	public void clearInputBuffer() 
	{
        Register.getLogger().debug("Clear InputBuffer");

	    inputBuffer.clearBuffer();
	}
	
    @Override
    public int available() 
    {
        return inputBuffer.available();
    }
        
    @Override
    public byte[] read() throws InterruptedException 
    {
        // The size is taken once, so bytes arriving during the loop stay queued for the next call,
        // and an empty queue yields a zero-length array. If another thread takes or clears bytes
        // meanwhile, readByte blocks until more arrive.
        int dataSize = inputBuffer.size();
        byte[] data = new byte[dataSize];

        for (int i = 0; i < dataSize; i++)
            data[i] = inputBuffer.readByte();
                    
        return data;
    }         

    @Override
    public byte readAByte() throws InterruptedException 
    {
        return inputBuffer.readByte();
    }    
    
    @Override
    public void addObserver(IObserver observer) 
    {        
    }

    @Override
    public void removeObserver(IObserver observer) 
    {        
    }

    @Override
    public void advise(Object eventData) 
    {        
    }
    
}
