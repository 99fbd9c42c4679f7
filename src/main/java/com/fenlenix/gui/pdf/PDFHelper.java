package com.fenlenix.gui.pdf;

import com.fenlenix.gui.utils.ImageUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Class to generate PDF reports.
 */
public class PDFHelper {

    /**
     * Margins, page size and the title gap are fixed at construction. Fonts, sizes and colours may
     * change between calls and affect only what is drawn afterwards.
     */
    private final PDRectangle pageSize;
    private final int topMargin;
    private final int bottomMargin;
    private final int rightMargin;
    private final int leftMargin;
    private PDDocument document;
    private PDPageContentStream contentStream;
    private PDPage page;
    private PDFont textFont;
    private int textSizeFont;
    private PDFont titleFont;
    private int titleSizeFont;
    private PDFont sectionFont;
    private int sectionSizeFont;
    private float[] cursor;
    private Color textColor;
    private int interLineSpace;
    private PDFont tableFont;
    private int tableSizeFont;
    private Color tableTextColor;
    private final int vGapForTitles;
    private String topHeader;
    private String headerTitle;
    private String leftFooter;
    private Color headerColor;
    private int pageCounter;
    private int pageTotal;
    private boolean showPageCounter;
    private final float cellHorizontalMargin = 5;
    private final int footerGap = 8;

    /**
     * Titles default to sizeFont + 8 and sections to sizeFont + 4. Example: 10 gives 18 and 14.
     * page stays null until addNewPage, so drawing calls need a page first.
     */
    public PDFHelper(PDRectangle pageSize, int sizeFont, int topMargin, int bottomMargin, int leftMargin, int rightMargin, int interLineSpace) {
        this.pageSize = pageSize;
        this.interLineSpace = interLineSpace;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;

        textFont = PDType1Font.TIMES_ROMAN;
        textSizeFont = sizeFont;

        titleFont = PDType1Font.TIMES_BOLD;
        titleSizeFont = sizeFont + 8;

        sectionSizeFont = sizeFont + 4;
        sectionFont = PDType1Font.TIMES_BOLD;

        tableFont = PDType1Font.TIMES_ROMAN;
        tableSizeFont = sizeFont;

        cursor = new float[2];
        cursor[0] = leftMargin;
        cursor[1] = 0;

        contentStream = null;
        textColor = Color.BLACK;
        tableTextColor = Color.BLACK;
        vGapForTitles = 8;
        topHeader = null;
        headerTitle = null;
        leftFooter = null;
        pageCounter = 1;
        pageTotal = 0;
        showPageCounter = true;

    }

    /**
     * Set the header options. Set null for not show topHeaderText or
     * headerTitleText.
     */
    void setHeader(String topHeaderText, String headerTitleText, Color headerTitleColor) {
        topHeader = topHeaderText;
        headerTitle = headerTitleText;
        headerColor = headerTitleColor;
    }

    /**
     * Set footer options. Set null for text footer or activate/deactivate page
     * counter.
     */
    void setFooter(String trailerText, boolean showPageCounter) {
        leftFooter = trailerText;
        this.showPageCounter = showPageCounter;
    }

    public Color getTableTextColor() {
        return tableTextColor;
    }

    public void setTableTextColor(Color tableTextColor) {
        this.tableTextColor = tableTextColor;
    }

    public int getInterLineSpace() {
        return interLineSpace;
    }

    public void setInterLineSpace(int interLineSpace) {
        this.interLineSpace = interLineSpace;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public PDFont getTextFont() {
        return textFont;
    }

    public void setTextFont(PDFont textFont) {
        this.textFont = textFont;
    }

    public int getTextSizeFont() {
        return textSizeFont;
    }

    public void setTextSizeFont(int sizeFont) {
        this.textSizeFont = sizeFont;
    }

    public PDFont getTableFont() {
        return tableFont;
    }

    public void setTableFont(PDType1Font tableFont) {
        this.tableFont = tableFont;
    }

    public int getTableSizeFont() {
        return tableSizeFont;
    }

    public void setTableSizeFont(int tableSizeFont) {
        this.tableSizeFont = tableSizeFont;
    }

    public PDFont getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(PDFont titleFont) {
        this.titleFont = titleFont;
    }

    public int getTitleSizeFont() {
        return titleSizeFont;
    }

    public void setTitleSizeFont(int sizeTitleFont) {
        this.titleSizeFont = sizeTitleFont;
    }

    public PDFont getSectionFont() {
        return sectionFont;
    }

    public void setSectionFont(PDFont sectionFont) {
        this.sectionFont = sectionFont;
    }

    public int getSectionSizeFont() {
        return sectionSizeFont;
    }

    public void setSectionSizeFont(int sectionSizeFont) {
        this.sectionSizeFont = sectionSizeFont;
    }

    public PDRectangle getPageSize() {
        return pageSize;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getSizeFont() {
        return textSizeFont;
    }

    public void setSizeFont(int sizeFont) {
        this.textSizeFont = sizeFont;
    }

    public void setFont(PDFont font, int sizeFont) {
        this.textFont = font;
        this.textSizeFont = sizeFont;
    }

    public void closeDocument() throws IOException {
        if (contentStream != null) {
            contentStream.close();
        }
        if (document != null) {
            document.close();
        }
    }

    public void createNewDocument() throws IOException {
        // Any previous document and stream are closed before a fresh document replaces them.
        this.closeDocument();
        document = new PDDocument();
        pageCounter = 1;
    }

    public void saveDocument(String fileName) throws IOException {
        // The open content stream must be closed before saving, or the last page's drawing is not
        // written out.
        if (contentStream != null) {
            contentStream.close();
        }
        document.save(fileName);
        document.close();
    }

    public void addNewPage() throws IOException {

        // The previous page's stream is finished before a new one is opened for the new page.
        if (contentStream != null) {
            contentStream.close();
        }

        page = new PDPage(pageSize);
        document.addPage(page);

        // APPEND with compression adds a compressed stream after any existing page content.
        contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

        // Create footer

        createFooter();

        // Update cursor position
        this.resetCursor();

        // Create header
        createHeader();

        // This runs only after createFooter has printed the number, so the first page shows 1.
        // After the call, pageCounter holds the number of the next page to be created.
        pageCounter++;

    }

    /**
     * Resets the cursor to the upper corner of the page.
     *
     * @throws IOException
     */
    public void resetCursor() throws IOException {
        this.cursor = new float[2];
        this.cursor[0] = 0 + leftMargin;
        // The top of the writable area is the page height minus the top margin.
        this.cursor[1] = page.getMediaBox().getHeight() - topMargin;
    }

    /**
     * Adds a BufferedImage with the given scale in the (x,y) position
     *
     * @param bImage
     * @param scale
     * @throws IOException
     */
    public void addImage(BufferedImage bImage, float scale, int x, int y) throws IOException {
        PDImageXObject image = LosslessFactory.createFromImage(document, bImage);
        // PDF coordinates start at the bottom-left corner, so (x, y) is the image's lower-left
        // corner. Width and height are the pixel size times scale.
        contentStream.drawImage(image, x, y, image.getWidth() * scale, image.getHeight() * scale);
    }

    /**
     * Adds an image to the actual page. This method computes automatically the
     * position in the page where the image is going to be inserted.
     *
     * @param image
     * @param scale
     * @param centered
     * @throws IOException
     */
    public void addCenteringImageInNewLine(String image, float scale, boolean centered) throws IOException {
        BufferedImage bImage = ImageIO.read(new File(image));
        PDImageXObject pdImage = LosslessFactory.createFromImage(document, bImage);
        float heightImage = pdImage.getHeight() * scale;
        float widthImage = pdImage.getWidth() * scale;

        // The image goes on a new page when its scaled height would reach the bottom margin.
        // Otherwise a blank line separates it from the previous content.
        if ((this.cursor[1] - bottomMargin - heightImage - textFont.getBoundingBox().getHeight() / 1000f) <= 0) {
            addNewPage();
        } else {
            addVoidLine(textFont, textSizeFont);
        }
        // Set horizontal position
        if (centered) {
            // Centering uses the full page width, not the space between the margins.
            this.cursor[0] = page.getMediaBox().getWidth() / 2f - widthImage / 2f;
        } else {
            this.cursor[0] = leftMargin;
        }
        // Write image
        this.cursor[1] -= heightImage;
        contentStream.drawImage(pdImage, cursor[0], cursor[1], widthImage, heightImage);
    }

    /**
     * Adds an image to the actual page. This method computes automatically the
     * position in the page where the image is going to be inserted.
     *
     * @param bImage
     * @param scale
     * @param centered
     * @param title - text printed above or below the image, null for none
     * @param titleInTheTop - true for printing the title above the image
     * @throws IOException
     */
    public void addCenteringImageInNewLine(BufferedImage bImage, float scale, boolean centered, String title, boolean titleInTheTop) throws IOException {

        PDImageXObject pdImage = LosslessFactory.createFromImage(document, bImage);

        float heightImage = pdImage.getHeight() * scale;
        float widthImage = pdImage.getWidth() * scale;

        // If the image cannot be printed in this page then we create a new page.
        if ((this.cursor[1] - bottomMargin - heightImage - textFont.getBoundingBox().getHeight() / 1000f) <= 0) {
            addNewPage();
        } else {
            addVoidLine(textFont, textSizeFont);
        }

        if (titleInTheTop && (title != null)) {
            contentStream.beginText();
            contentStream.setFont(textFont, textSizeFont);
            if (centered) {
                // The caption is centered on the page, or over the image when the image is
                // left-aligned.
                this.cursor[0] = page.getMediaBox().getWidth() / 2f - (textFont.getStringWidth(title) / 1000 * textSizeFont) / 2;

            } else {
                // When the image is left-aligned, the caption is centered over the image's width
                // starting at the left margin.
                this.cursor[0] = leftMargin + widthImage / 2f - (textFont.getStringWidth(title) / 1000 * textSizeFont) / 2;

            }
            this.cursor[1] -= (textFont.getBoundingBox().getHeight() * textSizeFont) / 1000;
            contentStream.newLineAtOffset(cursor[0], cursor[1]);
            contentStream.showText(title);
            contentStream.endText();

            // A fixed 4-point gap separates the caption from the image below it.
            this.cursor[1] -= 4;

        }

        // Set horizontal position
        if (centered) {
            this.cursor[0] = page.getMediaBox().getWidth() / 2f - widthImage / 2f;
        } else {
            this.cursor[0] = leftMargin;
        }
        // Write image
        this.cursor[1] -= heightImage;
        contentStream.drawImage(pdImage, cursor[0], cursor[1], widthImage, heightImage);

        if (!titleInTheTop && (title != null)) {
            contentStream.beginText();
            contentStream.setFont(textFont, textSizeFont);
            if (centered) {
                this.cursor[0] = page.getMediaBox().getWidth() / 2f - (textFont.getStringWidth(title) / 1000 * textSizeFont) / 2;

            } else {
                this.cursor[0] = leftMargin + widthImage / 2f - (textFont.getStringWidth(title) / 1000 * textSizeFont) / 2;

            }
            this.cursor[1] -= (textFont.getBoundingBox().getHeight() * textSizeFont) / 1000;
            contentStream.newLineAtOffset(cursor[0], cursor[1]);
            contentStream.showText(title);
            contentStream.endText();

            this.cursor[1] -= 4;

        }

    }

    public void addNewLines(String bitText) throws IOException {
        // We split the bigger text into a set of lines of text that fits into the current page

        List<String> lines = new ArrayList<>();
        String line;
        // Compute the available width
        float lineWidth = page.getMediaBox().getWidth() - leftMargin - rightMargin;

        // We construct each line
        line = "";
        for (int i = 0; i < bitText.length(); i++) {
            Character character = bitText.charAt(i);
            // A space is dropped when it would start a line, so wrapped lines never begin with a
            // blank.
            if ((character != ' ') || (!line.equals(""))) {
                // Take the next character
                Character nextCharacter;
                if (i + 1 < bitText.length()) {
                    nextCharacter = bitText.charAt(i + 1);
                } else {
                    nextCharacter = ' ';
                }
                // Add the current character
                line += character;
                // If the new line exceeds the available width
                if (textFont.getStringWidth(line) * textSizeFont / 1000 + textFont.getStringWidth("" + nextCharacter) * textSizeFont / 1000 >= lineWidth) {
                    // Decide how to print the end of the line
                    if ((nextCharacter == '.') || (nextCharacter == ' ')) {
                        line += nextCharacter;
                        i++;
                        // Jump over the next character
                    } else {
                        // We need to print a hyphen box at the end of each line
                        if ((character != '.') && (character != ' ')) {
                            line += "-";
                        }
                    }
                    // Add the line to the list of lines of text
                    lines.add(line);
                    line = "";
                }
            }
        }

        // Print last line
        if (!line.equals("")) {
            lines.add(line);
        }

        // Write each line of the list of lines to the new PDF document
        for (String lineToAdd : lines) {
            try {
                addNewLine(lineToAdd);
            } catch (IOException ex) {
                Logger.getLogger(PDFHelper.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }
    }

    /**
     * Adds a new line to the actual page. This method computes automatically
     * the position in the page where the text is going to be inserted.
     *
     * @param text
     * @throws IOException
     */
    public void addNewLine(String text) throws IOException {
        addNewLine(text, false);
    }

    public void addNewLine(String text, double sizeTextMargin) {

    }

    /**
     * Adds a new line to the actual page. This method computes automatically
     * the position in the page where the text is going to be inserted.
     *
     * @param text
     * @param isBold - true for write bold text
     * @throws IOException
     */
    public void addNewLine(String text, boolean isBold) throws IOException {

        addVoidLine(textFont, textSizeFont);

        // If the text cannot be printed in this page then we create a new page.
        if ((this.cursor[1] - bottomMargin - footerGap) <= 0) {
            addNewPage();
        }

        appendText(text, isBold);
    }

    public void addNewLine(String text, boolean isBold, double sizeTextMargin) throws IOException {

        addVoidLine(textFont, textSizeFont);

        // If the text cannot be printed in this page then we create a new page.
        if ((this.cursor[1] - bottomMargin - footerGap) <= 0) {
            addNewPage();
        }

        appendText(text, isBold, sizeTextMargin);
    }

    /**
     * Concatenates a new string of text at the end of the current line of text,
     * or creates a new line at the beginning of a new line.
     *
     * @param text
     * @throws IOException
     */
    public void appendText(String text) throws IOException {
        appendText(text, false);
    }

    /**
     * Concatenates a new string of text at the end of the current line of text,
     * or creates a new line at the beginning of a new line.
     *
     * @param text
     * @param isBold - true for write bold text
     * @throws IOException
     */
    public void appendText(String text, boolean isBold) throws IOException {

        contentStream.setNonStrokingColor(this.textColor);
        contentStream.setFont(textFont, textSizeFont);
        contentStream.beginText();
        // Set bold if it's necessary
        PDFont oldTextFont = textFont;
        if (isBold) {
            textFont = titleFont;
            contentStream.setFont(textFont, textSizeFont);
        }

        // Print text
        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        // Update horizontal cursor position
        cursor[0] += textFont.getStringWidth(text) * textSizeFont / 1000;

        contentStream.showText(text);

        // Re-set normaltextFont
        textFont = oldTextFont;
        contentStream.setFont(textFont, textSizeFont);
        contentStream.endText();
    }

    /**
     * Concatenates a new string of text at the end of the current line of text,
     * or creates a new line at the beginning of a new line.
     *
     * @param text
     * @param isBold - true for write bold text
     * @param sizeTextMargin - factor applied to the text font size
     * @throws IOException
     */
    public void appendText(String text, boolean isBold, double sizeTextMargin) throws IOException {

        // The size is the factor times the text size, rounded. Example: factor 1.5 at size 10
        // gives 15.
        int sizeTextNEW = (int) Math.round(sizeTextMargin * textSizeFont);

        contentStream.setNonStrokingColor(this.textColor);
        contentStream.setFont(textFont, sizeTextNEW);
        contentStream.beginText();
        // Set bold if it's necessary
        PDFont oldTextFont = textFont;
        if (isBold) {
            textFont = titleFont;
            contentStream.setFont(textFont, sizeTextNEW);
        }

        // Print text
        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        // Update horizontal cursor position
        cursor[0] += textFont.getStringWidth(text) * sizeTextNEW / 1000;

        contentStream.showText(text);

        // Re-set normaltextFont
        textFont = oldTextFont;
        // The stream font is reset to the normal size, but the cursor has already moved by the
        // width at the scaled size.
        contentStream.setFont(textFont, textSizeFont);
        contentStream.endText();
    }

    /**
     * Creates a void line using regular char size and interline space
     *
     * @throws IOException
     */
    public void addVoidLine() throws IOException {
        addVoidLine(textFont, textSizeFont);
    }

    /**
     * Creates a void line
     *
     * @param textFont - Font style for the font size
     * @param textSizeFont - Font size for the void line
     * @throws IOException
     */
    private void addVoidLine(PDFont textFont, int textSizeFont) throws IOException {
        // Go to new line
        this.cursor[0] = leftMargin;
        // The x position always returns to the left margin. The line drops by interLineSpace plus
        // one bounding-box height of the given font. This private method uses its own parameters,
        // which hide the fields of the same name.
        this.cursor[1] -= interLineSpace + (textFont.getBoundingBox().getHeight() / 1000) * textSizeFont;

        // If the text cannot be printed in this page then we create a new page.
        if ((this.cursor[1] - bottomMargin - footerGap - (textFont.getBoundingBox().getHeight() / 1000) * textSizeFont) <= 0) {
            addNewPage();
        }
    }

    /**
     * Adds a big and bold centered title
     *
     * @param text
     * @throws IOException
     */
    public void addCenteringTitle(String text) throws IOException {

        contentStream.setNonStrokingColor(this.textColor);
        contentStream.beginText();
        contentStream.setFont(titleFont, titleSizeFont);
        this.cursor[0] = page.getMediaBox().getWidth() / 2f - (titleFont.getStringWidth(text) / 1000 * titleSizeFont) / 2;

        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        contentStream.showText(text);
        contentStream.endText();

        addVoidLine();
    }

    /**
     * Adds a big bold colored title
     *
     * @param title
     * @param color
     * @param border
     * @throws IOException
     */
    public void addColoredCenteringTitle(String title, Color color, boolean border) throws IOException {
        addVoidLine();

        contentStream.setNonStrokingColor(color);

        // The band is placed on the baseline that addCenteringTitle will use next. It starts at
        // the descender depth and is one bounding-box height tall, so the title sits inside it.
        contentStream.addRect(leftMargin, cursor[1] + (titleFont.getBoundingBox().getLowerLeftY() / 1000) * titleSizeFont,
                page.getMediaBox().getWidth() - leftMargin - rightMargin,
                (titleFont.getBoundingBox().getHeight() * titleSizeFont) / 1000);

        if (border) {
            // The border uses the stream's current stroking colour, not the colour passed in.
            contentStream.fillAndStroke();
        } else {
            contentStream.fill();
        }
        addCenteringTitle(title);
    }

    /**
     * Adds a big bold colored section title
     *
     * @param title
     * @param color
     * @throws IOException
     */
    public void addColoredSectionTitle(String title, Color color) throws IOException {
        addVoidLine(sectionFont, sectionSizeFont);

        // A new page is needed when this title's descenders would fall below the bottom margin.
        if ((this.cursor[1] - bottomMargin + ((sectionFont.getBoundingBox().getLowerLeftY() * sectionSizeFont) / 1000)) <= 0) {
            addNewPage();
        }

        contentStream.setNonStrokingColor(color);

        contentStream.addRect(leftMargin, cursor[1] + (sectionFont.getBoundingBox().getLowerLeftY() * sectionSizeFont) / 1000,
                page.getMediaBox().getWidth() - leftMargin - rightMargin,
                (sectionFont.getBoundingBox().getHeight() * sectionSizeFont) / 1000);

        contentStream.fill();
        contentStream.setNonStrokingColor(textColor);

        contentStream.beginText();
        contentStream.setFont(sectionFont, sectionSizeFont);

        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        contentStream.showText(title);

        contentStream.setFont(textFont, textSizeFont);
        contentStream.endText();

        // After a section title the cursor moves down only by the fixed 8-point gap. The next
        // addNewLine supplies the full line spacing.
        this.cursor[1] -= vGapForTitles;
    }

    public void addUnderlinedSectionTitle(String title) throws IOException {
        addVoidLine(sectionFont, sectionSizeFont);
        addSectionTitle(title);
    }

    public void addSectionTitle(String title) throws IOException {
        if ((this.cursor[1] - bottomMargin + ((sectionFont.getBoundingBox().getLowerLeftY() * sectionSizeFont) / 1000)) <= 0) {
            addNewPage();
        }

        contentStream.beginText();
        contentStream.setFont(sectionFont, sectionSizeFont);
        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        contentStream.showText(title);
        contentStream.setFont(textFont, textSizeFont);
        contentStream.endText();

        // The underline sits at descender depth, below the baseline of the title and spanning to
        // the right margin.
        float y = cursor[1] + (sectionFont.getBoundingBox().getLowerLeftY() * sectionSizeFont) / 1000;
        contentStream.moveTo(cursor[0], y);
        contentStream.lineTo(page.getMediaBox().getWidth() - rightMargin, y);
        contentStream.fill();

        this.cursor[1] -= vGapForTitles;
    }

    public void addSectionInNewPage(String title, boolean color, Color col) throws IOException {
        addNewPage();
        if (color) {
            addColoredSectionTitle(title, col);
        } else {
            addUnderlinedSectionTitle(title);
        }
    }

     /**
     * Add a centered new line to the actual page. This method computes automatically
     * the position in the page where the text is going to be inserted use the line size
     *
     * @param text
     * @throws IOException
     */
    public void addCenteringNewLine(String text) throws IOException {
        contentStream.setNonStrokingColor(this.textColor);
        contentStream.beginText();
        contentStream.setFont(textFont, textSizeFont);
        this.cursor[0] = page.getMediaBox().getWidth() / 2f - (textFont.getStringWidth(text) / 1000 * textSizeFont) / 2;
        // Go to new line
        this.cursor[1] -= (textFont.getBoundingBox().getHeight() * textSizeFont) / 1000;

        contentStream.newLineAtOffset(cursor[0], cursor[1]);
        contentStream.showText(text);

        contentStream.endText();
    }

    /**
     * Draws a single table in the actual page in the current cursor position.
     *
     * @param table := text[0]
     * @param coloredRows
     * @param backColor1 := in case of coloredRows == true
     * @param backColor2 := in case of coloredRows == true
     * @param headerbackColor
     * @throws IOException
     */
    private void drawSingleTable(String[][] table, boolean coloredRows, Color backColor1, Color backColor2, Color headerbackColor) throws IOException {

        float tableWidth = page.getMediaBox().getWidth() - leftMargin - rightMargin;
        // This reduces to 100 divided by the column count. Example: 4 columns give 25% each.
        float colWidth = ((tableWidth / table[0].length) / tableWidth) * 100;
        double[] colWidths = new double[table[0].length];
        Arrays.fill(colWidths, colWidth);

        drawSingleTableWithColsSize(table, colWidths, coloredRows, backColor1, backColor2, headerbackColor);
    }

    /**
     * Draws a single table in the actual page in the current cursor position.
     *
     * @param table := text[0]
     * @param colWidths - column widths as percentages of the table width
     * @param coloredRows
     * @param backColor1 := in case of coloredRows == true
     * @param backColor2 := in case of coloredRows == true
     * @param headerbackColor
     * @throws IOException
     */
    private void drawSingleTableWithColsSize(String[][] table, double[] colWidths, boolean coloredRows, Color backColor1, Color backColor2, Color headerbackColor) throws IOException {

        // Widths are percentages of the usable page width. There must be one percentage per
        // column, and together they may not exceed 100. Less than 100 leaves the right part of the
        // table unused.
        if ((colWidths == null) || (table[0].length != colWidths.length) || (Arrays.stream(colWidths).sum() > 100)) {
            throw new IllegalArgumentException("Width columns and columns number are not the same");
        }

        // Compute number of rows and columns
        int rows = table.length;
        int cols = table[0].length;

        // Configure table geometry
        float rowHeight = (tableFont.getBoundingBox().getHeight() / 1000) * tableSizeFont;
        float tableWidth = page.getMediaBox().getWidth() - leftMargin - rightMargin;
        float tableHeight = rowHeight * rows;

        // Go to new line
        addVoidLine(tableFont, tableSizeFont);

        // If table cannot be printed in this page then a new page is generated.
        if ((this.cursor[1] - bottomMargin - tableHeight - footerGap) <= 0) {
            addNewPage();
        }

        //------------------------ Draw background grid ------------------------//
        // Draw rows
        float nexty = this.cursor[1] + (tableFont.getBoundingBox().getLowerLeftY() / 1000) * tableSizeFont;
        for (int i = 0; i < rows; i++) {
            contentStream.moveTo(leftMargin, nexty);
            // Row 0 is always the header colour. With coloredRows, even indexes use backColor1 and
            // odd ones backColor2, so the first data row (index 1) gets backColor2.
            if (i == 0) {
                contentStream.setNonStrokingColor(headerbackColor);
            } else if (coloredRows) {
                if (i % 2 == 0) {
                    contentStream.setNonStrokingColor(backColor1);
                } else {
                    contentStream.setNonStrokingColor(backColor2);
                }
            } else {
                contentStream.setNonStrokingColor(Color.WHITE);
            }

            contentStream.addRect(leftMargin, nexty, tableWidth,
                    (tableFont.getBoundingBox().getHeight() / 1000) * tableSizeFont);

            contentStream.fill();
            nexty -= rowHeight;
        }

        // Draw horizontal lines
        contentStream.setNonStrokingColor(Color.BLACK);
        // The grid starts one row above the first band's bottom, at the top edge of row 0. It
        // draws rows + 1 horizontal lines and cols + 1 vertical lines.
        nexty = this.cursor[1] + (tableFont.getBoundingBox().getLowerLeftY() / 1000) * tableSizeFont + rowHeight;
        for (int i = 0; i <= rows; i++) {
            contentStream.moveTo(leftMargin, nexty);
            contentStream.lineTo(leftMargin + tableWidth, nexty);
            contentStream.fill();
            nexty -= rowHeight;
        }
        // Draw vertical lines
        contentStream.setNonStrokingColor(Color.BLACK);
        float nextx = leftMargin;
        nexty = this.cursor[1] + (tableFont.getBoundingBox().getLowerLeftY() / 1000) * tableSizeFont + rowHeight;

        for (int i = 0; i <= cols; i++) {
            contentStream.moveTo(nextx, nexty);
            contentStream.lineTo(nextx, nexty - tableHeight);
            contentStream.fill();
            if (i < cols) {
                // Example: a 500-point table with a 25% column moves the next line 125 points to
                // the right.
                nextx += tableWidth * colWidths[i] / 100;
            }
        }

        this.cursor[0] = leftMargin + cellHorizontalMargin;

        contentStream.setNonStrokingColor(this.tableTextColor);
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table[i].length; j++) {
                String text = table[i][j];

                contentStream.beginText();
                contentStream.newLineAtOffset(this.cursor[0], this.cursor[1]);
                contentStream.setFont(tableFont, tableSizeFont);
                // A null cell is printed as a single space, so showText never receives null.
                contentStream.showText(text == null ? " " : text);
                contentStream.endText();
                if (j < table[i].length) {
                    this.cursor[0] += (tableWidth * colWidths[j] / 100);
                }
            }
            // After the last row the cursor sits one row below the table and back at the left cell
            // margin.
            this.cursor[1] -= rowHeight;
            this.cursor[0] = leftMargin + cellHorizontalMargin;
        }
        contentStream.setNonStrokingColor(this.textColor);

    }

    /**
     * Draws a table in the actual page in the current cursor position.
     *
     * @param table := text[0]
     * @param coloredRows
     * @param backColor1 := in case of coloredRows == true
     * @param backColor2 := in case of coloredRows == true
     * @param headerbackColor
     * @throws IOException
     */
    public void drawTable(String[][] table, boolean coloredRows, Color backColor1, Color backColor2, Color headerbackColor) throws IOException {
        float tableWidth = page.getMediaBox().getWidth() - leftMargin - rightMargin;
        // This reduces to 100 divided by the column count. Example: 4 columns give 25% each.
        float colWidth = ((tableWidth / table[0].length) / tableWidth) * 100;
        double[] colWidths = new double[table[0].length];
        Arrays.fill(colWidths, colWidth);
        drawTable(table, colWidths, coloredRows, backColor1, backColor2, headerbackColor);
    }

    public void drawTableWithAutoAdjustColumsWidth(String[][] table, boolean coloredRows, Color backColor1, Color backColor2, Color headerbackColor) throws IOException {

        float tableWidth = page.getMediaBox().getWidth() - leftMargin - rightMargin;

        // Calculate column widths for the table; the second column takes the remaining width
        double[] colWidths = new double[table[0].length];
        for (int j = 0; j < table[0].length; j++) {
            if (j != 1) {
                // Every cell width includes twice the 5-point cell margin, so it always exceeds
                // this start value of 1. Every column except the second therefore gets the width
                // of its widest cell.
                float maxCelllWidth = 1;
                for (int i = 0; i < table.length; i++) {
                    String text = table[i][j];
                    // Font widths are in units of 1/1000 of the font size. Example: a width of
                    // 2000 units at size 10 is 20 points.
                    float celllWidth = tableFont.getStringWidth(text == null ? " " : text) / 1000 * tableSizeFont + cellHorizontalMargin * 2;
                    if (celllWidth > maxCelllWidth) {
                        maxCelllWidth = celllWidth;
                        colWidths[j] = (maxCelllWidth / tableWidth) * 100;
                    }
                }
            }
        }

        // colWidths[1] is still 0 at this point, so subtracting it changes nothing, and the second
        // column gets whatever percentage is left. Example: widths 20, 0 and 30 give the second
        // column 50. The table needs at least two columns, or index 1 throws.
        colWidths[1] = 100.0 - Arrays.stream(colWidths).sum() - colWidths[1];
        drawTable(table, colWidths, coloredRows, backColor1, backColor2, headerbackColor);

    }

    public void drawTable(String[][] originalTable, double[] colWidths, boolean coloredRows, Color backColor1, Color backColor2, Color headerbackColor) throws IOException {
        String[][] table;

        // Compute number of rows and columns
        int rows = originalTable.length;
        int cols = originalTable[0].length;

        float rowHeight = (tableFont.getBoundingBox().getHeight() / 1000) * tableSizeFont;
        float tableHeight = rowHeight * rows;

        // Check the remaining space. In case the table can be printed in the
        // current page do it
        float restOfPage = this.cursor[1] - bottomMargin - footerGap - ((textFont.getBoundingBox().getHeight() / 1000) * textSizeFont);
        // The whole table is drawn in one piece only if its full height fits above the bottom
        // margin, the footer gap and one more text line. Otherwise it is cut into chunks.
        if (tableHeight < restOfPage) {
            drawSingleTableWithColsSize(originalTable, colWidths, coloredRows, backColor1, backColor2, headerbackColor);
            return;
        }

        // In other case the table must be cut in different pieces vertically
        int counter = 0; // Vertical counter in the original table
        String[] headerRow = Arrays.asList(originalTable).get(0); // Get header
        // Remove header
        table = getContent(originalTable);
        rows = table.length;
        while (counter < rows) {
            restOfPage = this.cursor[1] - bottomMargin - footerGap - ((textFont.getBoundingBox().getHeight() / 1000) * textSizeFont);
            // Truncation keeps only whole rows. The count includes the header row of the chunk.
            int printRows = (int) (restOfPage / rowHeight);
            if (printRows < 2) {
                addNewPage();
                continue;
            }
            // Each chunk needs one slot for the repeated header, so the remaining data rows plus
            // one are compared with what fits. Example: restOfPage 200 and rowHeight 14 give
            // printRows 14, which is the header plus 13 data rows.
            int printRealRows = rows - counter + 1 > printRows ? printRows : rows - counter + 1;
            String[][] printTable = new String[printRealRows][cols];
            // Every chunk starts with a copy of the original header row, so each page of a split
            // table shows the column titles again.
            printTable[0] = Arrays.copyOf(headerRow, headerRow.length);
            // Start on one because the header is added
            for (int i = 1; i < printRealRows; i++) {
                for (int j = 0; j < cols; j++) {
                    printTable[i][j] = table[counter][j];
                }
                counter++;
            }

            drawSingleTableWithColsSize(printTable, colWidths, coloredRows, backColor1, backColor2, headerbackColor);

            // A new page is opened only while data rows remain, so the last chunk leaves the
            // cursor on the current page.
            if (counter < rows) {
                addNewPage();
            }
        }
    }

    /**
     * Draws an images grid filling the rest of the actual page, starting at the
     * current cursor position.
     *
     * @param imagesList
     * @param rows
     * @param columns
     * @throws IOException
     */
    public void addImagesGridAllPage(List<BufferedImage> imagesList, int rows, int columns) throws IOException {

        int hGap = 4;
        int vGap = 4;
        float scale = 0.80f;
        // Cells share the width from the current x to the right margin and the height from the
        // current y down to the bottom margin, minus the 4-point gaps. Example: cursor y 700,
        // bottom margin 50 and 2 rows give (650 - 4) / 2 = 323 points per row.
        float cellWidth = ((page.getMediaBox().getWidth() - cursor[0] - rightMargin) - hGap * (columns - 1)) / columns;
        float cellHeight = ((page.getMediaBox().getHeight() - (page.getMediaBox().getHeight() - cursor[1]) - bottomMargin) - vGap * (rows - 1)) / rows;

        for (int i = 0; i < rows; i++) {
            // We configure the new line
            cursor[1] -= cellHeight;
            for (int j = 0; j < columns; j++) {
                // Get the image
                PDImageXObject image = LosslessFactory.createFromImage(document, imagesList.get(i * columns + j));

                // Images use a fixed 0.8 scale regardless of cell size and are centered in their
                // cell.
                float widthImage = image.getWidth() * scale;
                float heightImage = image.getHeight() * scale;
                // Compute the middle point of the cell
                float x = cursor[0] + (cellWidth - widthImage) / 2;
                float y = cursor[1] + (cellHeight - heightImage) / 2;
                // Draw image
                contentStream.drawImage(image, x, y, widthImage, heightImage);
                // Move to next column position
                cursor[0] += (hGap + cellWidth);
            }
            // Move cursor to column 0
            cursor[0] = leftMargin;
            // Jump to a new line for writting  the next row of the grid
            cursor[1] -= vGap;
        }

    }

    public void addImagesGrid(List<BufferedImage> images, int rows, int columns, float scale, int hGap, int vGap) throws IOException {
        // Compute the cell total width
        float cellWidth = (images.get(0).getWidth() * scale * columns + hGap * (columns - 1)) / columns;
        // Compute the cell total height
        float cellHeight = (images.get(0).getHeight() * scale * rows + vGap * (rows - 1)) / rows;

        for (int i = 0; i < rows; i++) {

            // If the image cannot be printed then we create a new page
            if ((cursor[1] - cellHeight - bottomMargin - footerGap) <= 0) {
                addNewPage();
            }
            // Move cursor to the left-top corner of the first image to be drawn
            cursor[0] = leftMargin - hGap + ((page.getMediaBox().getWidth() - leftMargin - rightMargin - (cellWidth * columns)) / 2);

            // We configure the new line for writing the next row of the grid
            cursor[1] -= cellHeight;

            // Write each column in the current row of the grid
            for (int j = 0; j < columns; j++) {
                // A last row with fewer images leaves its remaining cells empty.
                if ((columns * i + j) < images.size()) {
                    // Get the image
                    PDImageXObject image = LosslessFactory.createFromImage(document, images.get(columns * i + j));

                    float widthImage = image.getWidth() * scale;
                    float heightImage = image.getHeight() * scale;
                    // Compute the middle point of the cell
                    float x = cursor[0] + (cellWidth - widthImage) / 2;
                    float y = cursor[1] + (cellHeight - heightImage) / 2;
                    // Draw image
                    contentStream.drawImage(image, x, y, widthImage, heightImage);
                    // Move to next column position
                    cursor[0] += (hGap + cellWidth);
                }

            }
            // Jump to a new line for writting  the next row of the grid
            cursor[1] -= vGap;
        }
    }

    public void addImagesGrid(List<BufferedImage> images, int rows, int columns, int hGap, int vGap) throws IOException {
        float maxWidthPage = page.getMediaBox().getWidth() - leftMargin - rightMargin;
        float scale = 1;
        float widthOriginal = images.get(0).getWidth();
        float widthGrid = widthOriginal * scale * columns + hGap * (columns - 1);
        float stepModify = 0.01f;

        // Adjust the scale so the grid fits the available page width
        if (maxWidthPage < widthGrid) {
            do {
                scale -= stepModify;
            } while ((widthOriginal * scale * columns + hGap * (columns - 1)) > maxWidthPage);

        } else if (maxWidthPage > widthGrid) {
            do {
                scale += stepModify;

            } while ((widthOriginal * scale * columns + hGap * (columns - 1)) < maxWidthPage);
        }

        addImagesGrid(images, rows, columns, scale, hGap, vGap);
    }

    public void loadUniversalFont() throws URISyntaxException, IOException {
        String PATH_ARIAL = "fonts/arialuni.ttf";
        String PATH_ARIAL_BOLD = "fonts/arialbolduni.ttf";

        try {
            //Load and create fonts
            PDType0Font regularFont = PDType0Font.load(document, new File(PATH_ARIAL));
            PDType0Font boldFont = PDType0Font.load(document, new File(PATH_ARIAL_BOLD));

            // Type0 fonts can show characters outside the WinAnsi set that the standard Type1
            // fonts accept, and the same fonts cover text, titles, sections and tables.
            textFont = regularFont;
            titleFont = boldFont;
            sectionFont = boldFont;
            tableFont = regularFont;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createHeader() throws IOException {

        if (topHeader != null) {
            appendText(topHeader);
            addNewLine("");
        }

        BufferedImage bImage;
        int IMAGE_WIDTH = 150;
        int IMAGE_HEIGHT = 30;

        this.cursor[0] = leftMargin+15;

        bImage = ImageUtils.loadImage("com/fenlenix/gui/resources/metrohm_logo_rgp.png", this.getClass().getClassLoader());

        // The logo's lower-left corner is placed 30 points below the current y and 15 points right
        // of the left margin.
        addImage(bImage, 0.075f, (int) this.cursor[0], ((int) this.cursor[1]) - IMAGE_HEIGHT);

        if (headerTitle != null) {
            contentStream.setNonStrokingColor(headerColor);
            // The title band starts 150 points right of the left margin, next to the logo, and
            // ends at the right margin.
            contentStream.addRect(
                    150 + leftMargin,
                    page.getMediaBox().getHeight() - topMargin - (titleFont.getBoundingBox().getHeight() * titleSizeFont) / 1000 + (titleFont.getBoundingBox().getLowerLeftY() / 1000) * titleSizeFont,
                    -150 + page.getMediaBox().getWidth() - leftMargin - rightMargin, (titleFont.getBoundingBox().getHeight() * titleSizeFont) / 1000);
            contentStream.fill();
            contentStream.setNonStrokingColor(this.textColor);
            contentStream.beginText();
            contentStream.setFont(titleFont, titleSizeFont);
            this.cursor[0] = 75f + page.getMediaBox().getWidth() / 2f - (titleFont.getStringWidth(headerTitle) / 1000 * titleSizeFont) / 2;

            // The title is centered between x = 150 and the page's right edge. Example: page width
            // 595 and title width 200 give 150 + 0.5 × 245 = 272.5.
            this.cursor[0] = 150 + 0.5f * (page.getMediaBox().getWidth() - 150 - (titleFont.getStringWidth(headerTitle) / 1000 * titleSizeFont));

            this.cursor[1] = page.getMediaBox().getHeight() - topMargin - (titleFont.getBoundingBox().getHeight() * titleSizeFont) / 1000;
            this.cursor[1] -= 18;

            contentStream.newLineAtOffset(cursor[0], cursor[1]);
            contentStream.showText(headerTitle);
            contentStream.endText();

            // The body text starts one title height below the header title.
            this.cursor[0] = leftMargin;
            this.cursor[1] -= (titleFont.getBoundingBox().getHeight() * titleSizeFont) / 1000;

        }

    }

    private void createFooter() throws IOException {

        // Add a break row
        float y = bottomMargin + (textFont.getBoundingBox().getUpperRightY() / 1000) * textSizeFont;
        contentStream.moveTo(leftMargin, y);
        contentStream.lineTo(page.getMediaBox().getWidth() - rightMargin, y);
        contentStream.fill();

        // Write footer
        if (leftFooter != null) {
            contentStream.beginText();
            contentStream.setFont(textFont, textSizeFont);
            cursor[0] = leftMargin;
            cursor[1] = bottomMargin;
            contentStream.newLineAtOffset(cursor[0], cursor[1]);
            contentStream.showText(leftFooter);
            contentStream.endText();

        }

        // Write the page number
        if (showPageCounter) {
            String text;
            // With pageTotal 0 only the number is shown. Otherwise "3/10" style text is shown.
            if (pageTotal == 0) {
                text = "" + pageCounter;
            } else {
                text = pageCounter + "/" + pageTotal;
            }
            contentStream.beginText();
            contentStream.setFont(textFont, textSizeFont);
            // The number is right-aligned at the page width minus leftMargin.
            cursor[0] = page.getMediaBox().getWidth() - leftMargin - (textFont.getStringWidth(text) / 1000 * textSizeFont);
            cursor[1] = bottomMargin;
            contentStream.newLineAtOffset(cursor[0], cursor[1]);
            contentStream.showText(text);
            contentStream.endText();
        }

    }

    /**
     * Remove the first row of the matrix. This method is used to remove the
     * header row in the case of a paged table
     *
     * @param matrix
     * @return
     */
    private String[][] getContent(String[][] matrix) {
        // Each remaining row is copied, so changes to the result do not touch the input matrix.
        String[][] newContent = new String[matrix.length - 1][matrix[0].length];
        for (int i = 1; i < matrix.length; i++) {
            newContent[i - 1] = Arrays.copyOf(matrix[i], matrix[i].length);
        }
        return newContent;
    }

    /**
     * Set the expected total pages in order to print the actual page plus the
     * total pages. If this value is 0 then only the page counter is printed.
     */
    public void setPageTotal(int total) {
        this.pageTotal = total;
    }

    /**
     * This is the number that the next new page will show, not the count of pages already added.
     */
    public int getPageCounter() {
        return pageCounter;
    }

}
