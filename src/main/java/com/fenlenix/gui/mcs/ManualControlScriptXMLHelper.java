/*
 * Saves and loads manual control scripts as XML, and exports recorded manual control readings as
 * an XML curve file, all through one lazily created shared instance. Writing builds a DOM tree in
 * the shared document field. createRootElement must run first because it replaces that field; then
 * a parameters element and a commands element with one child per command are appended, and
 * writeToFile serializes the tree. Reading parses a file into the same field, copies the
 * parameters attributes onto the given ManualControlScriptManagement, and rebuilds each command
 * element into a command object chosen by its type attribute. Each public save or load method
 * reports failure as a BusinessException that carries only the original message.
 */
package com.fenlenix.gui.mcs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.commands.AbortCommandException;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.mcs.commands.CellOffCommand;
import com.fenlenix.gui.mcs.commands.CurrentVariationCommand;
import com.fenlenix.gui.mcs.commands.RepeatCommand;
import com.fenlenix.gui.mcs.commands.SetCurrentCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageChargeCommand;
import com.fenlenix.gui.mcs.commands.SetVoltageCurrentCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationChargeCommand;
import com.fenlenix.gui.mcs.commands.VoltageVariationCurrentCommand;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for manual control script
 * 
 * 
 */
public class ManualControlScriptXMLHelper {
  /**
   * Single shared instance, created on the first call to getInstance and not reassigned anywhere
   * else in this class.
   */
  private static ManualControlScriptXMLHelper INSTANCE;
  /**
   * Written as the version attribute of the file element by createRootElement, for both script
   * files and saved data files.
   */
  private String version = "2.0";
  /**
   * Written as the type attribute of the same file element, next to the version.
   */
  private String type = "normal";
  /**
   * DOM tree currently being built or just parsed. createRootElement and readManualControlScript
   * replace it, and every createElement and createTextNode call in the builder methods goes
   * through it, so new nodes always belong to the tree they are appended to.
   */
  private Document document;

  /**
   * Private so that instances come only from getInstance.
   */
  private ManualControlScriptXMLHelper() {

  }

  /**
   * 
   * @return ManualControlScriptXMLHelper
   */
  public static ManualControlScriptXMLHelper getInstance() {
    // Lazy creation: the first caller builds the instance and later callers get the same object,
    // so the document field is shared by all of them.
    if (INSTANCE == null) {
      INSTANCE = new ManualControlScriptXMLHelper();
    }

    return INSTANCE;
  }

  /**
   * @param manualControlScriptManagement
   * @param fileName
   * @throws BusinessException
   */
  public void writeManualControlScript(ManualControlScriptManagement manualControlScriptManagement, URI fileName)
      throws BusinessException {
    try {
      // This must come first because it creates the fresh document. The parameters and commands
      // nodes built next are created from that document; appending them to a tree from another
      // document would raise a DOMException.
      Element rootElement = createRootElement();
      // Creating configuration parameters to include...
      rootElement.appendChild(createTechnicParametersStructure(manualControlScriptManagement));

      // Creating general commands structure to include...
      rootElement.appendChild(createCommandsXmlStructure(manualControlScriptManagement.getCommandsIt()));

      // Write xml
      writeToFile(document, fileName);

      // Logged only after writeToFile returns, so the message means the file was written.
      Register.getLogger().info("Save manual control script to " + fileName.toString());
    }
    catch (Exception e) {
      // Any failure is rethrown with only its message, whether it comes from parser setup, a
      // command getter, a cast or the transformer. The original exception and its stack trace are
      // not kept.
      throw new BusinessException(e.getMessage());
    }
  }

  /**
   * Create document and root element
   * 
   * @return Element root
   * @throws ParserConfigurationException
   */
  private Element createRootElement() throws ParserConfigurationException {
    // Creating document
    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    // The root element becomes the document element. A DOM document accepts only one, which is why
    // each call starts from the new document created on the line above.
    Element rootElement = document.createElement("root");

    document.appendChild(rootElement);

    // node "file"
    Element fileElement = document.createElement("file");
    // With the defaults, the header is a file element with type normal and version 2.0. It is the
    // first child of root, ahead of anything callers append afterwards.
    fileElement.setAttribute("type", type);
    fileElement.setAttribute("version", version);

    rootElement.appendChild(fileElement);

    return rootElement;
  }

  /**
   * Create structure of parameters configuration
   * 
   * @param manualControlScriptManagement
   * @return
   */
  private Node createTechnicParametersStructure(ManualControlScriptManagement manualControlScriptManagement) {

    // Node "parameters"
    Element parametersElement = document.createElement("parameters");

    // The working range is stored as its numeric value. readManualControlScript turns it back
    // through RangeValues.getFromValue(Integer.parseInt(...)), so the value must print as an
    // integer for the file to load again.
    parametersElement.setAttribute("workingRange", manualControlScriptManagement.getWorkingRange().getValue() + "");
    // Concatenating with an empty string gives the default text form of the number or boolean. The
    // matching Double.parseDouble and Boolean.parseBoolean calls in readManualControlScript read
    // that text back.
    parametersElement.setAttribute("intervalTime", manualControlScriptManagement.getIntervalTime() + "");
    parametersElement.setAttribute("analogReading", manualControlScriptManagement.isAnalogReading() + "");
    // The node is written exactly as given. On load, an empty or missing node attribute is
    // replaced by 01.
    parametersElement.setAttribute("node", manualControlScriptManagement.getNode());

    return parametersElement;
  }

  /**
   * Create structure of commands
   * 
   * @param commands
   * @return Node
   */
  private Node createCommandsXmlStructure(Iterator<AbstractManualControlScriptCommand> commands) {
    // One command child is added per iterator element, in iteration order, which is also the order
    // readManualControlScript rebuilds them. An empty iterator yields an empty commands element.
    Element commandsElement = document.createElement("commands");

    while (commands.hasNext()) {
      commandsElement.appendChild(createCommandElement(commands.next()));
    }

    return commandsElement;
  }

  /**
   * Create a command structure depending on command type
   * 
   * @param command
   * @return Node Element
   */
  private Node createCommandElement(AbstractManualControlScriptCommand command) {
    Element commandElement = document.createElement("command");

    // The enum constant name becomes the type attribute, and createCommand reads it back with
    // CommandsEnum.valueOf. Files written before a constant is renamed therefore stop loading.
    commandElement.setAttribute("type", command.getCommandType().name());

    // Each case casts to the subclass that matches the type. A command whose getCommandType
    // disagrees with its class raises ClassCastException, which writeManualControlScript wraps in
    // a BusinessException.
    switch (command.getCommandType()) {
      case SETVOLTAGECURRENT:
        addSetVoltageCurrentCommand(commandElement, (SetVoltageCurrentCommand) command);
        break;
      case SETVOLTAGECHARGE:
        addSetVoltageChargeCommand(commandElement, (SetVoltageChargeCommand) command);
        break;
      case CELLOFF:
        addCellOffCommand(commandElement, (CellOffCommand) command);
        break;
      case REPEAT:
        addRepeatCommand(commandElement, (RepeatCommand) command);
        break;
      case VOLTAGEVARIATIONCURRENT:
        addVoltageVariationCurrentCommand(commandElement, (VoltageVariationCurrentCommand) command);
        break;
      case VOLTAGEVARIATIONCHARGE:
        addVoltageVariationChargeCommand(commandElement, (VoltageVariationChargeCommand) command);
        break;
      case SETCURRENT:
        addSetCurrentCommand(commandElement, (SetCurrentCommand) command);
        break;
      case CURRENTVARIATION:
        addCurrentVariationCommand(commandElement, (CurrentVariationCommand) command);
        break;
      // A type without a case here is written with its type attribute only and no parameter
      // children.
      default:
        break;
    }

    return commandElement;
  }

  /**
   * @param commandElement
   * @param command
   */
  private void addSetVoltageCurrentCommand(Element commandElement, SetVoltageCurrentCommand command) {
    // aux is reassigned inside each appendChild call so that the following line can add a text
    // node to the element just appended. Example: a voltage printing as 500, time 2.5 and only a
    // top limit of 3.0 produce voltage, time and topLimit children holding 500, 2.5 and 3.0.
    Element aux = null;

    commandElement.appendChild(aux = document.createElement("voltage"));
    aux.appendChild(document.createTextNode(command.getVoltage() + ""));
    commandElement.appendChild(aux = document.createElement("time"));
    aux.appendChild(document.createTextNode(command.getTime() + ""));

    // Limits are optional: an element is emitted only when its has-flag is set. The reader sets
    // the flag to true only when it finds that element, so an absent element round-trips as an
    // unset limit.
    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

    if (command.hasBottomLimit()) {
      commandElement.appendChild(aux = document.createElement("bottomLimit"));
      aux.appendChild(document.createTextNode(command.getBottomLimit() + ""));
    }

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addSetVoltageChargeCommand(Element commandElement, SetVoltageChargeCommand command) {
    // This uses the same layout as the set-voltage-current command but has no bottom limit, and
    // the matching reader looks only for topLimit.
    Element aux = null;

    commandElement.appendChild(aux = document.createElement("voltage"));
    aux.appendChild(document.createTextNode(command.getVoltage() + ""));
    commandElement.appendChild(aux = document.createElement("time"));
    aux.appendChild(document.createTextNode(command.getTime() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addCellOffCommand(Element commandElement, CellOffCommand command) {
    Element aux = null;

    commandElement.appendChild(aux = document.createElement("time"));
    aux.appendChild(document.createTextNode(command.getTime() + ""));
    // state is read back with Integer.parseInt, so its text has to be a plain integer.
    commandElement.appendChild(aux = document.createElement("state"));
    aux.appendChild(document.createTextNode(command.getState() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

    if (command.hasBottomLimit()) {
      commandElement.appendChild(aux = document.createElement("bottomLimit"));
      aux.appendChild(document.createTextNode(command.getBottomLimit() + ""));
    }

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addRepeatCommand(Element commandElement, RepeatCommand command) {
    Element aux = null;

    // orders and times are both read back with Integer.parseInt, so both must print as integers.
    commandElement.appendChild(aux = document.createElement("orders"));
    aux.appendChild(document.createTextNode(command.getOrders() + ""));
    commandElement.appendChild(aux = document.createElement("times"));
    aux.appendChild(document.createTextNode(command.getTimes() + ""));

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addVoltageVariationCurrentCommand(Element commandElement, VoltageVariationCurrentCommand command) {
    Element aux = null;

    // Children are written under the names the reader looks up. startVoltage and step are parsed
    // back as integers; commandTime and stepTime are parsed as doubles.
    commandElement.appendChild(aux = document.createElement("startVoltage"));
    aux.appendChild(document.createTextNode(command.getStartVoltage() + ""));
    commandElement.appendChild(aux = document.createElement("step"));
    aux.appendChild(document.createTextNode(command.getStep() + ""));
    commandElement.appendChild(aux = document.createElement("commandTime"));
    aux.appendChild(document.createTextNode(command.getCommandTime() + ""));
    commandElement.appendChild(aux = document.createElement("stepTime"));
    aux.appendChild(document.createTextNode(command.getStepTime() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

    if (command.hasBottomLimit()) {
      commandElement.appendChild(aux = document.createElement("bottomLimit"));
      aux.appendChild(document.createTextNode(command.getBottomLimit() + ""));
    }

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addVoltageVariationChargeCommand(Element commandElement, VoltageVariationChargeCommand command) {
    Element aux = null;

    // These are the same four fields as the voltage-variation-current command, with only a top
    // limit, matching setParametersToVoltageVariationChargeCommand.
    commandElement.appendChild(aux = document.createElement("startVoltage"));
    aux.appendChild(document.createTextNode(command.getStartVoltage() + ""));
    commandElement.appendChild(aux = document.createElement("step"));
    aux.appendChild(document.createTextNode(command.getStep() + ""));
    commandElement.appendChild(aux = document.createElement("commandTime"));
    aux.appendChild(document.createTextNode(command.getCommandTime() + ""));
    commandElement.appendChild(aux = document.createElement("stepTime"));
    aux.appendChild(document.createTextNode(command.getStepTime() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }
  }

  /**
   * @param commandElement
   * @param command
   */
  private void addSetCurrentCommand(Element commandElement, SetCurrentCommand command) {
    Element aux = null;

    // current is read back with Double.parseDouble, whereas the set-voltage commands read their
    // voltage as an integer.
    commandElement.appendChild(aux = document.createElement("current"));
    aux.appendChild(document.createTextNode(command.getCurrent() + ""));
    commandElement.appendChild(aux = document.createElement("time"));
    aux.appendChild(document.createTextNode(command.getTime() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

    if (command.hasBottomLimit()) {
      commandElement.appendChild(aux = document.createElement("bottomLimit"));
      aux.appendChild(document.createTextNode(command.getBottomLimit() + ""));
    }

  }

  /**
   * @param commandElement
   * @param command
   */
  private void addCurrentVariationCommand(Element commandElement, CurrentVariationCommand command) {
    Element aux = null;

    // The reader parses startCurrent and step as doubles, while the voltage-variation readers
    // parse their start and step as integers.
    commandElement.appendChild(aux = document.createElement("startCurrent"));
    aux.appendChild(document.createTextNode(command.getStartCurrent() + ""));
    commandElement.appendChild(aux = document.createElement("step"));
    aux.appendChild(document.createTextNode(command.getStep() + ""));
    commandElement.appendChild(aux = document.createElement("commandTime"));
    aux.appendChild(document.createTextNode(command.getCommandTime() + ""));
    commandElement.appendChild(aux = document.createElement("stepTime"));
    aux.appendChild(document.createTextNode(command.getStepTime() + ""));

    if (command.hasTopLimit()) {
      commandElement.appendChild(aux = document.createElement("topLimit"));
      aux.appendChild(document.createTextNode(command.getTopLimit() + ""));
    }

    if (command.hasBottomLimit()) {
      commandElement.appendChild(aux = document.createElement("bottomLimit"));
      aux.appendChild(document.createTextNode(command.getBottomLimit() + ""));
    }

  }

  /**
   * Write the document in file
   * 
   * @param document
   * @param file
   * @throws TransformerException
   */
  private void writeToFile(Document document, URI file) throws TransformerException {
    // A new Transformer is created on each call. It is built without a stylesheet, so it copies
    // the DOM tree to the output unchanged apart from formatting.
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    // INDENT adds line breaks and indentation between elements so the saved file can be read by
    // hand.
    tf.setOutputProperty(OutputKeys.INDENT, "yes");

    Register.getLogger().info("Saving to file \"" + file.toString() + "\"");

    // The URI string is passed as the result's system identifier, and the transformer writes the
    // serialized tree to that location. The document parameter is what gets written, which in both
    // callers is the shared field.
    tf.transform(new DOMSource(document), new StreamResult(file.toString()));
  }

  /**
   * @param fileName
   * @param manualControlScriptManagement
   * @return List<AbstractManualControlScriptCommand>, is a list of manual control script commands that are
   *         read from the file
   * @throws BusinessException
   */
  public List<AbstractManualControlScriptCommand> readManualControlScript(URI fileName, ManualControlScriptManagement manualControlScriptManagement)
      throws BusinessException {
    // The list is filled in file order and returned only when every command has converted. On any
    // failure the partial list is dropped and a BusinessException is thrown instead.
    List<AbstractManualControlScriptCommand> commandsList = new ArrayList<AbstractManualControlScriptCommand>();

    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Script files need no external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // Parsing into the shared field replaces whatever tree a previous save or load left there.
      document = factory.newDocumentBuilder().parse(fileName.toString());

      //Parameters: read and convert
      NodeList parameterNodes = document.getElementsByTagName("parameters");
      // Only the first parameters element is used. If there is none, item(0) is null and the next
      // getAttribute call throws NullPointerException, which the catch below reports as a
      // BusinessException.
      Element parameters = (Element) parameterNodes.item(0);

      // Parameters are applied to the management object one at a time as they parse. A bad value
      // part way through therefore leaves the earlier ones already set, even though the call still
      // fails.
      manualControlScriptManagement
          .setWorkingRange(RangeValues.getFromValue(Integer.parseInt(parameters.getAttribute("workingRange"))));

      manualControlScriptManagement.setIntervalTime(Double.parseDouble(parameters.getAttribute("intervalTime")));

      // Boolean.parseBoolean yields true only for the text true in any letter case. A missing
      // attribute reads as an empty string and so becomes false.
      manualControlScriptManagement.setAnalogReading(Boolean.parseBoolean(parameters.getAttribute("analogReading")));

      String sNode = parameters.getAttribute("node");

      // getAttribute returns an empty string when the attribute is absent, so files without a node
      // attribute load with node 01. Any stored value is kept as it is.
      manualControlScriptManagement.setNode(sNode.equals("") ? "01" : sNode);

      //Commands: each command is read
      NodeList commands = document.getElementsByTagName("command");

      // getElementsByTagName walks the whole document in document order, so commands come back in
      // the order they were written. Each one is built by createCommand with the same management
      // object.
      for (int i = 0; i < commands.getLength(); i++) {
        commandsList.add(createCommand(commands.item(i), manualControlScriptManagement));
      }

      // This is reached only after every command has converted.
      Register.getLogger().info("Load commands from " + fileName.toString());

      return commandsList;
    }
    catch (Exception e) {
      // The failure is logged at info level and then rethrown with only its message. If getMessage
      // returns null, that null is what both the log and the BusinessException carry.
      Register.getLogger().info(e.getMessage());
      throw new BusinessException(e.getMessage());
    }
  }

  /**
   * Create a new command and its parameters
   * 
   * @param commandNode
   * @param manualControlScriptManagement
   * @throws BusinessException
   * @throws AbortCommandException
   * @return new command
   */
  private AbstractManualControlScriptCommand createCommand(Node commandNode, ManualControlScriptManagement manualControlScriptManagement) throws BusinessException,
      AbortCommandException {

    // The cast holds because getElementsByTagName returns only Element nodes.
    Element commandElement = (Element) commandNode;
    // A command element without a type attribute makes getNamedItem return null, which throws
    // NullPointerException. A name that is not a CommandsEnum constant makes valueOf throw
    // IllegalArgumentException. Either one aborts the whole load.
    CommandsEnum type = CommandsEnum.valueOf(commandElement.getAttributes().getNamedItem("type").getNodeValue());

    // New command
    AbstractManualControlScriptCommand command = ManualControlScriptCommandFactory.createEmptyCommand(type);

    //Parameters of command
    switch (type) {
      case SETVOLTAGECURRENT:
        setParametersToSetVoltageCurrentCommand(commandElement, (SetVoltageCurrentCommand) command, manualControlScriptManagement);
        break;
      case SETVOLTAGECHARGE:
        setParametersToSetVoltageChargeCommand(commandElement, (SetVoltageChargeCommand) command, manualControlScriptManagement);
        break;
      case CELLOFF:
        setParametersToCellOffCommand(commandElement, (CellOffCommand) command, manualControlScriptManagement);
        break;
      case REPEAT:
        setParametersToRepeatCommand(commandElement, (RepeatCommand) command, manualControlScriptManagement);
        break;
      case VOLTAGEVARIATIONCURRENT:
        setParametersToVoltageVariationCurrentCommand(commandElement, (VoltageVariationCurrentCommand) command, manualControlScriptManagement);
        break;
      case VOLTAGEVARIATIONCHARGE:
        setParametersToVoltageVariationChargeCommand(commandElement, (VoltageVariationChargeCommand) command, manualControlScriptManagement);
        break;
      case SETCURRENT:
        setParametersToSetCurrentCommand(commandElement, (SetCurrentCommand) command, manualControlScriptManagement);
        break;
      case CURRENTVARIATION:
        setParametersToCurrentIncreaseDecreaseCommand(commandElement, (CurrentVariationCommand) command, manualControlScriptManagement);
        break;
      // A type without a case is returned as the factory built it, with no parameters and no
      // management object set by this class.
      default:
        break;
    }

    return command;
  }

  /**
   * Read and convert parameters of command SetVoltageCurrentCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToSetVoltageCurrentCommand(Element commandElement, SetVoltageCurrentCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // The tag lookup searches all descendants of this command element and takes the first match. A
    // missing voltage element makes item(0) null, and an empty one makes getFirstChild null;
    // either throws NullPointerException and fails the load.
    int voltage = Integer.parseInt(commandElement.getElementsByTagName("voltage").item(0).getFirstChild().getNodeValue());
    command.setVoltage(voltage);

    double time = Double.parseDouble(commandElement.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
    command.setTime(time);

    // The limit element is looked up again inside the branch. Its presence alone sets the flag,
    // and then its text must parse as a double.
    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    if (commandElement.getElementsByTagName("bottomLimit").getLength() > 0) {
      double bottomLimit = Double.parseDouble(commandElement.getElementsByTagName("bottomLimit").item(0).getFirstChild().getNodeValue());
      command.setHasBottomLimit(true);
      command.setBottomLimit(bottomLimit);
    }

    // Each loaded command is linked to the same management object that received the file's
    // parameters.
    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command SetVoltageChargeCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToSetVoltageChargeCommand(Element commandElement, SetVoltageChargeCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // Only voltage, time and an optional top limit are read, which are the same children
    // addSetVoltageChargeCommand writes.
    int voltage = Integer.parseInt(commandElement.getElementsByTagName("voltage").item(0).getFirstChild().getNodeValue());
    command.setVoltage(voltage);

    double time = Double.parseDouble(commandElement.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
    command.setTime(time);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command CellOffCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToCellOffCommand(Element commandElement, CellOffCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // Time parses as a double and state as an integer, mirroring what addCellOffCommand writes.
    double time = Double.parseDouble(commandElement.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
    command.setTime(time);

    int state = Integer.parseInt(commandElement.getElementsByTagName("state").item(0).getFirstChild().getNodeValue());
    command.setState(state);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    if (commandElement.getElementsByTagName("bottomLimit").getLength() > 0) {
      double bottomLimit = Double.parseDouble(commandElement.getElementsByTagName("bottomLimit").item(0).getFirstChild().getNodeValue());
      command.setHasBottomLimit(true);
      command.setBottomLimit(bottomLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command RepeatCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToRepeatCommand(Element commandElement, RepeatCommand command, ManualControlScriptManagement manualControlScriptManagement) {
    // Both values must be integer text. For example, orders 3 and times 2 in the file set orders 3
    // and times 2 on the command.
    int orders = Integer.parseInt(commandElement.getElementsByTagName("orders").item(0).getFirstChild().getNodeValue());
    command.setOrders(orders);

    int times = Integer.parseInt(commandElement.getElementsByTagName("times").item(0).getFirstChild().getNodeValue());
    command.setTimes(times);

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command VoltageVariationCurrentCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToVoltageVariationCurrentCommand(Element commandElement, VoltageVariationCurrentCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // startVoltage and step parse with Integer.parseInt, so text such as 1.5 throws
    // NumberFormatException and fails the whole load.
    int startVoltage = Integer.parseInt(commandElement.getElementsByTagName("startVoltage").item(0).getFirstChild().getNodeValue());
    command.setStartVoltage(startVoltage);

    int step = Integer.parseInt(commandElement.getElementsByTagName("step").item(0).getFirstChild().getNodeValue());
    command.setStep(step);

    // Lookups are by exact tag name, so commandTime and stepTime never match the plain time tag
    // used by other commands.
    double commandTime = Double.parseDouble(commandElement.getElementsByTagName("commandTime").item(0).getFirstChild().getNodeValue());
    command.setCommandTime(commandTime);

    double stepTime = Double.parseDouble(commandElement.getElementsByTagName("stepTime").item(0).getFirstChild().getNodeValue());
    command.setStepTime(stepTime);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    if (commandElement.getElementsByTagName("bottomLimit").getLength() > 0) {
      double bottomLimit = Double.parseDouble(commandElement.getElementsByTagName("bottomLimit").item(0).getFirstChild().getNodeValue());
      command.setHasBottomLimit(true);
      command.setBottomLimit(bottomLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command VoltageVariationChargeCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToVoltageVariationChargeCommand(Element commandElement, VoltageVariationChargeCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // These are the same fields as the voltage-variation-current reader, but no bottom limit is
    // read even if that element is present.
    int startVoltage = Integer.parseInt(commandElement.getElementsByTagName("startVoltage").item(0).getFirstChild().getNodeValue());
    command.setStartVoltage(startVoltage);

    int step = Integer.parseInt(commandElement.getElementsByTagName("step").item(0).getFirstChild().getNodeValue());
    command.setStep(step);

    double commandTime = Double.parseDouble(commandElement.getElementsByTagName("commandTime").item(0).getFirstChild().getNodeValue());
    command.setCommandTime(commandTime);

    double stepTime = Double.parseDouble(commandElement.getElementsByTagName("stepTime").item(0).getFirstChild().getNodeValue());
    command.setStepTime(stepTime);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command SetCurrentCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToSetCurrentCommand(Element commandElement, SetCurrentCommand command, ManualControlScriptManagement manualControlScriptManagement) {
    // current is parsed as a double, unlike the integer voltage of the set-voltage commands.
    double current = Double.parseDouble(commandElement.getElementsByTagName("current").item(0).getFirstChild().getNodeValue());
    command.setCurrent(current);

    double time = Double.parseDouble(commandElement.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
    command.setTime(time);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    if (commandElement.getElementsByTagName("bottomLimit").getLength() > 0) {
      double bottomLimit = Double.parseDouble(commandElement.getElementsByTagName("bottomLimit").item(0).getFirstChild().getNodeValue());
      command.setHasBottomLimit(true);
      command.setBottomLimit(bottomLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Read and convert parameters of command CurrentVariationCommand
   * 
   * @param commandElement
   * @param command
   * @param manualControlScriptManagement
   */
  private void setParametersToCurrentIncreaseDecreaseCommand(Element commandElement, CurrentVariationCommand command,
      ManualControlScriptManagement manualControlScriptManagement) {
    // startCurrent and step both parse as doubles, so fractional values such as 0.5 load here,
    // unlike the integer step of the voltage-variation commands.
    double startCurrent = Double.parseDouble(commandElement.getElementsByTagName("startCurrent").item(0).getFirstChild().getNodeValue());
    command.setStartCurrent(startCurrent);

    double step = Double.parseDouble(commandElement.getElementsByTagName("step").item(0).getFirstChild().getNodeValue());
    command.setStep(step);

    double commandTime = Double.parseDouble(commandElement.getElementsByTagName("commandTime").item(0).getFirstChild().getNodeValue());
    command.setCommandTime(commandTime);

    double stepTime = Double.parseDouble(commandElement.getElementsByTagName("stepTime").item(0).getFirstChild().getNodeValue());
    command.setStepTime(stepTime);

    if (commandElement.getElementsByTagName("topLimit").getLength() > 0) {
      double topLimit = Double.parseDouble(commandElement.getElementsByTagName("topLimit").item(0).getFirstChild().getNodeValue());
      command.setHasTopLimit(true);
      command.setTopLimit(topLimit);
    }

    if (commandElement.getElementsByTagName("bottomLimit").getLength() > 0) {
      double bottomLimit = Double.parseDouble(commandElement.getElementsByTagName("bottomLimit").item(0).getFirstChild().getNodeValue());
      command.setHasBottomLimit(true);
      command.setBottomLimit(bottomLimit);
    }

    command.setManualControlScriptManagement(manualControlScriptManagement);
  }

  /**
   * Save manual control data to file
   * 
   * @param fileToSave
   * @param read
   * @param analogRead
   * @param range
   * @param state
   * @throws BusinessException
   */
  public void saveData(URI fileToSave, XYSeries read, XYSeries analogRead, String range, int state) throws BusinessException {
    // This is checked before the try so the caller gets this specific message rather than a
    // wrapped exception from the transformer.
    if (fileToSave == null) {
      throw new BusinessException("The file name is null");
    }

    try {
      // A fresh document is started with the same root and file header as a script file; the title
      // and curves elements follow under root.
      Element rootElement = createRootElement();

      Element title = document.createElement("title");
      title.appendChild(document.createTextNode("Manual control data"));

      rootElement.appendChild(title);

      Element curves = document.createElement("curves");

      rootElement.appendChild(curves);

      // The main reading always becomes the first curve, tagged with the caller's state.
      curves.appendChild(createManualControlDataStructure(read, range, state));
      // The analog reading is optional. When present, it is written as a second curve with state
      // fixed at 1, which gives it Interval 30 in its commonUserParameters.
      if (analogRead != null) {
        curves.appendChild(createManualControlDataStructure(analogRead, range, 1));
      }

      writeToFile(document, fileToSave);
    }
    catch (Exception e) {
      // Failures here are logged at debug level and rethrown with only their message, so the
      // caller learns that nothing was saved.
      Register.getLogger().debug(e.getMessage());
      throw new BusinessException(e.getMessage());
    }

    // This is reached only when no exception was thrown, so the message marks a finished save.
    Register.getLogger().info("The manual control data saved to " + fileToSave.toString());
  }

  /**
   * Create a curve element with the readings and their metadata
   * 
   * @param serie
   * @param range
   * @param state
   * @return New structure to include in document to save
   * @throws DOMException
   */
  private Element createManualControlDataStructure(XYSeries serie, String range, int state) throws DOMException, BusinessException {
    //Reading metadata
    Element curveElement = document.createElement("curve");
    // The curve name comes from the series description. The color, smooth and channel texts below
    // are fixed constants, identical for every curve written.
    Element aux = document.createElement("name");
    aux.appendChild(document.createTextNode(serie.getDescription()));
    curveElement.appendChild(aux);

    aux = document.createElement("color");
    aux.appendChild(document.createTextNode("0,0,255"));
    curveElement.appendChild(aux);

    aux = document.createElement("smooth");
    aux.appendChild(document.createTextNode("0,0"));
    curveElement.appendChild(aux);

    aux = document.createElement("channel");
    aux.appendChild(document.createTextNode("0"));
    curveElement.appendChild(aux);

    //Technic values
    Element technicElement = document.createElement("technic");
    // The technic block holds fixed values only. Nothing in it depends on the series or the
    // arguments except the Interval parameter, which is chosen by state.
    technicElement.setAttribute("id", "FP");

    aux = document.createElement("sensor");
    technicElement.appendChild(aux);

    aux = document.createElement("sample");
    technicElement.appendChild(aux);

    aux = document.createElement("value");
    aux.appendChild(document.createTextNode("0.0"));
    technicElement.appendChild(aux);

    aux = document.createElement("interval");
    aux.appendChild(document.createTextNode("0.0"));
    technicElement.appendChild(aux);

    aux = document.createElement("numchannels");
    aux.appendChild(document.createTextNode("1"));

    technicElement.appendChild(aux);

    //pretreatmentUserParameters
    aux = document.createElement("pretreatmentUserParameters");

    // Each id becomes a parameter element with text 0.0, giving five zero-valued pretreatment
    // parameters in this order.
    String[] parameters = { "Icond", "tcond", "Idep", "tdep", "tequil" };

    for (int i = 0; i < parameters.length; i++) {
      Element aux2 = document.createElement("parameter");
      aux2.setAttribute("id", parameters[i]);
      aux2.appendChild(document.createTextNode("0.0"));

      aux.appendChild(aux2);
    }

    technicElement.appendChild(aux);

    //commonUserParameters
    aux = document.createElement("commonUserParameters");

    // userValues lines up with userParameters by index: Ibegin is 0.0, Interval is 25 and t is 5.
    String[] userParameters = { "Ibegin", "Interval", "t" };
    String[] userValues = { "0.0", "25", "5" };

    // Only state 1 changes anything: Interval becomes 30. So state 1 yields 0.0, 30, 5, and any
    // other state yields 0.0, 25, 5.
    if (state == 1) {
      userValues[1] = "30";
    }

    for (int i = 0; i < userParameters.length; i++) {
      Element aux2 = document.createElement("parameter");

      aux2.setAttribute("id", userParameters[i]);
      aux2.appendChild(document.createTextNode(userValues[i]));

      aux.appendChild(aux2);
    }

    technicElement.appendChild(aux);

    //channelUserParameters
    aux = document.createElement("channelUserParameters");

    Element aux2 = document.createElement("channel");

    // This is a single empty channel entry with id 0, matching the fixed channel 0 written in the
    // curve metadata.
    aux2.setAttribute("id", Integer.toString(0));
    aux.appendChild(aux2);

    technicElement.appendChild(aux);

    curveElement.appendChild(technicElement);

    //Time, potential and other values
    Element points = document.createElement("points");

    // Each axis becomes one comma-separated string. i1 and i2 hold one 0 per point, so all four
    // lists have the same length.
    String timeText = "";
    String potentialText = "";
    String i1Text = "";
    String i2Text = "";

    Iterator<XYDataItem> iterator = serie.getItems().iterator();
    // The first point is taken outside the loop so that values are joined without a leading comma.
    // An empty series makes next() throw NoSuchElementException, which saveData turns into a
    // BusinessException, so at least one point is required.
    XYDataItem point = iterator.next();

    timeText += point.getX();
    potentialText += point.getY();
    i1Text += "0";
    i2Text += "0";

    // Example: points (0.0, 1.2) and (0.5, 1.4) give time 0.0,0.5 and potential 1.2,1.4, and i1
    // and i2 are both 0,0.
    while (iterator.hasNext()) {
      point = iterator.next();

      timeText += "," + point.getX();
      potentialText += "," + point.getY();
      i1Text += ",0";
      i2Text += ",0";
    }

    // The children of points are written in the order time, potential, i1, i2. points is appended
    // to the curve last, after name, color, smooth, channel and technic.
    aux = document.createElement("time");
    aux.appendChild(document.createTextNode(timeText));
    points.appendChild(aux);

    aux = document.createElement("potential");
    aux.appendChild(document.createTextNode(potentialText));
    points.appendChild(aux);

    aux = document.createElement("i1");
    aux.appendChild(document.createTextNode(i1Text));
    points.appendChild(aux);

    aux = document.createElement("i2");
    aux.appendChild(document.createTextNode(i2Text));
    points.appendChild(aux);

    curveElement.appendChild(points);

    return curveElement;
  }
}
