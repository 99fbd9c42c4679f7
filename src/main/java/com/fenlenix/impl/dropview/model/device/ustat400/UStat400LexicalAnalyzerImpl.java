package com.fenlenix.impl.dropview.model.device.ustat400;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

/**
 * This class describe the lexcial analyser to interpret de UStat400 low level
 * protocol
 * 
 * 
 */
public class UStat400LexicalAnalyzerImpl extends AbstractLexicalAnalyzer {

	/** All the possible states of the lexical analyser */
	private enum State {

		STARTTOKEN, PROCESSTOKEN
	}

	/** Initial status of the process lesical analyser */
	private State state = State.STARTTOKEN;

	/** Token to process */
	private String token="";

	/** {@inheritDoc} */
	@Override
	public void run() {

		Register.getLogger().debug("Launching the lexical analyzer");

		char inputChar;
		
		// Reads one byte at a time until stop is set. Any exception is logged and the loop
		// continues in the same state, so a read error does not end the analyzer.
		while (!stop) {
			try {
				//looking for a pure device immanent received data...
				inputChar = (char) new ServicesFactoryImpl().getConnectionServices().readAByte();

				switch (state) {
				case STARTTOKEN:
					processStartState(inputChar);
					break;
				case PROCESSTOKEN:
					processProcessState(inputChar);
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

	/**
	 * Method to process a character when the lexical analyser is getting a new
	 * token
	 * 
	 * @param inputChar
	 *            Character to process
	 */
	private void processStartState(char inputChar) {
		
		// Characters before '$' are logged and dropped. '$' starts a fresh token and is not part
		// of it.
		switch (inputChar) {

		case '$':
			state = State.PROCESSTOKEN;
			token="";
			break;

		default:
			Register.getLogger().debug("Garbage of lexical analyzer: ["+String.format("%02X", (int)inputChar)+ "]"+inputChar);
			break;
		}
	}

	/**
	 * Method to process a character when the lexical analyser is processing the
	 * token
	 * 
	 * @param inputChar
	 *            Character to process
	 * @throws BusinessException 
	 */
	private void processProcessState(Character inputChar) throws BusinessException {

		// Token characters are letters, digits and _@=.&. ';' ends the token and passes it to
		// advise without '$' or ';'.
		if (Pattern.matches("[a-zA-Z0-9_@=.&]", inputChar.toString())) {
			token += inputChar;
		
		} else if(inputChar == ';'){
	
			state = State.STARTTOKEN;
			Register.getLogger().debug("Lexical analyzer - Message received: " + token);
			super.advise(this.token);
		}else if(Pattern.matches("[^a-zA-Z0-9_@=.&]", inputChar.toString())){
			//there is a problem with the protocol. Garbage detected.
			token="";
			// Any other character discards the partial token. A '$' inside a token starts a new
			// token at once, anything else waits for the next '$'.
			state = inputChar == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
			return;

		}
	}

}
