/*
 * Splits a string into display lines and shows them one page at a time. setText must run first: it
 * wraps the text to a pixel width in the default font and fixes how many lines fit a page. draw
 * then paints the lines of the page held by the shared Pager, which nextPage and prevPage keep
 * between 0 and the page count minus one. clear empties the lines and rewinds the Pager.
 */
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text laid out in lines and pages. "#r" starts a new line, lines wrap to the width in the
 * phone's font and a page holds as many 25 px lines as the height takes.
 */
public class TextBox {

    private static final int lineHeight = 25;

    private Vector lines = new Vector();

    private int linesPerPage = 1;

    private int colour;

    private Pager pager;

    public TextBox(Pager pager) {
        this.pager = pager;
    }

    // flag and mode are false and 0 in every call, and nothing here reads them.
    public void setText(String text, int width, int height, boolean flag, int mode, int colour) {
        Font font = Font.getDefaultFont();
        this.colour = colour;
        // At least one line a page: height 120 gives 4, and any height under 25 still gives 1.
        linesPerPage = Math.max(1, height / lineHeight);
        lines.removeAllElements();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("#r", i)) {
                lines.addElement(line.toString());
                line.setLength(0);
                // This i++ and the loop's own step together skip both characters of "#r". The line
                // is kept even when empty, so "#r#r" leaves a blank line.
                i++;
                continue;
            }
            char c = text.charAt(i);
            // The length check lets a character wider than width start a line of its own, instead
            // of adding an empty line before it.
            if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        // The last line is always added, so even empty text gives one line and isEmpty is false
        // after any setText.
        lines.addElement(line.toString());
    }

    public void draw(Graphics gfx, int x, int y) {
        gfx.setColor(colour);
        int first = pager.page * linesPerPage;
        for (int i = first; i < lines.size() && i < first + linesPerPage; i++) {
            gfx.drawString((String) lines.elementAt(i), x, y + (i - first) * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    public int getPage() {
        // Pages count from 1 for display, while the Pager counts from 0.
        return pager.page + 1;
    }

    public int getPageCount() {
        // Rounds up: 9 lines at 4 a page give (9 + 3) / 4 = 3 pages.
        return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
    }

    public void nextPage() {
        if (pager.page < getPageCount() - 1) {
            pager.page++;
        }
    }

    public void prevPage() {
        if (pager.page > 0) {
            pager.page--;
        }
    }

    public void clear() {
        lines.removeAllElements();
        pager.reset();
    }

    public boolean isEmpty() {
        return lines.size() == 0;
    }
}
