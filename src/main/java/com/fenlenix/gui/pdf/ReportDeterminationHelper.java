/*
 * Builds a PDF report of the determination held by DataStore and saves it to fileToSave through
 * the inherited pdfHelper. generatePDFReport renders the whole document twice. The first pass only
 * counts pages. The helper is then closed and replaced by a fresh PDFHelper that is given that
 * count, and the second pass renders again and is the one saved. Each pass writes general
 * information first, then the sections whose flags are set, in this order: results, evaluation
 * details, curves, method, procedure. The section methods append to pdfHelper in call order, so
 * the order of calls is the order in the PDF. They read the determination captured at construction
 * plus the DataStore, ScriptManagement and MainFrame singletons.
 */
package com.fenlenix.gui.pdf;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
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
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.BaseLineAndPeak;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.structures.SubstanceData;
import com.fenlenix.impl.dropview.model.determination.table.ResultsPeakData;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Report texts come from the inherited messages bundle, and every page, line and table goes
 * through the inherited pdfHelper, which is replaced between the two passes.
 */
public class ReportDeterminationHelper extends ReportHelper {

  /**
   * Minimum length of the flag array passed to generatePDFReport, because generateDocument reads
   * indices 0 to 4. Entries beyond index 4 are ignored.
   */
  public static final int SECTIONS_LENGTH = 5;

  /**
   * Read once in the constructor, so a different Determination placed in DataStore afterwards does
   * not reach this report. createProcedure and the header still read DataStore directly.
   */
  private Determination determination;


  /**
   * At most three fraction digits with trailing zeros dropped, so 0.12345 prints "0.123" and 2.5
   * prints "2.5". Used for peak potentials and standard volumes.
   */
  private DecimalFormat decimalFormat3digits = new DecimalFormat("0.###");
  /**
   * At most six fraction digits with trailing zeros dropped, so a BigDecimal 1.50000 prints "1.5".
   * Used for the average, deviation and delta columns of the peak tables.
   */
  private DecimalFormat decimalFormat6digits = new DecimalFormat("0.######");


  /**
   * generatePDFReport's first pass uses the pdfHelper already present after this call, so the
   * superclass must set it up.
   */
  public ReportDeterminationHelper(File fileToSave) throws IOException, URISyntaxException {
    super(fileToSave);

    // The determination must already be loaded in DataStore, because every section method
    // dereferences this field without a null check.
    determination = DataStore.getInstance().getDetermination();
  }

  /**
   * Takes all of the determination information and creates and PDF document with the information.
   *
   * @param sectionsToPrint
   * @throws IOException
   * @throws BusinessException
   * @throws URISyntaxException
   */
  public void generatePDFReport(boolean[] sectionsToPrint) throws IOException, BusinessException, URISyntaxException {
    // A shorter array would make generateDocument fail with an index error part way through a
    // page, so the request is rejected before any output is written.
    if (sectionsToPrint.length < SECTIONS_LENGTH) {
      throw new BusinessException(messages.getString("reports.error"));
    }

    // First time creation for the total number of pages
    generateDocument(sectionsToPrint);
    // The page counter after the first pass, less one, is taken as the number of pages the second
    // pass will produce, so footers can show "page of total".
    int totalPages = pdfHelper.getPageCounter() - 1;
    // The first document is closed and discarded. Only its page count is kept.
    pdfHelper.closeDocument();
    // The replacement must lay pages out like the first helper did. If these page size, font and
    // margin arguments differ from the first pass, the counted total will not match the pages of
    // the saved document.
    pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
    // The total has to be set before the second render, because page numbers are written as each
    // page is created.
    pdfHelper.setPageTotal(totalPages);

    // Second time creation for fill all of the page number
    generateDocument(sectionsToPrint);
    // Only the second pass reaches disk. Its footer timestamp is taken during that pass, not the
    // first.
    pdfHelper.saveDocument(fileToSave.getAbsolutePath());
  }

  /**
   * Shared by both passes, so anything written here must give the same page count both times or
   * the total in the footers will be wrong.
   */
  private void generateDocument(boolean[] sectionsToPrint) throws IOException, URISyntaxException, BusinessException {
    pdfHelper.createNewDocument();

    pdfHelper.loadUniversalFont();

    // Tables use a font four points smaller than body text. For example, a text size of 11 gives
    // tables 7.
    pdfHelper.setTableSizeFont(pdfHelper.getTextSizeFont() - 4);

    // Header and footer are set before any page is added, so they are in place for the first page
    // that generalInformation opens.
    pdfHelper.setHeader(createHeader(), messages.getString("reports.report"), COLOR_HEADER);
    pdfHelper.setFooter(messages.getString("printed") + ": " + Utils.generateDateTimeNowUTC(), true);

    // General information is written whatever the flags say. Only the five sections below are
    // optional.
    generateGeneralInformation(sectionsToPrint);

    // Index 0 is results, 1 evaluation details, 2 curves, 3 method, 4 procedure. Results does not
    // start a new page, so it follows the general information on the first page.
    if (sectionsToPrint[0]) {
      generateResults();
    }
    if (sectionsToPrint[1]) {
      createEvaluationDetails();
    }
    if (sectionsToPrint[2]) {
      createCurves();
    }
    if (sectionsToPrint[3]) {
      createMethod();
    }
    if (sectionsToPrint[4]) {
      createProcedure();
    }
  }

  /**
   * Joins the determination and method file names with " - ", for example "run1 - methodA". If
   * only one name is set it is used alone, and if neither is set the header text is empty.
   */
  private String createHeader() {
    if (DataStore.getInstance().getDeterminationFilename() != null
        && DataStore.getInstance().getMethodFilename() != null) {
      return DataStore.getInstance().getDeterminationFilename() + " - " + DataStore.getInstance().getMethodFilename();
    } else if (DataStore.getInstance().getDeterminationFilename() != null
        && DataStore.getInstance().getMethodFilename() == null) {
      return DataStore.getInstance().getDeterminationFilename();
    } else if (DataStore.getInstance().getDeterminationFilename() == null
        && DataStore.getInstance().getMethodFilename() != null) {
      return DataStore.getInstance().getMethodFilename();
    } else {
      return "";
    }

  }

  /**
   * Method section: opens a page, writes the method name, remarks, determination parameters and
   * voltammetric parameters, then evaluation. Evaluation starts its own page, so the peak and
   * standards tables never share a page with the voltammetric list.
   */
  private void createMethod() throws IOException {

    pdfHelper.addNewPage();

    pdfHelper.addColoredSectionTitle(messages.getString("reports.method"), Color.LIGHT_GRAY);

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.general"));

    pdfHelper.addNewLine(messages.getString("reports.methodname") + ": "
        + determination.getDeterminationParameters().getMethodName());

    createRemarks();
    createDetermination();
    createVoltammetric();

    createEvaluation();
  }

  /**
   * Also called from generateResults, so remarks appear in both the results and the method
   * sections.
   */
  private void createRemarks() throws IOException {

    String sRemarks = "";

    sRemarks += messages.getString("reports.remarks") + ": ";

    // Carriage returns are removed first so Windows line ends split like Unix ones. String.split
    // drops trailing empty entries, so "a\r\nb\r\n" yields ["a", "b"]. Empty remarks still yield
    // one empty element, which leaves the label line "Remarks: " on its own.
    String[] vecRemarks = determination.getDeterminationParameters().getRemarks().replace("\r", "").split("\n");

    // Only the first remark line carries the label. Later lines are written bare, so "a\nb" prints
    // "Remarks: a" and then "b".
    sRemarks += vecRemarks[0];
    pdfHelper.addNewLines(sRemarks);

    for (int i = 1; i < vecRemarks.length; i++) {
      sRemarks = "";
      sRemarks += vecRemarks[i];
      pdfHelper.addNewLines(sRemarks);
    }
  }

  /**
   * Writes the data processing settings, then two tables. The first has one row per peak setting
   * and one column per substance. The second has one row per standard, one column per substance,
   * and a final volume column.
   */
  private void createEvaluation() throws IOException {

    pdfHelper.addNewPage();

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.evaluation"));

    pdfHelper.addNewLine(messages.getString("reports.dataprocessing"), true);

    pdfHelper.addNewLine(messages.getString("reports.smoothing") + ": "
        + determination.getDeterminationParameters().getSmooth());
    pdfHelper.addNewLine(messages.getString("reports.calibrationmethod") + ": "
        + determination.getDeterminationParameters().getCalibrationMethod().getLongName());

    pdfHelper.addNewLine(messages.getString("reports.peakevaluation"), true);

    // Ten rows: the header plus nine settings. One extra column holds the row labels, so a
    // determination with 3 substances gives a 10 by 4 table.
    String[][] results = new String[10][determination.getListSubstances().size() + 1];

    for (int i = 0; i < determination.getListSubstances().size(); i++) {
      results[0][i + 1] = determination.getListSubstances().get(i).getName();
    }

    results[0][0] = " ";
    results[1][0] = messages.getString("reports.characpotential") + " (V)";
    results[2][0] = messages.getString("reports.tolerance") + " (V)";

    results[3][0] = messages.getString("reports.minwidth") + " (V)";
    results[4][0] = messages.getString("reports.maxwidth") + " (V)";
    results[5][0] = messages.getString("reports.minquantity") + " (\u00b5A)";

    results[6][0] = messages.getString("reports.baselinetype");
    results[7][0] = messages.getString("reports.basepointautomatic");
    results[8][0] = messages.getString("reports.startbasepoint") + " (V)";
    results[9][0] = messages.getString("reports.endbasepoint") + " (V)";

    List<Substance> substancesList = determination.getListSubstances();
    for (int i = 0; i < substancesList.size(); i++) {

      results[0][i + 1] = substancesList.get(i).getName(); // Substance
      // Numbers are concatenated unformatted, so a double prints with Java's default rendering,
      // for example "-0.5" or "1.0E-4".
      results[1][i + 1] = substancesList.get(i).getCharacteristicPotential() + ""; // Char potential
      results[2][i + 1] = substancesList.get(i).getTolerance() + ""; // PeakTolerance

      results[3][i + 1] = substancesList.get(i).getMinWidth() + ""; // PeakMinWidth
      results[4][i + 1] = substancesList.get(i).getMaxWidth() + ""; // PeakMaxWidth
      results[5][i + 1] = substancesList.get(i).getMinMeasuredQuantity() + ""; // MinMeasuredQuantity

      results[6][i + 1] = substancesList.get(i).getBaselineType().getName(); // BaseLineType
      results[7][i + 1] =
          substancesList.get(i).isBasePointAutomatic() ? (messages.getString("yes")) : (messages.getString("no")); // BasePointAutomatic
      results[8][i + 1] = substancesList.get(i).getStartBasePoint() + ""; // StartBasePoint
      results[9][i + 1] = substancesList.get(i).getEndBasePoint() + ""; // EndBasePoint

    }
    pdfHelper.drawTable(results, true, Color.WHITE, Color.LIGHT_GRAY, new Color(0, 178, 169));

    pdfHelper.addNewLine(messages.getString("reports.standards"), true);

    // Five rows, for the header and standards 1 to 4. The columns are the labels, one per
    // substance, and a final volume column. Each substance's standard list and the volume list
    // must hold at most four entries, because entry j is written to row j + 1.
    results = new String[5][determination.getListSubstances().size() + 2];

    // First initialization.
    for (int i = 0; i < results.length; i++) {
      for (int j = 0; j < results[0].length; j++) {
        results[i][j] = "-";
      }
    }

    for (int i = 0; i < determination.getListSubstances().size(); i++) {
      results[0][i + 1] = determination.getListSubstances().get(i).getName();
    }

    results[0][results[0].length - 1] = messages.getString("reports.volume") + "(mL)";
    results[0][0] = " ";

    results[1][0] = messages.getString("reports.standard") + "1";
    results[2][0] = messages.getString("reports.standard") + "2";
    results[3][0] = messages.getString("reports.standard") + "3";
    results[4][0] = messages.getString("reports.standard") + "4";

    substancesList = determination.getListSubstances();

    for (int i = 0; i < substancesList.size(); i++) {
      for (int j = 0; j < substancesList.get(i).getListStandardConcentrations().size(); j++) {
        if (j < substancesList.get(i).getListStandardConcentrations().size()) {

          // Standard concentrations are taken as stored in g/L and converted to the unit chosen
          // for that substance before printing. The value is printed unformatted and followed by
          // the unit name.
          ConcentrationValue conc = new ConcentrationValue(ConcentrationUnits.g_L, substancesList.get(i)
              .getListStandardConcentrations().get(j));
          conc = conc.convertUnits(substancesList.get(i).getConcentrationUnits());

          conc.getValue();
          results[j + 1][i + 1] = conc.getValue() + " " + conc.getUnits().getName();
        } else {
          results[j + 1][i + 1] = "-";
        }

      }
    }

    for (int i = 0; i < determination.getDeterminationParameters().getActionsParam().getListVolumes().size(); i++) {
      double dVolume = determination.getDeterminationParameters().getActionsParam().getListVolumes().get(i);
      // The stored volume is multiplied by 1000 to match the mL heading and shown with at most
      // three decimals, so 0.0005 prints "0.5".
      results[i + 1][results[0].length - 1] = decimalFormat3digits.format(dVolume * 1000);
    }
    pdfHelper.drawTable(results, true, Color.WHITE, Color.LIGHT_GRAY, new Color(0, 178, 169));
  }

  /**
   * Procedure section: one line per executable script action in ScriptManagement's order. Several
   * action types add a second, indented line with their parameters in a smaller font.
   */
  private void createProcedure() throws IOException {

    pdfHelper.addNewPage();

    pdfHelper.addColoredSectionTitle(messages.getString("reports.procedure"), Color.LIGHT_GRAY);

    Determination det = DataStore.getInstance().getDetermination();

    // Six spaces of indent mark parameter lines as belonging to the action line above them.
    final String STRING_INDENT_PARAMETERS = "      ";
    // Parameter lines are drawn at 0.7 of the normal text size.
    final double RATIO_FONT_PARAMETERS = 0.7;

    String text;
    for (AbstractScriptAction action : ScriptManagement.getInstance().getListActions()) {

      // Non-executable actions are left out of the printed procedure entirely.
      if (!action.isExecutable())
        continue;

      text = null;
      switch (action.getActionType()) {
        case GUIMESSAGE:

          text = ActionsEnum.GUIMESSAGE.getDescription();
          pdfHelper.addNewLine(text);

          GUIMessageScriptAction guiAction = (GUIMessageScriptAction) action;
          text = STRING_INDENT_PARAMETERS + "message=" + guiAction.getMessage();
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;
        case WAIT:

          // The waiting time is shown with one decimal, so 5 seconds prints "5.0 sec".
          // String.format uses the default locale, which may print a comma instead of a point.
          text = ActionsEnum.WAIT.getDescription() + " " + String.format("%.1f", ((WaitScriptAction) action).getWaitingTime()) + " sec";
          pdfHelper.addNewLine(text);

          break;
        case STIRRER:

          StirrerScriptAction stirrerAction = (StirrerScriptAction) action;
          stirrerAction.getActionRelated();
          double dStirringTime = stirrerAction.getStirringTime();
          stirrerAction.getSpeedValue();
          text = ActionsEnum.STIRRER.getDescription() + " " + String.format("%.1f", dStirringTime) + " sec";
          pdfHelper.addNewLine(text);

          // Unlike the heading line above, these values are concatenated without formatting, so
          // full double precision can appear here.
          text = STRING_INDENT_PARAMETERS + "Stirring rate=" + stirrerAction.getSpeedValue() + " 1/min, Stirring time=" + stirrerAction.getStirringTime() + " sec";
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;
        case PURGE:

          text = ActionsEnum.PURGE.getDescription() + " " + ((PurgeScriptAction) action).getPurgeTime() + " sec";
          pdfHelper.addNewLine(text);

          PurgeScriptAction purgeAction = (PurgeScriptAction) action;
          text = STRING_INDENT_PARAMETERS + "Purging time=" + purgeAction.getPurgeTime() + " sec";
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;
        case DIGITALOUTPUT2:

          text = ActionsEnum.DIGITALOUTPUT2.getDescription();
          pdfHelper.addNewLine(text);

          DigitalOutput2ScriptAction digital2action = (DigitalOutput2ScriptAction) action;
          text = STRING_INDENT_PARAMETERS + "Value=" + (digital2action.getValue() ? "On" : "Off");
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;
        case VERIFICATION:

          // Verification actions supply their own complete description, so no parameter line
          // follows.
          text = ((VerificationScriptAction) action).getDescriptionForRunScriptPanel();
          pdfHelper.addNewLine(text);

          break;

        case PLAY:

          text = ActionsEnum.PLAY.getDescription();
          pdfHelper.addNewLine(text);

          break;

        case PLAYBLANK:

          // Every replication count, zero included, produces the same plain description.
          int numBlankReplications = det.getDeterminationParameters().getActionsParam().getBlankReplicationsRAW();

          switch (numBlankReplications) {
            case 0:
            case 1:
              text = ActionsEnum.PLAYBLANK.getDescription();
              break;

            default:
              text = ActionsEnum.PLAYBLANK.getDescription();
              break;
          }

          pdfHelper.addNewLine(text);

          break;

        case PLAYSAMPLE:

          int numSampleReplications = det.getDeterminationParameters().getActionsParam().getSampleReplications();

          switch (numSampleReplications) {
            case 0:
            case 1:
              text = ActionsEnum.PLAYSAMPLE.getDescription();
              break;

            default:
              text = ActionsEnum.PLAYSAMPLE.getDescription();
              break;
          }

          pdfHelper.addNewLine(text);

          break;

        case PLAYSTANDARD:

          int numStandardReplications = det.getDeterminationParameters().getActionsParam().getStandardReplications();

          switch (numStandardReplications) {
            case 0:
            case 1:
              text = ActionsEnum.PLAYSTANDARD.getDescription();
              break;

            default:
              text = ActionsEnum.PLAYSTANDARD.getDescription();
              break;
          }

          pdfHelper.addNewLine(text);

          break;

        case LOOPBEGIN:

          LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction) action;
          text = ActionsEnum.LOOPBEGIN.getDescription() + " - " + loopBeginAction.getName();
          pdfHelper.addNewLine(text);

          text = STRING_INDENT_PARAMETERS + "name=" + loopBeginAction.getName();
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;

        case LOOPEND:

          LoopEndScriptAction loopEndAction = (LoopEndScriptAction) action;
          text = ActionsEnum.LOOPEND.getDescription() + " - " + loopEndAction.getName();
          pdfHelper.addNewLine(text);

          text = STRING_INDENT_PARAMETERS + "name=" + loopEndAction.getName() + ", loops=" + loopEndAction.getLoops();
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;

        case ADDSAMPLE:

          text = ActionsEnum.ADDSAMPLE.getDescription();
          pdfHelper.addNewLine(text);

          AddSampleScriptAction addSampleAction = (AddSampleScriptAction) action;
          // Sample volume and cell volume come from the action's own sample parameters, not from
          // the determination-wide values printed in the method section.
          text =
              STRING_INDENT_PARAMETERS + "Volume=" + addSampleAction.getDeterminationSampleParameters().getSampleVolume() + " mL, cell volume="
                  + addSampleAction.getDeterminationSampleParameters().getSampleCellVolume() + " mL";
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;

        case ADDSTANDARD:

          int numStandardAdditions = det.getDeterminationParameters().getActionsParam().getNumStandardAdditions();
          switch (numStandardAdditions) {
            case 0:
            case 1:
              text = ActionsEnum.ADDSTANDARD.getDescription();
              break;

            default:
              text = ActionsEnum.ADDSTANDARD.getDescription();
              break;
          }

          pdfHelper.addNewLine(text);

          break;

        case MANUALSTIRRER:

          text = ActionsEnum.MANUALSTIRRER.getDescription();
          pdfHelper.addNewLine(text);

          ManualStirrerScriptAction manualStirrerAction = (ManualStirrerScriptAction) action;
          // The stirring rate is printed only when the manual stirrer is switched on. Otherwise
          // only "Value=Off" appears.
          if (manualStirrerAction.isOn()) {
            text =
                STRING_INDENT_PARAMETERS + "Value=On, Stirring rate=" + manualStirrerAction.getSpeedValue() + " 1/min";
          } else {
            text = STRING_INDENT_PARAMETERS + "Value=Off";
          }
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;

        case MANUALPURGE:

          text = ActionsEnum.MANUALPURGE.getDescription();
          pdfHelper.addNewLine(text);

          ManualPurgeScriptAction manualPurgeAction = (ManualPurgeScriptAction) action;
          text = STRING_INDENT_PARAMETERS + "Value=" + (manualPurgeAction.isOn() ? "On" : "Off");
          pdfHelper.addNewLine(text, false, RATIO_FONT_PARAMETERS);

          break;


        default:
          // Any action type not listed above is still printed, with a localized type label and its
          // enum name, so new action types appear without changes here.
          text =
              PersistenceUtils.getInstance().getMessages().getString("runpanel.type") + ": "
                  + action.getActionType() + "]";
          pdfHelper.addNewLine(text);

          break;
      }

    }
    // An empty line after the last action separates the procedure list from whatever the page
    // holds next.
    pdfHelper.addNewLine("");

  }


  /**
   * Create Determination tab of report
   * 
   * @throws IOException
   */
  private void createDetermination() throws IOException {
    // Written under the method section, between remarks and voltammetric. Every value is
    // concatenated unformatted.
    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.determination"));

    pdfHelper
        .addNewLine(messages.getString("reports.samplevolume") + " (mL): "
            + determination.getDeterminationParameters().getActionsParam().getSampleVolume());

    pdfHelper.addNewLine(messages.getString("reports.totalcellvolume") + " (mL): "
        + determination.getDeterminationParameters().getActionsParam().getSampleTotalCellVolume());

    pdfHelper.addNewLine(messages.getString("reports.stirringtime") + " (s): "
        + determination.getDeterminationParameters().getActionsParam().getStirringTimeStandard());

    pdfHelper.addNewLine(messages.getString("reports.stirrerspeed") + " (1/min): "
        + determination.getDeterminationParameters().getStirrerSpeedValue());

    // Booleans are rendered with the localized yes and no strings, like the other flags in this
    // report.
    pdfHelper.addNewLine(messages.getString("reports.measureblank") + ": "
        + (determination.getDeterminationParameters().getActionsParam().isBlankEnabled() ? messages
            .getString("yes") : messages.getString("no")));

    pdfHelper.addNewLine(messages.getString("reports.noblanks") + ": "
        + determination.getDeterminationParameters().getActionsParam().getBlankReplications());

    pdfHelper.addNewLine(messages.getString("reports.blankcorrection") + ": "
        + (determination.getDeterminationParameters().isBlankValueCorrection() ? messages.getString("yes")
            : messages.getString("no")));

    pdfHelper.addNewLine(messages.getString("reports.numberofreplications") + ": "
        + determination.getDeterminationParameters().getActionsParam().getSampleReplications());
    pdfHelper.addNewLine(messages.getString("reports.numberofadditions") + ": "
        + determination.getDeterminationParameters().getActionsParam().getNumStandardAdditions());


  }


  /**
   * Create voltammetric parameters information
   * 
   * @throws IOException
   */
  private void createVoltammetric() throws IOException {

    // Written after createDetermination within the method section. Blank lines separate the CV
    // pretreatment, potentiostatic pretreatment and sweep groups.
    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.voltammetric"));

    pdfHelper.addNewLine(messages.getString("reports.measuringmode") + ": "
        + determination.getDeterminationParameters().getDeterminationMode().getLongName());

    pdfHelper.addNewLine(messages.getString("reports.currentrange") + ": "
        + determination.getDeterminationParameters().getSweepParam().getCurrentRange().getDescription());

    pdfHelper.addVoidLine();
    pdfHelper.addNewLine(messages.getString("reports.cvpretreatment"), true);

    pdfHelper.addNewLine(messages.getString("reports.startpotential") + " (V): "
        + determination.getDeterminationParameters().getCvParam().getStartPotential());

    pdfHelper.addNewLine(messages.getString("reports.vertexpotential") + " (V): "
        + determination.getDeterminationParameters().getCvParam().getVertexPotential());

    pdfHelper.addNewLine(messages.getString("reports.potentialstep") + " (V): "
        + determination.getDeterminationParameters().getCvParam().getEstep());

    pdfHelper.addNewLine(messages.getString("reports.sweeprate") + " (V/s): "
        + determination.getDeterminationParameters().getCvParam().getSrate());

    pdfHelper.addNewLine(messages.getString("reports.nocycles") + ": "
        + determination.getDeterminationParameters().getCvParam().getNscans());

    pdfHelper.addVoidLine();
    pdfHelper.addNewLine(messages.getString("reports.potentiostaticpretreatment"), true);

    pdfHelper.addNewLine(messages.getString("reports.potential1") + " (V): "
        + determination.getDeterminationParameters().getSweepParam().getCleaningPotential());

    pdfHelper.addNewLine(messages.getString("reports.waitingtime1") + " (s): "
        + determination.getDeterminationParameters().getSweepParam().getCleaningTime());

    pdfHelper.addNewLine(messages.getString("reports.potential2") + " (V): "
        + determination.getDeterminationParameters().getSweepParam().getDepositionPotential());

    pdfHelper.addNewLine(messages.getString("reports.waitingtime2") + " (s): "
        + determination.getDeterminationParameters().getSweepParam().getDepositionTime());

    pdfHelper.addNewLine(messages.getString("reports.equilibrationtime") + " (s): "
        + determination.getDeterminationParameters().getSweepParam().getEquilibrationTime());

    pdfHelper.addVoidLine();
    pdfHelper.addNewLine(messages.getString("reports.sweep"), true);

    pdfHelper.addNewLine(messages.getString("reports.startpotential") + " (V): "
        + determination.getDeterminationParameters().getSweepParam().getStartPotential());

    pdfHelper.addNewLine(messages.getString("reports.endpotential") + " (V): "
        + determination.getDeterminationParameters().getSweepParam().getEndPotential());

    pdfHelper.addNewLine(messages.getString("reports.potentialstep") + " (V): "
        + determination.getDeterminationParameters().getSweepParam().getPotentialStep());

    // Only the mode-specific lines depend on the measuring mode. Modes other than SWV, LSV and DP
    // add nothing after the potential step.
    switch (determination.getDeterminationParameters().getDeterminationMode()) {
      case SWV:
        pdfHelper.addNewLine(messages.getString("reports.pulseamplitude") + " (V): "
            + determination.getDeterminationParameters().getSweepParam().getAmplitude());

        pdfHelper.addNewLine(messages.getString("reports.frecuency") + " (Hz): "
            + determination.getDeterminationParameters().getSweepParam().getFrequency());

        break;
      case LSV:
        pdfHelper.addNewLine(messages.getString("reports.sweeprate") + " (V/s): "
            + determination.getDeterminationParameters().getSweepParam().getSweepRateLSV());
        break;
      case DP:
        pdfHelper.addNewLine(messages.getString("reports.pulsepotential") + " (V): "
            + determination.getDeterminationParameters().getSweepParam().getPulsePotential());

        // The stored pulse time is divided by 1000.0 to fit the seconds label, so a stored 50
        // prints 0.05.
        pdfHelper.addNewLine(messages.getString("reports.pulsetime") + " (s): "
            + (determination.getDeterminationParameters().getSweepParam().getPulseTime() / 1000.0));

        pdfHelper.addNewLine(messages.getString("reports.sweeprate") + " (V/s):  "
            + determination.getDeterminationParameters().getSweepParam().getSweepRateDP());
        break;

      default:
        break;
    }
  }

  /**
   * Creates the curves section with the chart and the regression images
   * 
   * @throws IOException
   */
  private void createCurves() throws IOException {

    pdfHelper.addNewPage();

    pdfHelper.addColoredSectionTitle(messages.getString("reports.curves"), Color.LIGHT_GRAY);

    List<BufferedImage> bufferedImagesList = new ArrayList<>();

    // The chart is taken from the curves panel in the running MainFrame, so the report shows
    // whatever that panel currently displays. It is rendered at 800 by 600 pixels and placed alone
    // in a one-cell grid.
    bufferedImagesList.add(MainFrame.getInstance().getCurvesPanel().getChartPanel().getChart()
        .createBufferedImage(800, 600));

    pdfHelper.addImagesGrid(bufferedImagesList, 1, 1, .42f, 4, 4);

    // The same list is reused for the regression images, so it must be cleared to keep the chart
    // out of the second grid.
    bufferedImagesList.clear();
    // Images follow the map's iteration order, which may differ from the substance list order.
    for (SubstanceData substanceData : determination.getCalculatesOfSustancesMap().values()) {

      // draw the graphic
      BufferedImage bufferedImage = substanceData.getRegressionBufferedImage();
      bufferedImagesList.add(bufferedImage);
    }

    if (bufferedImagesList.size() > 0) {

      int rows;
      int cols;

      // One image fills a 1 by 1 grid, two sit side by side in a 1 by 2 grid, and three or more
      // use a 2 by 2 grid.
      switch (bufferedImagesList.size()) {
        case 1:
          rows = 1;
          cols = 1;
          break;
        case 2:
          rows = 1;
          cols = 2;
          break;
        default:
          rows = 2;
          cols = 2;
          break;
      }

      pdfHelper.addImagesGrid(bufferedImagesList, rows, cols, 4, 4);
    }
  }

  private void createEvaluationDetails() throws IOException, BusinessException {

    // With no substances the section is left out completely, including its page and title.
    if (determination.getListSubstances().size() < 1)
      return;

    pdfHelper.addNewPage();

    pdfHelper.addColoredSectionTitle(messages.getString("reports.evaluationdetails"), Color.LIGHT_GRAY);

    // Peak parameters (curve data).
    peakEvaluation();

    // Regression data.
    regressionData();

  }

  /**
   * Regression table with one row per calculated substance: its name, its regression function text
   * and its correlation coefficient, all taken as strings from SubstanceData.
   */
  private void regressionData() throws IOException {

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.regressiondata"));

    // Rows are sized from the substance list but filled from the calculation map in its iteration
    // order. The map must not hold more entries than there are substances, or the row index runs
    // past the array.
    String[][] results = new String[determination.getListSubstances().size() + 1][3];

    results[0][0] = messages.getString("reports.substance");
    results[0][1] = messages.getString("reports.function");
    results[0][2] = messages.getString("reports.correlationcoefficient");

    // These dashes remain only when the map is empty, because the first map entry replaces row 1
    // as a whole.
    results[1][0] = "-";
    results[1][1] = "-";
    results[1][2] = "-";

    int i = 1;
    String[] substanceRow;
    for (SubstanceData substanceData : determination.getCalculatesOfSustancesMap().values()) {

      substanceRow = new String[results[0].length];

      results[i++] = substanceRow;

      substanceRow[0] = substanceData.getName();
      substanceRow[1] = substanceData.getFunction();
      substanceRow[2] = substanceData.getR2Coefficient();

    }
    pdfHelper.drawTable(results, true, Color.WHITE, Color.LIGHT_GRAY, new Color(0, 178, 169));
  }

  /**
   * Builds one table per substance that has calculated data. Each table has one row per peak,
   * sorted by curve id, and per-group statistics are added to the first row of each group by
   * calculate.
   */
  private void peakEvaluation() throws IOException, BusinessException {

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.peakevaluation"));

    SubstanceData substanceData;
    Object[] peaksAndBaseLinesObjectArray;
    int i;
    String[] substanceRow;

    // For each substance
    for (Substance substance : determination.getListSubstances()) {

      // Get peaks to evaluate
      substanceData = determination.getCalculatesOfSustancesMap().get(substance.getName());

      // A substance with no calculated data gets no table.
      if (substanceData == null) {
        // No calculated data for this substance: skip it.
        continue;
      }

      // Get all peaks
      i = 1;
      // The sorted array must hold at least one entry, because createGroups reads element 0 before
      // its loop.
      peaksAndBaseLinesObjectArray = getSortedBaseLineAndPeaks(substanceData);

      createGroups(peaksAndBaseLinesObjectArray);

      // One header row plus one row per peak, with seven columns: used flag, curve name,
      // potential, height, then average, standard deviation and delta.
      String[][] results = new String[peaksAndBaseLinesObjectArray.length + 1][7];

      results[0][0] = messages.getString("reports.used");
      results[0][1] = messages.getString("reports.curveid");
      results[0][2] = messages.getString("reports.potential") + " (V)";
      results[0][3] = messages.getString("reports.height") + " (\u00b5A)";
      results[0][4] = messages.getString("reports.avgheight") + " (\u00b5A)";
      results[0][5] = messages.getString("reports.stddesviation") + " (\u00b5A)";
      results[0][6] = messages.getString("reports.deltaheight") + " (\u00b5A)";

      for (Object item : peaksAndBaseLinesObjectArray) {
        BaseLineAndPeak baseLineAndPeak = (BaseLineAndPeak) item;
        substanceRow = new String[results[0].length];

        results[i++] = substanceRow;

        substanceRow[0] = baseLineAndPeak.getPeak().isUsed() ? messages.getString("yes") : messages.getString("no");
        substanceRow[1] = baseLineAndPeak.getBaseline().getCurveName();
        // Potential is shown with at most three decimals.
        substanceRow[2] = decimalFormat3digits.format(baseLineAndPeak.getPeak().getPeakPotential());
        // toString on the scaled BigDecimal keeps trailing zeros and can use exponent form, so 1.5
        // shows "1.50000" and 1234567.8 shows "1.23457E+6".
        substanceRow[3] = getScaledDecimalValue(baseLineAndPeak.getPeak().getPeakHeight()).toString();
        // The three statistic columns stay "-" on every row except the first row of each group,
        // which calculate overwrites.
        substanceRow[4] = "-";
        substanceRow[5] = "-";
        substanceRow[6] = "-";

      }

      // Calculate de average and standard desviation and delta heights of all peaks curves.
      calculate(peaksAndBaseLinesObjectArray, createGroups(peaksAndBaseLinesObjectArray), results);
      // Paint the UI
      pdfHelper.addNewLine(substance.getName(), true);
      pdfHelper.drawTableWithAutoAdjustColumsWidth(results, true, Color.WHITE, Color.LIGHT_GRAY, new Color(0, 178, 169));

    }

  }

  /**
   * Rounds the value to about six significant digits (six decimals when the integer part is not positive).
   * 
   * @param value
   * @return the scaled value
   */
  private BigDecimal getScaledDecimalValue(double value) {
    // new BigDecimal(double) keeps the exact binary value, so precision and scale here describe
    // that full expansion, not the shorter decimal text of the double.
    BigDecimal decimalValue = new BigDecimal(value);

    // intValue truncates toward zero, so every value below 1, including any negative value, takes
    // this branch. Example: 0.1234567 becomes 0.123457 with HALF_DOWN rounding.
    if (decimalValue.intValue() <= 0) {
      return decimalValue.setScale(6, RoundingMode.HALF_DOWN);
    } else {
      // The scale is 6 minus the number of integer digits. For 123.456789, the three integer
      // digits give scale 3, so 123.457. For 1234567.8, the seven integer digits give scale -1, so
      // 1.23457E+6.
      return decimalValue.setScale(6 - (decimalValue.precision() - decimalValue.scale()), RoundingMode.HALF_DOWN);
    }

  }

  /**
   * Fills columns 4 to 6 of results with one set of values per group. The map's groups must appear
   * in the same order as their peaks in the table, with each group's peaks in consecutive rows,
   * and every peak must belong to a group. Otherwise the values land on the wrong rows.
   */
  private void calculate(Object[] peaksAndBaseLinesObjectArray, Map<String, List<ResultsPeakData>> curvesMap,
      String[][] results) throws BusinessException {

    int row = 1;
    double std = 0;
    double avg = 0;
    double deltaHeigth = 0;
    // createGroups returns a LinkedHashMap, so this list keeps groups in the order their first
    // peak appears in the sorted array.
    List<List<ResultsPeakData>> list = new ArrayList<>(curvesMap.values());

    for (int i = 0; i < list.size(); i++) {
      // Average
      avg = (double) list.get(i).stream().collect(Collectors.averagingDouble(ResultsPeakData::getPeakHeight));

      // Standard deviation
      std = stdCalculate(list.get(i).stream().mapToDouble(peak -> peak.getPeakHeight()).toArray());

      // Delta is the average of this group minus the average of the previous group, and 0 for the
      // first group. Example: BLANK heights 1.0 and 3.0 give average 2, standard deviation 1 and
      // delta 0 on row 1. A following SAMPLE group with height 5.0 gives average 5, standard
      // deviation 0 and delta 3 on row 3.
      deltaHeigth = (row == 1) ? 0 : avg
          - (double) list.get(i - 1).stream().collect(Collectors.averagingDouble(ResultsPeakData::getPeakHeight));

      results[row][4] = decimalFormat6digits.format(getScaledDecimalValue(avg));
      results[row][5] = decimalFormat6digits.format(getScaledDecimalValue(std));
      results[row][6] = decimalFormat6digits.format(getScaledDecimalValue(deltaHeigth));
      // Moves to the row right after this group's last peak, which is the first row of the next
      // group.
      row = row + list.get(i).size();

    }

  }

  /**
   * Population standard deviation: squared distances from the mean are averaged over n, not n - 1.
   * The groups passed in always hold at least one height, since createGroups adds a peak to each
   * list as soon as it is created, so the averages always have a value.
   */
  private double stdCalculate(double[] data) {
    return Math.sqrt(Arrays.stream(data)
        .map(i -> Math.pow(i - (Arrays.stream(data).average().getAsDouble()), 2)).average().getAsDouble());
  }

  /**
   * Groups peaks by the play type of their curve. Blank and sample peaks each form one group.
   * Standard peaks form one group per addition, keyed "PLAYSTANDARD_" plus the addition index, for
   * example "PLAYSTANDARD_2". Peaks of any other play type are left out. Each peak costs one curve
   * lookup through a newly created curves service.
   */
  private Map<String, List<ResultsPeakData>> createGroups(Object[] peaksAndBaseLinesObjectArray)
      throws BusinessException {

    ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
    Map<String, List<ResultsPeakData>> peakDataMap = new LinkedHashMap<>();
    ResultsPeakData peakToProccess = ((BaseLineAndPeak) peaksAndBaseLinesObjectArray[0]).getPeak();
    ICurve curve = curvesServices.getCurve(peakToProccess.getCurveId());

    for (int i = 0; i < peaksAndBaseLinesObjectArray.length; i++) {
      peakToProccess = ((BaseLineAndPeak) peaksAndBaseLinesObjectArray[i]).getPeak();
      curve = curvesServices.getCurve(peakToProccess.getCurveId());

      switch (curve.getPlayType()) {
        case PLAYBLANK:
          // An existing list for the key is kept. A new list is created only the first time the
          // key is seen.
          if (peakDataMap.containsKey(curve.getPlayType().name()))
            ;
          else
            peakDataMap.put(curve.getPlayType().name(), new ArrayList<>());
          peakDataMap.get(curve.getPlayType().name()).add(peakToProccess);
          break;
        case PLAYSAMPLE:
          if (peakDataMap.containsKey(curve.getPlayType().name()))
            ;
          else
            peakDataMap.put(curve.getPlayType().name(), new ArrayList<>());
          peakDataMap.get(curve.getPlayType().name()).add(peakToProccess);
          break;
        case PLAYSTANDARD:
          String name = curve.getPlayType().name() + "_" + curve.getIndexAddition();
          if (peakDataMap.containsKey(name))
            ;
          else
            peakDataMap.put(name, new ArrayList<>());
          peakDataMap.get(name).add(peakToProccess);

          break;
        default:
          break;

      }
    }
    return peakDataMap;
  }


  /**
   * Generate a sorted collection of baselinesAndPeaks in the same order of the curves id
   * 
   * @param substanceData
   * @return sortedCollection
   */
  Object[] getSortedBaseLineAndPeaks(SubstanceData substanceData) {

    return substanceData.getBaselinesAndPeaksOfCurvesMap()
        .values()
        .stream()
        .sorted(new Comparator<BaseLineAndPeak>() {
          @Override
          public int compare(BaseLineAndPeak o1, BaseLineAndPeak o2) {
            return (int) (o1.getPeak().getCurveId() - o2.getPeak().getCurveId());
          }
        })
        .toArray();
  }


  /**
   * Opens the first page of each pass with instrument, sensor, user and report settings.
   */
  private void generateGeneralInformation(boolean[] sectionsToPrint) throws IOException {

    pdfHelper.addNewPage();

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.generalinfo"));

    pdfHelper.addNewLine(messages.getString("reports.softwareversion") + ": "
        + determination.getDeterminationParameters().getSoftwareVersion());

    pdfHelper.addNewLine(messages.getString("reports.instrument") + ": "
        + determination.getDeterminationParameters().getInstrument());

    pdfHelper.addNewLine(messages.getString("reports.sensor") + ": "
        + determination.getDeterminationParameters().getSensor());

    pdfHelper
        .addNewLine(messages.getString("reports.username") + ": " + determination.getDeterminationParameters().getUserName());

    String STRING_YES = messages.getString("yes");
    String STRING_NO = messages.getString("no");

    if (determination.getDeterminationParameters().isGenerateReport()) {
      pdfHelper.addNewLine(messages.getString("reports.generatereport") + ": " + STRING_YES);

    } else {
      pdfHelper.addNewLine(messages.getString("reports.generatereport") + ": " + STRING_NO);
    }

    // The sections listed here come from the report configuration saved with the determination,
    // not from the flags chosen for this print. The array must hold at least five entries when
    // report generation is enabled.
    boolean[] vecReportSections = determination.getDeterminationParameters().getReportConfiguration();

    String sSections = messages.getString("reports.sections") + ": ";

    if (!determination.getDeterminationParameters().isGenerateReport()) {
      sSections += "-";
    } else {

      if (vecReportSections[0]) {
        sSections += messages.getString("reports.results") + " / ";
      }

      if (vecReportSections[1]) {
        sSections += messages.getString("reports.evaluation") + " / ";
      }

      if (vecReportSections[2]) {
        sSections += messages.getString("reports.curves") + " / ";
      }

      if (vecReportSections[3]) {
        sSections += messages.getString("reports.method") + " / ";
      }

      if (vecReportSections[4]) {
        sSections += messages.getString("reports.procedure") + " / ";
      }

      // Removes the separator after the last listed section, so results and curves give "Sections:
      // Results / Curves". If none are enabled the line ends right after the label.
      if (sSections.endsWith(" / ")) {
        sSections = sSections.substring(0, sSections.length() - 3);
      }
    }

    pdfHelper.addNewLine(sSections);
  }

  /**
   * Generates the sample information data
   * 
   * @throws IOException
   */
  private void generateResults() throws IOException {
    pdfHelper.addColoredSectionTitle(messages.getString("reports.results"), Color.LIGHT_GRAY);

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.determinationinformation"));

    pdfHelper.addNewLine(messages.getString("reports.filename") + ": "
        + (DataStore.getInstance().getDeterminationFilename() == null ? "-" : DataStore.getInstance().getDeterminationFilename()));

    pdfHelper.addNewLine(messages.getString("reports.dateandtime") + ": "
        + determination.getDeterminationParameters().getDateTime());

    pdfHelper.addNewLine(messages.getString("reports.original") + ": "
        + (determination.getDeterminationParameters().isOriginal() ? messages.getString("yes") : messages
            .getString("no")));

    pdfHelper.addNewLine(messages.getString("reports.dateandtimemodified") + ": "
        + determination.getDeterminationParameters().getDateTimeModified());

    pdfHelper
        .addNewLine(messages.getString("reports.sampleid") + ": " + determination.getDeterminationParameters().getSample());

    pdfHelper.addNewLine(messages.getString("reports.methodname") + ": "
        + determination.getDeterminationParameters().getMethodName());

    // Remarks
    createRemarks();


    pdfHelper.addNewLine(messages.getString("reports.totalcellvolume") + " (mL): "
        + determination.getDeterminationParameters().getActionsParam().getSampleTotalCellVolume());

    pdfHelper.addNewLine(messages.getString("reports.samplevolume") + " (mL): "
        + determination.getDeterminationParameters().getActionsParam().getSampleVolume());

    // Table
    Map<String, SubstanceData> calculatesMap = determination.getCalculatesOfSustancesMap();

    // Count the active substances that have calculated data
    int totalSubstancesActive = 0;
    // Only substances that are active and also have calculated data are counted, so the table has
    // exactly one row for each of them. This loop and the filling loop below must use the same
    // condition to keep the row count right.
    for (Substance substance : determination.getDeterminationParameters().getListSubstances()) {

      if (substance.isActive() && calculatesMap.containsKey(substance.getName())) {
        totalSubstancesActive++;
      }

    }

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.results"));
    String[][] results = new String[totalSubstancesActive + 1][4];

    results[0][0] = messages.getString("reports.substance");
    results[0][1] = messages.getString("reports.concentration");
    results[0][2] = messages.getString("reports.absdeviation");
    results[0][3] = messages.getString("reports.relativedeviation");

    // With no matching substance the table has only its header row. Otherwise the first data row
    // is replaced by the loop below.
    if (totalSubstancesActive >= 1) {
      results[1][0] = "-";
      results[1][1] = "-";
      results[1][2] = "-";
      results[1][3] = "-";
    }

    int i = 1;
    String[] substanceRow;

    SubstanceData substanceData;
    for (Substance substance : determination.getDeterminationParameters().getListSubstances()) {

      if (substance.isActive() && calculatesMap.containsKey(substance.getName())) {
        substanceData = calculatesMap.get(substance.getName());

        substanceRow = new String[results[0].length];
        results[i++] = substanceRow;

        substanceRow[0] = substanceData.getName();
        // Concentration and both deviations are already strings in SubstanceData and are printed
        // as stored.
        substanceRow[1] = substanceData.getConcentration();
        substanceRow[2] = substanceData.getASD();
        substanceRow[3] = substanceData.getRSD();
      }

    }

    pdfHelper.drawTable(results, true, Color.WHITE, Color.LIGHT_GRAY, new Color(0, 178, 169));
  }
}
