package com.fenlenix.impl.dropview.model.device.multistat;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractLexicalAnalyzer;

import java.util.regex.Pattern;

/**
 * Lexical analyzer of the protocol to multiStat.
 *
 */
public class MultiStatLexicalAnalyzerImpl extends AbstractLexicalAnalyzer {
  private enum State {
    STARTTOKEN, PROCESSTOKEN
  };

  private State state;

  private String token;

  /**
   * Constructor of the class.
   */
  public MultiStatLexicalAnalyzerImpl() {
    this.state = State.STARTTOKEN;
    token = "";
  }

  /**
   * Main method of the lexical analyzer.
   * Read character by character the bytes received from the lexical analyzer.
   */
  public void run() {
    Register.getLogger().debug("Launching the lexical analyzer");
    // A failure on one byte is logged and the loop keeps going with its current state and partial
    // token. Only the stop flag ends it.
    while (!this.stop) {
      try {
        char character = (char) new ServicesFactoryImpl().getConnectionServices().readAByte();
        switch (this.state) {

        case STARTTOKEN:
          processStartState(character);
          break;

        case PROCESSTOKEN:
          processProcessState(character);
          break;

        default:
          Register.getLogger().debug("Error processing the state");
          throw new BusinessException("error");
        }
      }
      catch (Exception e) {
        Register.getLogger().debug("Lexical error: " + e.getMessage());
      }
    }
    Register.getLogger().debug("Lexical analizer stopped");
  }

  /**
   * Process the PROCESSTOKEN state.
   * If the received byte is a expected character will add to the token.
   * * If the received byte is the last byte of a command it will advise to the protocol processor.
   * If the received byte isn't a expected character will deleted the token
   * and change the state to STARTTOKEN.
   * 
   * @param character Character received from the lexical analyzer.
   * @throws BusinessException
   */

  private void processProcessState(Character character) throws BusinessException {
    // Letters, digits, '_' and '@' are the only characters kept in a token.
    if (Pattern.matches("[a-zA-Z0-9_@]", character.toString())) {
      token += character;
    }
    else if (character == ';') {
      this.state = State.STARTTOKEN;
      Register.getLogger().debug("Lexical analyzer - Message received: " + token);
      advise(token);
    }
    else if (Pattern.matches("[^a-zA-Z0-9_@]", character.toString())) {
      token = "";
      this.state = character == '$' ? State.PROCESSTOKEN : State.STARTTOKEN;
    }
  }

  /**
   * Process the STARTTOKEN state.
   * If the received byte is the header character of a command ("$") will change to
   * PROCESSTOKEN state and clear the token created.
   * 
   * @param character Character received from the lexical analyzer.
   */
  private void processStartState(char character) {
    switch (character) {
    // '$' is the only way to start a token. Every other byte in this state is logged and dropped.
    case '$':
      this.state = State.PROCESSTOKEN;
      token = "";
      break;
    default:
      Register.getLogger().debug("Garbage of lexical analyzer: " + character);
      break;
    }
  }
}
