/*
 * Base for PDF report generators: holds the output file, a PDFHelper set up for A4 pages and the
 * message bundle from PersistenceUtils, all shared with subclasses through protected fields.
 */
package com.fenlenix.gui.pdf;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class ReportHelper {

  protected PDFHelper pdfHelper;
  protected File fileToSave;
  protected ResourceBundle messages;

  public static final Color COLOR_BLACK_50 = new Color(156, 156, 159);
  public static final Color COLOR_HEADER = Color.WHITE;

  public ReportHelper(File fileToSave) throws IOException, URISyntaxException {
    this.fileToSave = fileToSave;
    pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
    messages = PersistenceUtils.getInstance().getMessages();
  }

}
