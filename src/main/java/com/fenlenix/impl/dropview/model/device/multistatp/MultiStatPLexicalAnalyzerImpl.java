/*
 * Reads the connection one byte at a time in a loop and splits the stream into messages with a
 * two-state machine, handing each finished message to advise. The current state and the partial
 * token are fields kept across loop passes, so each handler continues where the last byte left
 * off.
 */
package com.fenlenix.impl.dropview.model.device.multistatp;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

/**
 * Collects the text between '$' and ';' and passes it on without those delimiters.
 */
public class MultiStatPLexicalAnalyzerImpl extends AbstractLexicalAnalyzer {	
	private State state = State.STARTTOKEN;	

	private String token = "";
	
	private enum State {
		STARTTOKEN, PROCESSTOKEN
	}
	
	@Override
	public void run() {
		Register.getLogger().debug("Launching the lexical analyzer");
		char byteReaded;
		while (!this.stop) {
			try {
				byteReaded = (char) new ServicesFactoryImpl().getConnectionServices().readAByte();
				switch (this.state) {
				case STARTTOKEN:
					processStartState(byteReaded);
					break;
				case PROCESSTOKEN:
					processProcessState(byteReaded);
					break;
				default:
					Register.getLogger().debug("Error processing the state");
					throw new BusinessException("error");
				}	
			} catch (Exception e) {
				// Any failure, including a failed read, is only logged, and the loop goes on until
				// stop is set.
				Register.getLogger().debug("Lexical error: " + e.getMessage());	
			}
		}

		Register.getLogger().debug("Lexical analizer stopped");
	}

	private void processProcessState(Character byteReaded) throws BusinessException { 
		if (Pattern.matches("[a-zA-Z0-9_@]", byteReaded.toString())) {
			this.token += byteReaded;
		} else {
			if (byteReaded == ';') {
				this.state = State.STARTTOKEN;
				Register.getLogger().debug("Lexical analyzer - Message received: " + this.token);
				// The token is not cleared here; the next '$' seen in the start state resets it.
				super.advise(this.token);
			}
			else if (Pattern.matches("[^a-zA-Z0-9_@]", byteReaded.toString())) { 
				this.token = "";
				// A '$' inside a message drops the partial token and starts a new one, so
				// "$AB$CD;" delivers only "CD". Any other character goes back to waiting for '$'.
				this.state = byteReaded == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
			}
		}
	}
	
	private void processStartState(char byteReaded) {
		switch (byteReaded) {
		case '$':
			this.state = State.PROCESSTOKEN;
			this.token = "";
			break;
		default:
			Register.getLogger()
					.debug("Garbage of lexical analyzer: " + byteReaded);
			break;
		}
	}
}
