package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.model.devices.IProtocolProcessorFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatProtocolProcessor;
import com.fenlenix.impl.dropview.model.device.multistatp.MultiStatPProtocolProcessor;
import com.fenlenix.impl.dropview.model.device.ustat200.UStat200ProtocolProcessor;
import com.fenlenix.impl.dropview.model.device.ustat300.UStat300ProtocolProcessor;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400ProtocolProcessor;
import com.fenlenix.impl.dropview.model.device.ustatecl.UStatECLProtocolProcessor;

/**
 * Create the correct protocol analyzer according with a specific model.
 *
 */
public class ProtocolProcessorFactoryImpl implements IProtocolProcessorFactory {
  /**
   * Every processor this factory creates gets this same device instance, so all of them act on one
   * shared device.
   */
  private IDevice potentiostat;

  public ProtocolProcessorFactoryImpl(IDevice potentiostat) {
    this.potentiostat = potentiostat;
  }

  /**
   * Get a specific protocol processor according with the model.
   * @param potentiostatType potentiostat type
   * @return A protocol processor for a specific model
   * @throws BusinessException
   */
  public IProtocolProcessor getProtocolProcessor(DeviceType potentiostatType) throws BusinessException {
    IProtocolProcessor protocolProcessor = null;

    // A null type makes the switch throw NullPointerException. Each call builds a new processor
    // bound to the device given at construction.
    switch (potentiostatType) {
    case USTAT200:
      protocolProcessor = createUStat200ProtocolProcessor();
      break;
    case USTAT300:
      protocolProcessor = createUStat300ProtocolProcessor();
      break;
    case USTATECL:
      protocolProcessor = createUStatECLProtocolProcessor();
      break;
    case USTAT400:
      protocolProcessor = createUStat400ProtocolProcessor();
      break;
    case MULTISTATP:
      protocolProcessor = createMultiStatPProtocolProcessor();
      break;
    case MULTISTAT:
      protocolProcessor = createMultiStatProtocolProcessor();
      break;
    default:
      // DeviceType constants without a case above fail here, so adding a device type also needs a
      // case in this switch.
      throw new BusinessException("Potentiostat type not found");
    }
    return protocolProcessor;
  }

  /**
   * Create a protocol processor for UStat-ECL potentiostat.
   * @return Protocol processor for UStat-ECL
   */
  private IProtocolProcessor createUStatECLProtocolProcessor() throws BusinessException {
    return new UStatECLProtocolProcessor(potentiostat);
  }

  /**uStat300
   * Create a protocol processor for UStat-300 potentiostat.
   * @return Protocol analyzer for UStat-300
   */
  private IProtocolProcessor createUStat300ProtocolProcessor() throws BusinessException {
    return new UStat300ProtocolProcessor(potentiostat);
  }

  /**uStat400
  * Create a protocol processor for UStat-400 potentiostat.
  * @return Protocol analyzer for UStat-400
  */
  private IProtocolProcessor createUStat400ProtocolProcessor() throws BusinessException {
    return new UStat400ProtocolProcessor(potentiostat);
  }

  /**uStat200
   * Create a protocol processor for UStat-200 potentiostat.
   * @return Protocol analyzer for UStat-200
   */
  private IProtocolProcessor createUStat200ProtocolProcessor() throws BusinessException {
    return new UStat200ProtocolProcessor(potentiostat);
  }

  /**
   * Create a protocol processor for MultiStat potentiostat.
   * @return Protocol analyzer for MULTISTAT
   */
  private IProtocolProcessor createMultiStatProtocolProcessor() throws BusinessException {
    return new MultiStatProtocolProcessor(potentiostat);
  }

  /**
  * Create a protocol processor for MultiStat-P potentiostat.
  * @return Protocol analyzer for MULTISTATP
  */
  private IProtocolProcessor createMultiStatPProtocolProcessor() throws BusinessException {
    return new MultiStatPProtocolProcessor(potentiostat);
  }
}
