package com.fenlenix.gui.pdf.test;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * Command-line demo: writes a one-page PDF with Unicode text, using a TrueType font loaded from a
 * fixed path.
 */
public final class EmbeddedFonts
{
    /**
     * Only static main is used, so instances are blocked.
     */
    private EmbeddedFonts() {}

    public static void main(String[] args) throws IOException
    {
        // Create a new document
        PDDocument document = new PDDocument();

        // Create a new page with A4 format
        PDPage page = new PDPage(PDRectangle.A4);

        // Add the page to the document.
        document.addPage(page);

        // Load a TrueType font to be embedded in the document
        final String PATH = "e:/temp/arialuni.ttf";
        // The font is tied to this document so the glyphs it uses are embedded; showText fails on
        // characters the font has no glyph for.
        PDType0Font font = PDType0Font.load(document, new File(PATH));

        // Start a new content stream which will "hold" the to be created content
        PDPageContentStream stream = new PDPageContentStream(document, page);

        // Define a text content stream using the selected font, moving the cursor and drawing the text
        stream.beginText();
        stream.setFont( font, 12 );
        // Line spacing is 120% of the 12 pt font size, 14.4 pt, which each newLine() moves down
        // by. It must be set before the first newLine().
        stream.setLeading(12f * 1.2d);
        // First baseline at x=50, y=600 points, measured from the bottom-left corner of the A4
        // page.
        stream.newLineAtOffset( 50, 600 );
        stream.showText("PDFBox Unicode with Embedded TrueType Font");
        stream.newLine();
        stream.showText("Supports full Unicode text ?");
        stream.newLine();
        stream.showText("Rusu: English \u0440\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a Ti\u1ebfng Vi\u1ec7t");
        stream.newLine();
        stream.showText("Chinu: \u4fdd");
        stream.endText();

        // Make sure that the content stream is closed:
        stream.close();

        // Save the results and ensure that the document is properly closed:
        document.save("e:/temp/example.pdf");
        // The content stream must already be closed when save runs.
        document.close();

        System.out.println("OK");

    }
}
