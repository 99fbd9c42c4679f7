/*
 * Splits the byte stream from the connection services into messages framed as '$' ... ';' and
 * hands each message body to advise. A two-state machine drives it: STARTTOKEN discards bytes
 * until '$', and PROCESSTOKEN collects letters, digits, '_', '@' and '='. The loop reads one byte
 * per pass until the inherited stop flag is set.
 */
package com.fenlenix.impl.dropview.model.device.ustatecl;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

public class UStatECLLexicalAnalyzerImpl extends AbstractLexicalAnalyzer {

	/*
	 * State of the lexical analyzer
	 */
	private State state;

	/**
	 * Current token
	 */
	private String token;

	public UStatECLLexicalAnalyzerImpl() {
		super();
		this.state = State.STARTTOKEN;
		this.token = "";
	}

	@Override
	public void run() {
		Register.getLogger().debug("Launching the lexical analyzer");
		Character c;

		// Exceptions are logged per byte and the loop keeps going, with the current state and
		// token left as they were.
		while (!super.stop) {
			try {
				c = (char) new ServicesFactoryImpl().getConnectionServices()
						.readAByte();

				switch (this.state) {
				case STARTTOKEN:
					this.processStartState(c);
					break;

				case PROCESSTOKEN:
					this.processProcessState(c);
					break;

				default:
					Register.getLogger().debug("Error processing the state");
					throw new BusinessException("error");
				}

			} catch (Exception e) {
				Register.getLogger().debug(
						new StringBuilder().append("Lexical error: ")
								.append(e.getMessage()).toString());
			}

		}

		Register.getLogger().debug("Lexical analizer stopped");
	}

	/**
	 * Process the PROCESSTOKEN State.
	 * 
	 * @throws BusinessException
	 */
	private void processProcessState(Character c) throws BusinessException {
		if (Pattern.matches("[a-zA-Z0-9_@=]", c.toString())) {
			this.token += c;
		} else if (c == ';') {
			this.state = State.STARTTOKEN;
			Register.getLogger().debug(
					new StringBuilder()
							.append("Lexical analyzer - Message received: ")
							.append(this.token).toString());
			// The token is not cleared here; processStartState clears it when the next '$'
			// arrives. Example: the bytes "$B=12;" deliver "B=12".
			super.advise(token);

		} else if (Pattern.matches("[^a-zA-Z0-9_@=]", c.toString())) {
			// Any other character discards the partial token: a '$' starts a new token at once,
			// and anything else waits for the next '$'.
			this.token = "";
			this.state = c == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
		}
	}

	/**
	 * Process the STARTTOKEN State.
	 */
	private void processStartState(char c) {
		if (c == '$') {
			this.state = State.PROCESSTOKEN;
			this.token = "";

		} else {
			Register.getLogger().debug(
					new StringBuilder()
							.append("Garbage of lexical analyzer: ")
							.append(c).toString());
		}
	}

	// Internal enums
	private enum State {
		STARTTOKEN, PROCESSTOKEN
	}
}
