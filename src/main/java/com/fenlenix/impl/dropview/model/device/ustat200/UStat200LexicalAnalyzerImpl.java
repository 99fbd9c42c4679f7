package com.fenlenix.impl.dropview.model.device.ustat200;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

/**
 * The task of the lexical analyzer is get streams of bytes from the device and create messages.
 */
public class UStat200LexicalAnalyzerImpl extends AbstractLexicalAnalyzer {

	private State state = State.STARTTOKEN;
	private String token = "";

	@Override
	public void run() {
		Register.getLogger().debug("Launching the lexical analyzer");
		
		char value;
		
		// Reads one byte per pass. A BusinessException is logged and reading goes on, so only an
		// unchecked exception ends this loop.
		while (true) {
			try {
				value = (char) new ServicesFactoryImpl().getConnectionServices().readAByte();

				switch (state) {
				case STARTTOKEN:
					processStartState(value);
					break;

				case PROCESSTOKEN:
					processProcessState(value);
					break;

				default:
					Register.getLogger().debug("Error processing the state");
					throw new BusinessException("error");
				}

			} catch (BusinessException ex) {
				Register.getLogger().debug("Lexical error: " + ex.getMessage());
			}
		}
	}

	/**
	 * STARTTOKEN skips bytes until a '$' arrives, and PROCESSTOKEN collects the message body. For
	 * example, "$D0A1F;" delivers "D0A1F".
	 */
	private enum State {
		STARTTOKEN, PROCESSTOKEN
	}

	/**
	 * Process the letter When the letter is the $, start processing the data
	 * 
	 * @param value
	 *            the char we are processing
	 */
	private void processStartState(char value) {

		switch (value) {
		case '$':
			state = State.PROCESSTOKEN;
			token = "";
			break;		
		
		default:
			Register.getLogger().debug("Garbage of lexical analyzer: " + value);
			break;
		}
	}

	/**
	 * Process the letter. Letters and digits are added to the token, a ';'
	 * ends the message and any other char discards the token.
	 * 
	 * @param value
	 *            the char we are processing
	 * @throws BusinessException
	 *             exception thrown when there is an error
	 */
	private void processProcessState(Character value) throws BusinessException {

		if (Pattern.matches("[a-zA-Z0-9]", value.toString())) {
			token += value;
		} else {

			if (value == ';') {
				// The delivered token excludes '$' and ';', so "$;" delivers an empty token.
				state = State.STARTTOKEN;
				// We notify the controller
				super.advise(token);
				
				Register.getLogger().debug("MESSAGE RECEIVED: " + token + "\n\n\n");
			} else {
				// Any other character drops the partial token. A '$' starts a new token at once,
				// anything else waits for the next '$'.
				if (Pattern.matches("[^a-zA-Z0-9]", value.toString())) {
					token = "";
					state = value == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
				}
			}
		}
	}
}
