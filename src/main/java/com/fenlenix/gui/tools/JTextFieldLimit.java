package com.fenlenix.gui.tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document for a text field that holds at most a given number of characters. Of a typed,
 * pasted or set text only the characters that still fit are kept.
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int limit;

	/**
	 * @param limit
	 *            maximum number of characters of the field
	 */
	public JTextFieldLimit(int limit) {
		this.limit = limit;
	}

	/** {@inheritDoc} */
	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		int room = limit - getLength();
		if (str != null && room > 0) {
			super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
		}
	}
}
