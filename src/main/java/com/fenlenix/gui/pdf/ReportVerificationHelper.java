/*
 * Renders a list of VerificationScriptAction results into a PDF verification report, saves it to
 * the file given to ReportHelper and opens it when the desktop allows. generateReport runs
 * generateDocument twice: the first pass only learns the page count, then a fresh PDFHelper told
 * that total repeats the rendering and is saved. For each action a new page starts unless the type
 * is VOLTAGE_BAND, followed by general information, a comments section and a test results section,
 * both picked by verification type. The inherited pdfHelper field is swapped between passes, and
 * the formats set in the constructor serve all result tables.
 */
package com.fenlenix.gui.pdf;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.menu.ShowVersionsAction;
import com.fenlenix.gui.scripts.actions.VerificationScriptAction;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.verification.EnumVerificationType;
import com.fenlenix.impl.dropview.model.verification.VoltageBandStruct;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class ReportVerificationHelper extends ReportHelper {

  /**
   * Four en/UK number formats, so decimals always print with a point whatever the default locale;
   * patterns are applied in the constructor. The variable ones drop trailing zeros, the fixed ones
   * pad: 2.5 gives 2.5 with ###.##### and 2.50000 with 0.00000. Rounding follows the DecimalFormat
   * default, half-even.
   */
  DecimalFormat decimalFormat_5digits_variable = (DecimalFormat) NumberFormat
      .getNumberInstance(new Locale("en", "UK"));
  DecimalFormat decimalFormat_5digits_fixed;
  DecimalFormat decimalFormat_2digits_fixed;
  DecimalFormat decimalFormat_2digits_variable;

  /**
   * Each format is its own instance, so applying one pattern leaves the others unchanged.
   */
  public ReportVerificationHelper(File fileToSave) throws IOException, URISyntaxException {
    super(fileToSave);
    decimalFormat_5digits_variable.applyPattern("###.#####");

    decimalFormat_5digits_fixed = (DecimalFormat) NumberFormat
        .getNumberInstance(new Locale("en", "UK"));
    decimalFormat_5digits_fixed.applyPattern("0.00000");

    decimalFormat_2digits_fixed = (DecimalFormat) NumberFormat
        .getNumberInstance(new Locale("en", "UK"));
    decimalFormat_2digits_fixed.applyPattern("0.00");

    decimalFormat_2digits_variable = (DecimalFormat) NumberFormat
        .getNumberInstance(new Locale("en", "UK"));
    decimalFormat_2digits_variable.applyPattern("#.##");
  }

  /**
   * The action list is rendered once per pass, so its content must not change between passes or
   * the page total will not match the saved document.
   */
  public void generateReport(List<VerificationScriptAction> listVerificationActions)
      throws IOException, URISyntaxException {

    // Generem el PDF "dummy" per tal de poder calcular el nombre de pàgines total.
    generateDocument(listVerificationActions);

    // Obtenim el número de pàgines total
    int totalPages = pdfHelper.getPageCounter() - 1;

    // The first pass's document is closed and never saved; its only output is totalPages.
    pdfHelper.closeDocument();

    // Creem la classe buida per tornar a generar el PDF amb una correcta numeració de pàgines.
    pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
    // Set before generateDocument so the total is known while the second pass adds pages.
    pdfHelper.setPageTotal(totalPages);

    // Tornem a generar el PDF's vàlid.
    generateDocument(listVerificationActions);

    // Guardem el fitxer generat.
    pdfHelper.saveDocument(fileToSave.getAbsolutePath());
    // Without desktop support the report is still saved, just not opened; Desktop.open throws
    // IOException when no application is associated with the file type.
    if (Desktop.isDesktopSupported()) {
      Desktop.getDesktop().open(fileToSave);
    }
  }

  /**
   * Each call begins with createNewDocument, so both passes start from an empty document on
   * whichever helper pdfHelper holds at the time.
   */
  private void generateDocument(List<VerificationScriptAction> listVerificationActions)
      throws IOException, URISyntaxException {

    pdfHelper.createNewDocument();
    pdfHelper.loadUniversalFont();
    // Tables use a font four points smaller than the body text.
    pdfHelper.setTableSizeFont(pdfHelper.getTextSizeFont() - 4);
    pdfHelper.setHeader(messages.getString("verification.report.pdf.header"),
        messages.getString("reports.report"), ReportHelper.COLOR_HEADER);
    // The timestamp is taken anew in each pass, so the two passes can print different times; only
    // the second is saved.
    pdfHelper.setFooter(messages.getString("reports.tested") + ": "
        + Utils.generateDateTimeNowUTC(), true);

    for (VerificationScriptAction action : listVerificationActions) {
      // Nova VerificationScriptAction, afegim nova pàgina. Excepte VOLTAGE_BAND, que cap a la
      // mateixa pàgina.
      if (action.getVerificationType() != EnumVerificationType.VOLTAGE_BAND) {
        pdfHelper.addNewPage();
      }

      // 0.- General information.
      createGeneralInformation();

      // 1.- Comments.
      switch (action.getVerificationType()) {
        case VOLTAGE_BAND:
          section_1_comments_voltageBand(action);
          break;
        case RANGE_2:
        case RANGE_3:
        case RANGE_4:
        case RANGE_5:
        case RANGE_6:
        case RANGE_7:
        case RANGE_8:
          section_1_comments_range2to8(action);
          break;
        case RANGE_AUTO:
          section_1_comments_rangeAuto(action);
          break;
      }

      // 2.- Test results.
      pdfHelper.addNewLine("");
      pdfHelper.addNewLine("");
      pdfHelper
          .addSectionTitle(messages.getString("verification.report.pdf.resistorband.testresults"));
      pdfHelper.addNewLine("");
      switch (action.getVerificationType()) {
        case VOLTAGE_BAND:
          section_2_test_results_voltageBand(action);
          break;
        case RANGE_2:
        case RANGE_3:
        case RANGE_4:
        case RANGE_5:
        case RANGE_6:
        case RANGE_7:
        case RANGE_8:
          section_2_test_results_range2to8(action);
          break;
        case RANGE_AUTO:
          section_2_test_results_rangeAuto(action);
          break;
      }
    }
  }

  /**
   * Writes software version, instrument serial, fixed sensor and user texts from the bundle, test
   * start time and method name, ending with a blank line.
   */
  private void createGeneralInformation() throws IOException {

    pdfHelper.addUnderlinedSectionTitle(messages.getString("reports.generalinfo"));
    pdfHelper.addNewLine(messages.getString("reports.softwareversion") + ": "
        + MainFrame.getInstance().getSoftwareVersion());

    // When DataStore has no serial number, requestSerialNumber is called and the store read again;
    // a BusinessException is only printed, and a still missing number shows as "-". Since this
    // block runs per action, the request repeats for each action while the number stays null.
    String serialNumber = DataStore.getInstance().getDeviceSerialNumber();
    try {
      if (serialNumber == null) {
        ShowVersionsAction.requestSerialNumber();
        serialNumber = DataStore.getInstance().getDeviceSerialNumber();
      }
    } catch (BusinessException e) {
      e.printStackTrace();
    }

    serialNumber = (serialNumber == null) ? "-" : serialNumber;
    pdfHelper.addNewLine(messages.getString("reports.instrument") + ": " + serialNumber);

    pdfHelper.addNewLine(messages.getString("reports.sensor") + ": "
        + messages.getString("reports.sensor.text"));
    pdfHelper.addNewLine(messages.getString("reports.username") + ": "
        + messages.getString("reports.username.text"));

    // The start time comes from the current determination in DataStore, so every action in the
    // report shows the same value.
    pdfHelper.addNewLine(messages.getString("reports.teststart")
        + ": "
        + DataStore.getInstance().getDetermination().getDeterminationParameters()
            .getDateTime());

    pdfHelper.addNewLine(messages.getString("reports.methodname") + ": "
        + messages.getString("reports.verificationmethodname"));
    pdfHelper.addNewLine("");
  }

  /**
   * The exact comparison with 1200 picks the dummy cell text: 1200.0 gives it, while 1000 or
   * 1199.999 gives the dummy resistor text. The text begins with the resistance as formatted by
   * VerificationScriptAction.resistanceValueString.
   */
  private void section_1_comments_range2to8(VerificationScriptAction action) throws IOException {

    // 1.- Title box.
    pdfHelper.addColoredSectionTitle(messages.getString("verification.report.pdf.resistorband.title"), Color.LIGHT_GRAY);

    // 2.- The name of the range.
    String sMessageRange = action.getVerificationType().getDescription();
    pdfHelper.addUnderlinedSectionTitle(sMessageRange);

    // 3.- Comments.
    String sMessage;
    double resistanceValue = action.getResistance();

    if (resistanceValue == 1200) {
      sMessage = VerificationScriptAction.resistanceValueString(resistanceValue) + " "
          + messages.getString("verification.report.pdf.dummycelltest");
    } else {
      sMessage = VerificationScriptAction.resistanceValueString(resistanceValue) + " "
          + messages.getString("verification.report.pdf.dummyresistortest");
    }

    pdfHelper.addNewLine(sMessage);

  }

  /**
   * Produces the same title, range name and resistance text as section_1_comments_range2to8, with
   * the same 1200 rule.
   */
  private void section_1_comments_rangeAuto(VerificationScriptAction action) throws IOException {

    // 1.- Title box.
    pdfHelper.addColoredSectionTitle(messages.getString("verification.report.pdf.resistorband.title"), Color.LIGHT_GRAY);

    // 2.- The name of the range.
    String sMessageRange = action.getVerificationType().getDescription();
    pdfHelper.addUnderlinedSectionTitle(sMessageRange);

    // 3.- Comments.
    String sMessage;
    double resistanceValue = action.getResistance();

    if (resistanceValue == 1200) {
      sMessage = VerificationScriptAction.resistanceValueString(resistanceValue) + " "
          + messages.getString("verification.report.pdf.dummycelltest");
    } else {
      sMessage = VerificationScriptAction.resistanceValueString(resistanceValue) + " "
          + messages.getString("verification.report.pdf.dummyresistortest");
    }

    pdfHelper.addNewLine(sMessage);

  }

  /**
   * Unlike the range variants, no range name is written and the resistor text is used whatever the
   * resistance.
   */
  private void section_1_comments_voltageBand(VerificationScriptAction action) throws IOException {

    // 1.- Title box.
    pdfHelper.addColoredSectionTitle(messages.getString("verification.report.pdf.voltageband.title"), Color.LIGHT_GRAY);

    double resistanceValue = action.getResistance();
    String sMessage = VerificationScriptAction.resistanceValueString(resistanceValue) + " "
        + messages.getString("verification.report.pdf.dummyresistortest");

    pdfHelper.addNewLine(sMessage);
  }

  /**
   * Draws the action's single image, then a table checking the measured currents at the start and
   * end voltages, then the maximum error table.
   */
  private void section_2_test_results_range2to8(VerificationScriptAction action) throws IOException {

    // 1.- Graphics.
    List<BufferedImage> listImages = new ArrayList<BufferedImage>();
    listImages.add(action.getBufferedImage());
    pdfHelper.addImagesGrid(listImages, 1, 1, 0.45F, 4, 4);

    // 2.- Resultant table.
    double dCurrent1 = -action.getCoeficDiv();
    double dCurrent2 = action.getCoeficDiv();

    double dCurrentTolerance = action.getCoeficDiv() * action.getTolerance();

    double dCurrent1allowedBegin = dCurrent1 - dCurrentTolerance;
    double dCurrent1allowedEnd = dCurrent1 + dCurrentTolerance;

    double dCurrent2allowedBegin = dCurrent2 - dCurrentTolerance;
    double dCurrent2allowedEnd = dCurrent2 + dCurrentTolerance;

    // getCurrentBegin is checked against the negative nominal and getCurrentEnd against the
    // positive one.
    double dCurrent1Measured = action.getCurrentBegin();
    double dCurrent2Measured = action.getCurrentEnd();

    // Both bounds are inclusive; with the ranges above a measured 2.47 passes and 2.6 fails.
    String sPassed1 = (dCurrent1Measured >= dCurrent1allowedBegin
        && dCurrent1Measured <= dCurrent1allowedEnd) ? messages
        .getString("verification.report.pdf.resistorband.result.passed") : messages
        .getString("verification.report.pdf.resistorband.result.failed");

    String sPassed2 = (dCurrent2Measured >= dCurrent2allowedBegin
        && dCurrent2Measured <= dCurrent2allowedEnd) ? messages
        .getString("verification.report.pdf.resistorband.result.passed") : messages
        .getString("verification.report.pdf.resistorband.result.failed");

    // Header row plus one row per voltage, six columns each; ranges use the variable format while
    // measured values always show five decimals, so 2.47 prints as 2.47000 µA.
    String[][] vecTableResults = new String[][]{
        { "", messages.getString("verification.report.pdf.table.nominalvalue"),
            messages.getString("verification.report.pdf.table.tolerance"),
            messages.getString("verification.report.pdf.table.allowedrange"),
            messages.getString("verification.report.pdf.table.measuredvalue"),
            messages.getString("verification.report.pdf.table.result") },
        {
            action.getEbegin() + " V",
            decimalFormat_5digits_variable.format(dCurrent1) + " \u00b5A",
            "± " + decimalFormat_5digits_variable.format(dCurrentTolerance) + " \u00b5A",
            decimalFormat_5digits_variable.format(dCurrent1allowedBegin) + " \u00b5A .. "
                + decimalFormat_5digits_variable.format(dCurrent1allowedEnd) + " \u00b5A ",
            decimalFormat_5digits_fixed.format(dCurrent1Measured) + " \u00b5A",
                sPassed1 },
            {
            action.getEend() + " V",
            decimalFormat_5digits_variable.format(dCurrent2) + " \u00b5A",
            "± " + decimalFormat_5digits_variable.format(dCurrentTolerance) + " \u00b5A",
            decimalFormat_5digits_variable.format(dCurrent2allowedBegin) + " \u00b5A .. "
                + decimalFormat_5digits_variable.format(dCurrent2allowedEnd) + " \u00b5A ",

                decimalFormat_5digits_fixed.format(dCurrent2Measured) + " \u00b5A",
                sPassed2 } };

    pdfHelper.drawTable(vecTableResults, true, Color.WHITE, Color.WHITE, new Color(0, 178, 169));

    // 3.- Tested ranges table.
    double dErrorPercent = action.getErrorPercent();
    action.getDifMax();
    double dTolerancePercent = action.getTolerance() * 100;
    String sPassedFailed = (dErrorPercent <= dTolerancePercent) ? messages
        .getString("verification.report.pdf.resistorband.result.passed") : messages
        .getString("verification.report.pdf.resistorband.result.failed");

    vecTableResults = new String[][]{
        { "", messages.getString("verification.report.pdf.table.maxerror"),
            messages.getString("verification.report.pdf.table.tolerance"),
            messages.getString("verification.report.pdf.table.result") },
        { action.getVerificationType().getDescription(),
            decimalFormat_2digits_fixed.format(dErrorPercent) + " %",
            decimalFormat_2digits_variable.format(dTolerancePercent) + " %",
            sPassedFailed } };

    pdfHelper.drawTable(vecTableResults, true, Color.WHITE, Color.WHITE, new Color(0, 178, 169));
  }

  /**
   * Same image and maximum error table as the range 2 to 8 results, without the current table.
   */
  private void section_2_test_results_rangeAuto(VerificationScriptAction action) throws IOException {

    // 1.- Graphics.
    List<BufferedImage> listImages = new ArrayList<BufferedImage>();
    listImages.add(action.getBufferedImage());
    pdfHelper.addImagesGrid(listImages, 1, 1, 0.45F, 4, 4);

    // 3.- Tested ranges table.
    double dErrorPercent = action.getErrorPercent();
    action.getDifMax();
    double dTolerancePercent = action.getTolerance() * 100;
    String sPassedFailed = (dErrorPercent <= dTolerancePercent) ? messages
        .getString("verification.report.pdf.resistorband.result.passed") : messages
        .getString("verification.report.pdf.resistorband.result.failed");

    String[][] vecTableResults = new String[][]{
        { "", messages.getString("verification.report.pdf.table.maxerror"),
            messages.getString("verification.report.pdf.table.tolerance"),
            messages.getString("verification.report.pdf.table.result") },
        { action.getVerificationType().getDescription(),
            decimalFormat_2digits_fixed.format(dErrorPercent) + " %",
            decimalFormat_2digits_variable.format(dTolerancePercent) + " %",
            sPassedFailed } };

    pdfHelper.drawTable(vecTableResults, true, Color.WHITE, Color.WHITE, new Color(0, 178, 169));

  }

  /**
   * Builds one header row plus one row per VoltageBandStruct, taking each cell's text and the pass
   * flag from the struct; an empty list gives a table with only the header row.
   */
  private void section_2_test_results_voltageBand(VerificationScriptAction action)
      throws IOException {

    // 1.- Results table.
    List<VoltageBandStruct> listVoltageBandStruct = action.getListVoltageBandStruct();

    String[][] vecTableResults = new String[listVoltageBandStruct.size() + 1][6];
    vecTableResults[0][0] = "";
    vecTableResults[0][1] = messages.getString("verification.report.pdf.table.nominalvalue");
    vecTableResults[0][2] = messages.getString("verification.report.pdf.table.tolerance");
    vecTableResults[0][3] = messages.getString("verification.report.pdf.table.allowedrange");
    vecTableResults[0][4] = messages.getString("verification.report.pdf.table.measuredvalue");
    vecTableResults[0][5] = "";

    int iRow = 1;
    for (VoltageBandStruct voltageBandStruct : listVoltageBandStruct) {

      vecTableResults[iRow][0] = voltageBandStruct.getVoltageString() + " V";
      vecTableResults[iRow][1] = voltageBandStruct.getNominalValueString() + " \u00b5A";
      vecTableResults[iRow][2] = "±" + voltageBandStruct.getToleranceString() + " \u00b5A";
      vecTableResults[iRow][3] = voltageBandStruct.getAllowedRangeString();
      vecTableResults[iRow][4] = voltageBandStruct.getMeasuredValueString() + " \u00b5A";
      vecTableResults[iRow][5] = (voltageBandStruct.testPassed()) ? messages
          .getString("verification.report.pdf.resistorband.result.passed") : messages
          .getString("verification.report.pdf.resistorband.result.failed");

      iRow++;
    }

    // All result tables in this class are drawn with the same colour arguments.
    pdfHelper.drawTable(vecTableResults, true, Color.WHITE, Color.WHITE, new Color(0, 178, 169));
  }
}
