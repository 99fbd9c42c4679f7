/*
 * Manual check of PDFHelper: builds an A4 document, loads the universal font, sets a header and
 * writes a line mixing CJK and Latin text twice, the second call with the extra true flag, then
 * saves to a fixed path. main prints OK only when no exception was thrown.
 */
package com.fenlenix.gui.pdf;

import java.awt.Color;
import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class TestPDF {

  static void test1() throws IOException, URISyntaxException {

    PDFHelper pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
    pdfHelper.createNewDocument();

    pdfHelper.loadUniversalFont();
    pdfHelper.setTableSizeFont(pdfHelper.getTextSizeFont() - 4);
    pdfHelper.setHeader("topHeader", "headerTitle", new Color(0, 178, 169));
    pdfHelper.addNewLine("循环伏安法预处理 Hola mundo");
    pdfHelper.addNewLine("循环伏安法预处理 Hola mundo", true);

    pdfHelper.saveDocument("e:/temp/test.pdf");

  }

  public static void main(String[] args) {

    try {
      test1();
      System.out.println("OK");
    } catch (IOException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

}
