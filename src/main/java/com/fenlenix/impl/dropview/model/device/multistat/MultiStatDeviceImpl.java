package com.fenlenix.impl.dropview.model.device.multistat;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.OsUtils;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.CurvesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractDevice;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.multistat.MNodeMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistat.SNodeMultiStatImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class implements the different methods for MultiStat Device.
 */
public class MultiStatDeviceImpl extends AbstractDevice {

  private int numberNodes;

  private float batteryLevel;

  // Highest main board firmware version that gets an extra delay
  // after enabling the modules.
  private final float firmwarePath = 1.07F;

  private boolean connectionBroked;

  private int[] delayTimes;

  private final int mseconds;

  public MultiStatDeviceImpl(String deviceID, int numberNodes) throws BusinessException {
    super(DeviceType.MULTISTAT, deviceID);
    this.numberNodes = numberNodes;
    this.connectionBroked = false;
    // Seven slots, indexed by slave node ID 0 to 6. deferredRun reads a slot only for IDs below 7,
    // and setDelayTimes copies exactly this many.
    this.delayTimes = new int[7];
    // Because mseconds is final and 0, every sleep(mseconds) returns at once. Changing it here
    // adds a pause between each written command.
    this.mseconds = 0;
    Register.getLogger().debug("Set mseconds: " + mseconds + " ms");
  }

  /**
   * Connects with multiStat.
   */
  public void connect() throws BusinessException {
    Register.getLogger().debug("Device connect method");
    connectionBroked = false;
    ((CurvesServicesImpl) (new ServicesFactoryImpl().getCurvesServices())).setInitNodes(numberNodes);
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.CONNECTDEVICE.getBytes());
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.VERSIONFIRMHARD.getBytes());
  }

  /**
   * Disconnects, finish the communication with multiStat.
   */
  public void disconnect() throws BusinessException {
    Register.getLogger().debug("Device disconnect method");
    // When the link is marked broken, no disconnect command is written and the analyzer loop is
    // stopped directly. The thread reference is cleared in both cases.
    if (!connectionBroked) {
      new ServicesFactoryImpl().getConnectionServices().writeBytes(
        MultiStatProtocol.DISCONNECTDEVICE.getBytes());
    }
    else {
      this.lexicalAnalyzer.stop();
    }
    this.lexicalAnalyzerThread = null;
  }

  /**
   * Get the BatteryLevel from multiStat.
   */
  public float getBatteryLevel() throws BusinessException {
    Register.getLogger().debug("Device getBatteryLevel method");
    new ServicesFactoryImpl().getConnectionServices().writeBytes(
      MultiStatProtocol.GETLEVELBATTERY.getBytes());
    try {
      // This returns whatever batteryLevel holds after 200 ms. If no reply has set it by then, the
      // previous value is returned.
      Thread.sleep(200);
    }
    catch (InterruptedException e) {
      Register.getLogger().debug(e.getMessage());
      throw new BusinessException("Error, can't get the battery level");
    }
    return batteryLevel;
  }

  /**
   * Set the battery level of multiStat.
   * @param batteryLevel
   */
  public void setBatteryLevel(float batteryLevel) {
    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    // Raw readings of 4400 or more are reported as 100.
    this.batteryLevel = 100;
    if (batteryLevel < 4400) {
      // Worked example: a raw value of 4000 gives -2272 + 4963.392 - 2605.850507 = 85.541493,
      // which is stored as 85.54.
      this.batteryLevel = Float.valueOf(df.format((float) (-0.000142 * Math.pow(batteryLevel, 2) + 1.240848
        * batteryLevel - 2605.850507)));
    }
    // Only the shown percentage is clamped, the stored level is kept as computed
    float percentage = this.batteryLevel;
    // Only the dialog value is clamped to 0..100. The stored level can fall outside that range.
    if (percentage > 100) {
      percentage = 100;
    }
    else if (percentage < 0) {
      percentage = 0;
    }

    final float percent = percentage;
    // The dialog is queued on the Swing event thread, so this method returns without waiting for
    // it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(MainFrame.getInstance(), "Battery level: " + percent + "%", "Battery level",
          JOptionPane.INFORMATION_MESSAGE);
      }
    });

  }

  /**
   *  Check if the multiStat have bateries.
   *  @return Returns true if the multiStat has batteries, otherwise returns false.
   */
  public boolean hasBattery() throws BusinessException {
    Register.getLogger().debug("Device hasBattery method");
    return true;
  }

  /**
   * "Pause" the experiment.
   */
  public void pause() throws BusinessException {
    Register.getLogger().info("Pause");
    state = DeviceState.PAUSE;
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.PAUSE.getBytes());
  }

  /**
   * Run the different curves of the multiStat.
   */
  public void run() throws BusinessException {
    Register.getLogger().debug("Device run method");
    // The order matters: enable modules, send the parameters, wait 500 ms, and only then send RUN.
    enableModules();
    sendInternalParameters();
    sleep(500);
    state = DeviceState.RUN;
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.RUN.getBytes());
  }

  /**
   * Run the different curves of the multiStat in deferred mode.
   */
  public void deferredRun() throws BusinessException {
    Register.getLogger().debug("Device deferred run method");
    enableModules();
    sendInternalParameters();
    state = DeviceState.RUN;
    IConnectionServices connection = new ServicesFactoryImpl().getConnectionServices();
    Iterator<INode> iterator = new ServicesFactoryImpl().getNodesServices().getNodes();
    INode node;
    while (iterator.hasNext()) {
      node = iterator.next();
      if (node.isEnable()) {
        // Node IDs are 0-based and the command is 1-based. For example, ID 0 sends DEFERREDRUN
        // followed by "1;".
        connection.writeBytes((MultiStatProtocol.DEFERREDRUN + "" + (node.getID() + 1) + ";")
          .getBytes());
      }
      //  the last slave node isn't necessary to wait for him.
      if (node.getID() < 7) {
        // Delays are in seconds: delayTimes[2] = 3 waits 3000 ms after node 2, even when that node
        // is disabled. An interrupt aborts the remaining nodes.
        try {
          Thread.sleep(delayTimes[node.getID()] * 1000);
        }
        catch (InterruptedException e) {
          Register.getLogger().debug(e.getMessage());
          throw new BusinessException(e.getMessage());
        }
      }
    }
  }

  /**
   * Send to the modules the modification of the internal parameter.
   */
  private void sendInternalParameters() throws BusinessException {
    Register.getLogger().debug("Send the internal parameters");
    INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
    Iterator<INode> nodes = nodesServices.getNodes();
    INode node = null;

    // Update the master node first
    node = nodesServices.getNode(numberNodes);
    // The node whose ID equals numberNodes is updated first as the master. If getNode returns null
    // here, a NullPointerException follows.
    if ((node.isEnable()) && (node instanceof MNodeMultiStatImpl)) {
      ((MNodeMultiStatImpl) node).updateParameters();
    }

    // Update the enabled slave nodes that are not used in a multi node
    while (nodes.hasNext()) {
      node = nodes.next();
      if ((node.isEnable()) && !(node instanceof MNodeMultiStatImpl) && !(node.isUsedInMultiNode())) {
        ((SNodeMultiStatImpl) node).updateParameters();
      }
    }

    // This second pass runs only after every updateParameters call. It writes parameters for all
    // enabled slaves, including those used in a multi node.
    for (nodes = nodesServices.getNodes(); nodes.hasNext();) {
      node = nodes.next();
      if ((node.isEnable()) && !(node instanceof MNodeMultiStatImpl)) {
        writeInternalParameters(node);
      }
    }
  }

  private void writeInternalParameters(INode node) throws BusinessException {

    IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
    List<IParameter> parameters = node.getInternalParametersCopy();
    for (IParameter parameter : parameters) {
      connectionServices.writeBytes(this.convertParameterToProtocolPackage(parameter, node.getID()));
      sleep(mseconds);
    }
  }

  /**
   * Convert the best data of the experiment in the protocol for to be received by the multiStat.
   */
  public byte[] convertParameterToProtocolPackage(IParameter parameter, int ID) {
    // $L0xADCRNG=0001@0xNN;
    String dataPackage = "$L" + parameter.getName() + "=" + ""
      + String.format("%04X", (short) (int) parameter.getValue())
      + "@" + "0" + (ID + 1) + ";";
    // The value is cut to int and then to short, and printed as four hex digits: 1 becomes "0001"
    // and -1 becomes "FFFF". Node ID 0 becomes "@01".
    Register.getLogger().debug("INTERNAL PARAMETER SENT: " + dataPackage);
    return dataPackage.getBytes();
  }

  /**
   * Stops the current technical parameter.
   */
  public void stop() throws BusinessException {
    Register.getLogger().info("Stop");
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.STOP.getBytes());
    state = DeviceState.STOP;
  }

  /**
   * Stops the current technical parameter from the device.
   */
  public void stopFromDevice() throws BusinessException {
    Register.getLogger().info("Stop from device");
    state = DeviceState.STOP;
    // Modules are disabled only when no enabled node's technic keeps the cell on or holds a
    // standby potential. The refresh is sent in every case.
    if (!(isCellOn()) && !(isStandbyPotential())) {
      disableModules();
    }
    refreshScreen();
  }

  /**
   *  State if there are potential standby in any node
   *  @return Returns true if there are potential standby in any node
   */
  private boolean isStandbyPotential() {
    try {
      // A BusinessException counts as "no standby potential", which lets stopFromDevice disable
      // the modules.
      Iterator<INode> nodesIt = new ServicesFactoryImpl().getNodesServices().getNodes();
      INode node = null;
      while (nodesIt.hasNext()) {
        node = nodesIt.next();
        if (node.isEnable() && node.getTechnic().isStandByPotential()) {
          return true;
        }
      }
    }
    catch (BusinessException e) {
      //IGNORE THE ERROR
    }
    return false;
  }

  /**
   * State if there are cell on in any selected node
   * @return Returns true if there are cell on in any selected node.
   */
  private boolean isCellOn() {
    try {
      // A BusinessException counts as "no cell on", which lets stopFromDevice disable the modules.
      Iterator<INode> nodesIt = new ServicesFactoryImpl().getNodesServices().getNodes();
      INode node = null;
      while (nodesIt.hasNext()) {
        node = nodesIt.next();
        if (node.isEnable() && node.getTechnic().isCellOn()) {
          return true;
        }
      }
    }
    catch (BusinessException e) {
      //IGNORE THE ERROR
    }
    return false;
  }

  /**
   * Update the firmware of multiStat and the modules.
   */
  public void updateFirmware() throws BusinessException {
    throw new BusinessException("The update firmware is not implemented yet");
  }

  /**
   * Get the serial number of multiStat.
   */
  public String getSerialNumber() throws BusinessException {
    Register.getLogger().debug("Device getSerialNumber method");
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.SERIALNUMBER.getBytes());
    try {
      // This returns whatever serialNumber holds after 50 ms, which may be the earlier value if no
      // reply has arrived.
      Thread.sleep(50);
    }
    catch (InterruptedException e) {
      Register.getLogger().debug(e.getMessage());
      throw new BusinessException("Error, can't get the serial number");
    }
    return this.serialNumber;
  }

  /**
   * Set the serial number received from multiStat.
   */
  public void setSerialNumber(String data) {
    this.serialNumber = data;
  }

  /**
   * Execution of the current curve that was stopped.
   */
  public void resume() throws BusinessException {
    Register.getLogger().info("Resume");
    state = DeviceState.RUN;
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.RESUME.getBytes());
  }

  /**
   * Refresh the screen with the current data.
   */
  public void refreshScreen() throws BusinessException {
    Register.getLogger().debug("Refresh");
    new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.REFRESH.getBytes());
  }

  /**
   * Enable modules from multiStat
   * @exception BusinessException
   */
  private void enableModules() throws BusinessException {
    Register.getLogger().info("Enable modules");
    // While a script runs, setRunningScript alone sends enable and disable. Here those commands
    // are skipped.
    if (!this.isRunningScript) {
      sleep(mseconds);
      new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.ENABLEMODULES.getBytes());
    }
  }

  /**
   * Disable modules from multiStat 
   * @exception BusinessException
   */
  private void disableModules() throws BusinessException {
    Register.getLogger().info("Disable modules");
    if (!this.isRunningScript) {
      new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.DISABLEMODULES.getBytes());
    }
  }

  /**
   * Set if the script is running or not
   * @param value The state of the script (true is running ,otherwise false)
   * @exception BusinessException
   */

  public void setRunningScript(boolean value) throws BusinessException {
    Register.getLogger().info("Set running script: " + value);
    isRunningScript = value;
    sleep(mseconds);
    if (isRunningScript) {
      new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.ENABLEMODULES.getBytes());
      // On macOS there is an extra 15 s wait after enabling the modules.
      if (OsUtils.getOSType().equals(OsUtils.OSTYPE.MAC)) {
        sleep(15000);
      }

      // Older main board firmware gets an extra delay after enabling the modules
      if (Float.valueOf(getMainBoardFirmwareVersion()) <= firmwarePath) {
        try {
          Thread.sleep(6000);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    else {
      new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatProtocol.DISABLEMODULES.getBytes());
    }
  }

  /**
   * Set is the connection there is broked
   * @param True is there is broked the connection, otherwise false
   */
  public void connectionBroked(boolean value) {
    this.connectionBroked = value;
  }

  /**
   * Get the number of nodes
   * @return Returns the number of nodes.
   */
  public int getNumberNodes() {
    return numberNodes;
  }

  /**
   * Set the delay times.
   * @param delayTimes
   * @exception BusinessException
   */
  public void setDelayTimes(int[] delayTimes) throws BusinessException {
    // Exactly seven values are copied. A shorter array throws ArrayIndexOutOfBoundsException, and
    // extra entries are ignored.
    for (int i = 0; i < this.delayTimes.length; i++) {
      this.delayTimes[i] = delayTimes[i];
    }
  }

  /**
   * Get the delay times.
   * @return Returns the delay times.
   * @exception BusinessException
   */
  public int[] getDelayTimes() throws BusinessException {
    // This returns the internal array itself, so changes made by the caller affect the delays used
    // by deferredRun.
    return delayTimes;
  }

  /**
   * Sleep the process.
   * @param time
   */
  private void sleep(long time) {
    try {
      Thread.sleep(time);
    }
    catch (InterruptedException ie) {
      // The interrupt is swallowed. The sleep ends early and the thread's interrupted status stays
      // cleared.
      Register.getLogger().debug(ie.getMessage());
    }
  }
}
