/*
 * Unbounded, thread-safe byte queue behind IBlockingBuffer: writers put bytes in and readers take
 * them in arrival order, with readByte blocking until one is there.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.model.connection.IBlockingBuffer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockingBufferImpl implements IBlockingBuffer
{
    private BlockingQueue<Byte> buffer;

    public BlockingBufferImpl()
    {
        buffer = new LinkedBlockingQueue<Byte>();
    }
    
    @Override
    public int available()
    {
        return buffer.size();
    }

    @Override
    public void clearBuffer()
    {
        buffer.clear();
    }

    @Override
    public Byte readByte() throws InterruptedException
    {
        // take blocks while the queue is empty, until a byte is written or the thread is
        // interrupted.
        return buffer.take();
    }

    @Override
    public void writeByte(Byte data) throws InterruptedException
    {
        buffer.put(data);
    }

    @Override
    public int size()
    {
        return buffer.size();
    }

    @Override
	public void writeByte(byte[] data,int count) throws InterruptedException 
	{
		// Copies the first count bytes. A count larger than data.length throws
		// ArrayIndexOutOfBoundsException after the earlier bytes are already queued.
		for(int i=0;i<count;i++)
			buffer.put(data[i]);
	}
}
