/*
 * Turns the byte stream from the connection into messages. run reads one byte per loop pass and
 * hands it to the handler for the current state: STARTTOKEN waits for '$', and PROCESSTOKEN
 * gathers characters until ';'. The state and the text gathered so far are kept in fields between
 * bytes.
 */
package com.fenlenix.impl.dropview.model.device.ustat300;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

/**
 * Frames "$...;" messages from the byte stream. The text between the markers is passed to advise.
 */
public class UStat300LexicalAnalyzerImpl extends AbstractLexicalAnalyzer {

	private enum State {
		STARTTOKEN, PROCESSTOKEN;
	}

	private State state = State.STARTTOKEN;

	private String token = "";

	@Override
	public void run() {

		Register.getLogger().debug("Launching the lexical analyzer");
		
		// Exceptions are logged and the loop continues; only stop ends it.
		while (!stop) {
			try {
				char c=0;

				// The byte read from the connection is cast to char, so each pass handles one
				// character.
				c = (char) new ServicesFactoryImpl().getConnectionServices().readAByte();

				switch (state) {
				case STARTTOKEN:
					processStartState(c);
					break;
				case PROCESSTOKEN:
					processProcessState((Character) c);
					break;
				default:
					Register.getLogger().debug("Error processing the state");
					throw new BusinessException("error");
				}
			} catch (Exception e) {
				Register.getLogger().debug("Lexical error: " + e.getMessage());
			}
		}
		Register.getLogger().debug("Lexical analizer stopped");
	}

	private void processProcessState(Character c) throws BusinessException {
		String aux = c.toString();

		if (Pattern.matches("[a-zA-Z0-9_@=]", aux)) {

			token += c;

		} else if (c == ';') { // Message end
			state = State.STARTTOKEN;
			Register.getLogger().debug("Lexical analyzer - Message received: " + token);
			// Only letters, digits, '_', '@' and '=' reach token, so ';' and '$' are never part of
			// the text passed on.
			super.advise(token);
		} else if (Pattern.matches("[^a-zA-Z0-9_@=]", aux)) {
			token = "";
			state = c == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
		}
	}

	private void processStartState(char c) {
		switch (c) {
		case '$':
			state = State.PROCESSTOKEN;
			token = "";
			break;
		default:
			Register.getLogger().debug("Garbage of lexical analyzer: " + c);
			break;
		}
	}
}
