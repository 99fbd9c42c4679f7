package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.model.devices.ILexicalAnalyzer;
import com.fenlenix.dropview.model.devices.ILexicalFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatLexicalAnalyzerImpl;
import com.fenlenix.impl.dropview.model.device.multistatp.MultiStatPLexicalAnalyzerImpl;
import com.fenlenix.impl.dropview.model.device.ustat200.UStat200LexicalAnalyzerImpl;
import com.fenlenix.impl.dropview.model.device.ustat300.UStat300LexicalAnalyzerImpl;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400LexicalAnalyzerImpl;
import com.fenlenix.impl.dropview.model.device.ustatecl.UStatECLLexicalAnalyzerImpl;

/**
 * Lexical factory to create the correct parser according with a specific model.
 *
 */
public class LexicalAnalyzerFactoryImpl implements ILexicalFactory {

  /**
   * Get the lexical analyzer for the model.
   * @param potentiostatType Potentiostat type
   * @return Return the lexical analyzer for the model
   * @throws BusinessException
   */
  public ILexicalAnalyzer getLexicalAnalyzer(DeviceType potentiostatType) throws BusinessException {

    ILexicalAnalyzer lexicalAnalyzer = null;
    // A null type makes the switch throw NullPointerException before any case is tried. Each call
    // builds a new analyzer, so callers never share one.
    switch (potentiostatType) {
    case USTAT200:
      lexicalAnalyzer = createUStat200LexicalAnalyzer();
      break;
    case USTAT300:
      lexicalAnalyzer = createUStat300LexicalAnalyzer();
      break;
    case USTATECL:
      lexicalAnalyzer = createUStatECLLexicalAnalyzer();
      break;
    case USTAT400:
      lexicalAnalyzer = createUStat400LexicalAnalyzer();
      break;
    case MULTISTATP:
      lexicalAnalyzer = createMultiStatPLexicalAnalyzer();
      break;
    case MULTISTAT:
      lexicalAnalyzer = createMultiStatLexicalAnalyzer();
      break;
    default:
      // Any DeviceType constant without a case above ends here, so a new device type needs its own
      // case in this switch.
      throw new BusinessException("Not valid potentiostat type.\nCan not create a lexical analyzer");
    }
    return lexicalAnalyzer;
  }

  /**
   * Create a lexical analyzer of uStatECL potentiostat.
   * @return The lexical analyzer for USTATECL
   */
  private ILexicalAnalyzer createUStatECLLexicalAnalyzer() {
    return new UStatECLLexicalAnalyzerImpl();
  }

  /**
   *Create a lexical analyzer of uStat300 potentiostat.
   *@return The lexical analyzer for USTAT300
   */
  private ILexicalAnalyzer createUStat300LexicalAnalyzer() {
    return new UStat300LexicalAnalyzerImpl();
  }

  /**
   * Create a lexical analyzer of uStat400 potentiostat.
   * @return The lexical analyzer for USTAT400
   */
  private ILexicalAnalyzer createUStat400LexicalAnalyzer() {
    return new UStat400LexicalAnalyzerImpl();
  }

  /**
   * Create a lexical analyzer of uStat200 potentiostat.
   * @return The lexical analyzer for USTAT200
   */
  private ILexicalAnalyzer createUStat200LexicalAnalyzer() {
    return new UStat200LexicalAnalyzerImpl();
  }

  /**
   * Create a lexical analyzer of multiStat-P potentiostat.
   * @return The lexical analyzer for MULTISTATP
   */
  private ILexicalAnalyzer createMultiStatPLexicalAnalyzer() {
    return new MultiStatPLexicalAnalyzerImpl();
  }

  /**
   * Create a lexical analyzer of multiStat potentiostat.
   * @return The lexical analyzer for MULTISTAT
   */
  private ILexicalAnalyzer createMultiStatLexicalAnalyzer() {
    return new MultiStatLexicalAnalyzerImpl();
  }

}
