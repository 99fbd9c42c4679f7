/*
 * Declares a byte buffer whose reads and writes may block, and can be interrupted while waiting.
 */
package com.fenlenix.dropview.model.connection;

public interface IBlockingBuffer
{
	public int available();

	public Byte readByte() throws InterruptedException;

	public void writeByte(Byte aByte) throws InterruptedException;

	/**
	 * Writes len bytes from the array.
	 */
	public void writeByte(byte[] bytes, int len) throws InterruptedException;

	public int size();

	public void clearBuffer();

}
