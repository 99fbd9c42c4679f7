package com.fenlenix.gui.scripts;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.Context;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.DigitalOutput2ScriptAction;
import com.fenlenix.gui.scripts.actions.GUIMessageScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.ManualPurgeScriptAction;
import com.fenlenix.gui.scripts.actions.ManualStirrerScriptAction;
import com.fenlenix.gui.scripts.actions.PurgeScriptAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.scripts.actions.VerificationScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.EnumLoopType;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.verification.EnumVerificationType;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes procedures: the list of script actions with their settings. A procedure is the
 * whole content of a script file (.scr) and the "procedure" part of a method or determination file,
 * which XmlPersistenceHelper writes and reads through this class. Each action is one "action"
 * element whose type attribute holds the ActionsEnum constant name; a loop begin keeps the index of
 * its loop end in the list, and standard additions name their substance, which is looked up again
 * by name when the procedure is read.
 */
public class ScriptXMLHelper {

	/**
	 * Type attribute of the file element of a script file.
	 */
	private static final String TYPE_SCRIPT = "script";

	private static ScriptXMLHelper INSTANCE;

	private ScriptXMLHelper() {
	}

	/**
	 * @return the single instance
	 */
	public static ScriptXMLHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ScriptXMLHelper();
		}
		return INSTANCE;
	}

	/**
	 * Writes the actions to a script file. Standard additions refer to the substances of the current
	 * determination.
	 *
	 * @param actions the procedure
	 * @param fileName the file to write
	 * @throws BusinessException if the file can't be built or written
	 */
	public void writeScript(List<AbstractScriptAction> actions, URI fileName) throws BusinessException {
		try {
			XmlPersistenceHelper persistence = new XmlPersistenceHelper();
			Document document = persistence.createDocument(TYPE_SCRIPT);
			document.getDocumentElement().appendChild(createProcedureElement(document, actions,
					DataStore.getInstance().getDetermination().getListSubstances()));
			persistence.writeDocument(document, fileName, false);
			Register.getLogger().info("Save script to " + fileName);
		} catch (Exception e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Reads the actions of a script file. Standard additions are tied to the substances of the
	 * current determination. The context is not used, as in ScriptActionFactory.createAction.
	 *
	 * @param fileName the script file
	 * @param context the context of the script management
	 * @return the actions, in file order
	 * @throws BusinessException if the file is not a script or can't be read
	 */
	public List<AbstractScriptAction> readScript(URI fileName, Context context) throws BusinessException {
		try {
			Document document = new XmlPersistenceHelper().readDocument(fileName, TYPE_SCRIPT);
			Element procedure = XmlPersistenceHelper.getChild(document.getDocumentElement(), "procedure");
			List<AbstractScriptAction> actions = readProcedure(procedure,
					DataStore.getInstance().getDetermination().getListSubstances());
			Register.getLogger().info("Load script from " + fileName);
			return actions;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Builds the "procedure" element of a list of actions.
	 *
	 * @param document the document to build in
	 * @param actions the procedure
	 * @param substances the substances whose standard additions an AddStandard action writes
	 * @return the element
	 */
	public Element createProcedureElement(Document document, List<AbstractScriptAction> actions, List<Substance> substances) {
		Element procedure = document.createElement("procedure");
		for (AbstractScriptAction action : actions) {
			Element element = document.createElement("action");
			XmlPersistenceHelper.setAttribute(element, "type", action.getActionType());
			XmlPersistenceHelper.setAttribute(element, "autogenerated", action.isAutogenerated());
			XmlPersistenceHelper.setAttribute(element, "executable", action.isExecutable());

			if (action instanceof GUIMessageScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "message", ((GUIMessageScriptAction) action).getMessage());
			} else if (action instanceof WaitScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "waitingTime", ((WaitScriptAction) action).getWaitingTime());
			} else if (action instanceof StirrerScriptAction) {
				StirrerScriptAction stirrer = (StirrerScriptAction) action;
				XmlPersistenceHelper.setAttribute(element, "speedValue", stirrer.getSpeedValue());
				XmlPersistenceHelper.setAttribute(element, "stirringTime", stirrer.getStirringTime());
				XmlPersistenceHelper.setAttribute(element, "actionRelated", stirrer.getActionRelated());
			} else if (action instanceof PurgeScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "purgeTime", ((PurgeScriptAction) action).getPurgeTime());
			} else if (action instanceof DigitalOutput2ScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "value", ((DigitalOutput2ScriptAction) action).getValue());
			} else if (action instanceof LoopBeginScriptAction) {
				LoopBeginScriptAction loopBegin = (LoopBeginScriptAction) action;
				XmlPersistenceHelper.setAttribute(element, "name", loopBegin.getName());
				XmlPersistenceHelper.setAttribute(element, "loopType", loopBegin.getLoopType());
				// The loop end is kept as its position in this list; an unlinked loop begin keeps
				// the position it was loaded with.
				int pcRelatedAction = loopBegin.getRelatedAction() != null ? actions.indexOf(loopBegin.getRelatedAction())
						: loopBegin.getPcRelatedAction();
				XmlPersistenceHelper.setAttribute(element, "pcRelatedAction", pcRelatedAction);
			} else if (action instanceof LoopEndScriptAction) {
				LoopEndScriptAction loopEnd = (LoopEndScriptAction) action;
				XmlPersistenceHelper.setAttribute(element, "name", loopEnd.getName());
				XmlPersistenceHelper.setAttribute(element, "loops", loopEnd.getLoops());
				XmlPersistenceHelper.setAttribute(element, "loopType", loopEnd.getLoopType());
			} else if (action instanceof AddSampleScriptAction) {
				AddSampleScriptAction addSample = (AddSampleScriptAction) action;
				XmlPersistenceHelper.setAttribute(element, "sampleVolume",
						addSample.getDeterminationSampleParameters().getSampleVolume());
				XmlPersistenceHelper.setAttribute(element, "sampleCellVolume",
						addSample.getDeterminationSampleParameters().getSampleCellVolume());
			} else if (action instanceof AddStandardScriptAction) {
				AddStandardScriptAction addStandard = (AddStandardScriptAction) action;
				XmlPersistenceHelper.setAttribute(element, "numStandardAdditions",
						addStandard.getDeterminationStandardParameters().getNumStandardAdditions());
				for (Substance substance : substances) {
					List<StandardAddition> lStd = addStandard.getDeterminationStandardParameters().getlStandardAdditions(substance.getName());
					if (lStd != null) {
						element.appendChild(createStandardAdditionsElement(document, substance.getName(), lStd));
					}
				}
			} else if (action instanceof ManualStirrerScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "speedValue", ((ManualStirrerScriptAction) action).getSpeedValue());
				XmlPersistenceHelper.setAttribute(element, "on", ((ManualStirrerScriptAction) action).isOn());
			} else if (action instanceof ManualPurgeScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "on", ((ManualPurgeScriptAction) action).isOn());
			} else if (action instanceof VerificationScriptAction) {
				XmlPersistenceHelper.setAttribute(element, "verificationType", ((VerificationScriptAction) action).getVerificationType());
			}
			procedure.appendChild(element);
		}
		return procedure;
	}

	/**
	 * Reads the actions of a "procedure" element, as actions loaded from a file, and links each loop
	 * begin to its loop end.
	 *
	 * @param procedure the element
	 * @param substances the substances that standard additions are tied to, by name
	 * @return the actions, in document order
	 * @throws BusinessException if an action can't be created
	 */
	public List<AbstractScriptAction> readProcedure(Element procedure, List<Substance> substances) throws BusinessException {
		List<AbstractScriptAction> actions = new ArrayList<AbstractScriptAction>();
		try {
			for (Element element : XmlPersistenceHelper.getChildren(procedure, "action")) {
				ActionsEnum type = ActionsEnum.valueOf(element.getAttribute("type"));
				AbstractScriptAction action;
				// Verification actions are built with their type; the factory has no case for them.
				if (type == ActionsEnum.VERIFICATION) {
					action = new VerificationScriptAction(true, EnumVerificationType.valueOf(element.getAttribute("verificationType")));
				} else {
					action = ScriptActionFactory.createEmptyAction(type);
				}
				action.setAutogenerated(Boolean.parseBoolean(element.getAttribute("autogenerated")));
				action.setExecutable(Boolean.parseBoolean(element.getAttribute("executable")));

				if (action instanceof GUIMessageScriptAction) {
					((GUIMessageScriptAction) action).setMessage(XmlPersistenceHelper.getAttribute(element, "message"));
				} else if (action instanceof WaitScriptAction) {
					((WaitScriptAction) action).setWaitingTime(Double.parseDouble(element.getAttribute("waitingTime")));
				} else if (action instanceof StirrerScriptAction) {
					StirrerScriptAction stirrer = (StirrerScriptAction) action;
					stirrer.setSpeedValue(Integer.parseInt(element.getAttribute("speedValue")));
					stirrer.setStirringTime(Double.parseDouble(element.getAttribute("stirringTime")));
					if (element.hasAttribute("actionRelated")) {
						stirrer.setActionRelated(ActionsEnum.valueOf(element.getAttribute("actionRelated")));
					}
				} else if (action instanceof PurgeScriptAction) {
					((PurgeScriptAction) action).setPurgeTime(Double.parseDouble(element.getAttribute("purgeTime")));
				} else if (action instanceof DigitalOutput2ScriptAction) {
					((DigitalOutput2ScriptAction) action).setValue(Boolean.parseBoolean(element.getAttribute("value")));
				} else if (action instanceof LoopBeginScriptAction) {
					LoopBeginScriptAction loopBegin = (LoopBeginScriptAction) action;
					loopBegin.setName(XmlPersistenceHelper.getAttribute(element, "name"));
					loopBegin.setLoopType(EnumLoopType.valueOf(element.getAttribute("loopType")));
					loopBegin.setPcRelatedAction(Integer.parseInt(element.getAttribute("pcRelatedAction")));
				} else if (action instanceof LoopEndScriptAction) {
					LoopEndScriptAction loopEnd = (LoopEndScriptAction) action;
					loopEnd.setName(XmlPersistenceHelper.getAttribute(element, "name"));
					loopEnd.setLoops(Integer.parseInt(element.getAttribute("loops")));
					loopEnd.setLoopType(EnumLoopType.valueOf(element.getAttribute("loopType")));
				} else if (action instanceof AddSampleScriptAction) {
					AddSampleScriptAction addSample = (AddSampleScriptAction) action;
					addSample.getDeterminationSampleParameters().setSampleVolume(Double.parseDouble(element.getAttribute("sampleVolume")));
					addSample.getDeterminationSampleParameters().setSampleCellVolume(
							Double.parseDouble(element.getAttribute("sampleCellVolume")));
				} else if (action instanceof AddStandardScriptAction) {
					AddStandardScriptAction addStandard = (AddStandardScriptAction) action;
					addStandard.getDeterminationStandardParameters().setNumStandardAdditions(
							Integer.parseInt(element.getAttribute("numStandardAdditions")));
					for (Map.Entry<String, List<StandardAddition>> entry : readStandardAdditions(element, substances).entrySet()) {
						addStandard.getDeterminationStandardParameters().setlStandardAdditions(entry.getKey(), entry.getValue());
					}
				} else if (action instanceof ManualStirrerScriptAction) {
					((ManualStirrerScriptAction) action).setSpeedValue(Integer.parseInt(element.getAttribute("speedValue")));
					((ManualStirrerScriptAction) action).setOn(Boolean.parseBoolean(element.getAttribute("on")));
				} else if (action instanceof ManualPurgeScriptAction) {
					((ManualPurgeScriptAction) action).setOn(Boolean.parseBoolean(element.getAttribute("on")));
				}
				actions.add(action);
			}
		} catch (AbortActionException e) {
			throw new BusinessException(e.getMessage());
		}

		for (AbstractScriptAction action : actions) {
			if (action instanceof LoopBeginScriptAction) {
				LoopBeginScriptAction loopBegin = (LoopBeginScriptAction) action;
				if (loopBegin.getPcRelatedAction() >= 0) {
					loopBegin.setRelatedAction(actions.get(loopBegin.getPcRelatedAction()));
				}
			}
		}
		return actions;
	}

	/**
	 * Builds the "standardAdditions" element of one substance.
	 *
	 * @param document the document to build in
	 * @param substanceName the name the additions are kept under
	 * @param lStd the additions
	 * @return the element
	 */
	public Element createStandardAdditionsElement(Document document, String substanceName, List<StandardAddition> lStd) {
		Element element = document.createElement("standardAdditions");
		XmlPersistenceHelper.setAttribute(element, "substance", substanceName);
		for (StandardAddition std : lStd) {
			Element stdElement = document.createElement("standardAddition");
			XmlPersistenceHelper.setAttribute(stdElement, "substance", std.getSubstance() != null ? std.getSubstance().getName() : null);
			XmlPersistenceHelper.setAttribute(stdElement, "standardIndex", std.getStandardIndex());
			XmlPersistenceHelper.setAttribute(stdElement, "volume", std.getVolume());
			XmlPersistenceHelper.setAttribute(stdElement, "numAddition", std.getNumAddition());
			element.appendChild(stdElement);
		}
		return element;
	}

	/**
	 * Reads the "standardAdditions" children of an element.
	 *
	 * @param parent the element holding them
	 * @param substances the substances the additions are tied to, by name
	 * @return the additions, by the substance name they were kept under
	 */
	public Map<String, List<StandardAddition>> readStandardAdditions(Element parent, List<Substance> substances) {
		Map<String, List<StandardAddition>> hash = new HashMap<String, List<StandardAddition>>();
		for (Element element : XmlPersistenceHelper.getChildren(parent, "standardAdditions")) {
			List<StandardAddition> lStd = new ArrayList<StandardAddition>();
			for (Element stdElement : XmlPersistenceHelper.getChildren(element, "standardAddition")) {
				StandardAddition std = new StandardAddition(findSubstance(substances, XmlPersistenceHelper.getAttribute(stdElement, "substance")),
						Integer.parseInt(stdElement.getAttribute("standardIndex")), Double.parseDouble(stdElement.getAttribute("volume")));
				std.setNumAddition(Integer.parseInt(stdElement.getAttribute("numAddition")));
				lStd.add(std);
			}
			hash.put(element.getAttribute("substance"), lStd);
		}
		return hash;
	}

	/**
	 * @return the first substance with this name, or null when there is none
	 */
	private Substance findSubstance(List<Substance> substances, String name) {
		for (Substance substance : substances) {
			if (substance.getName().equals(name)) {
				return substance;
			}
		}
		return null;
	}
}
