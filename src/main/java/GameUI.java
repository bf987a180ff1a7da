/*
 * Draws the menu's shared pieces in screen coordinates taken from GameCanvas's static width and
 * height: a filled background, an outline frame, a box centred on screen, tile cuts from sheet
 * images, a triangle cursor and the help screen. The constructor loads only images 6 and 21; the
 * other slots stay null. The help screen reads helpMode and helpIndex. It draws either the four
 * topic titles from MenuScreen.helpTexts or the open topic through the shared TextBox, whose text
 * and page the caller sets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The art and the shared parts of the menu's screens: background, frame, box, tiles, cursor and
 * the help screen.
 */
public class GameUI {

    // 界面图片：[6] 为文字图块，[21] 为箭头
    public Image[] images = new Image[22];

    // 帮助：helpMode 0 为四个主题的列表，1 为打开的帮助文字
    public int helpMode = 0;
    public int helpIndex = 0;

    // 进入游戏时读取存档还是重新开始
    public boolean loadGame = false;

    private TextBox textBox;

    public GameUI(TextBox textBox) {
        this.textBox = textBox;
        images[6] = ImageLoader.load("ui6");
        images[21] = ImageLoader.load("ui21");
    }

    public void drawBackground(Graphics gfx) {
        gfx.setColor(0x2A1A10);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void drawFrame(Graphics gfx) {
        gfx.setColor(0xC8A050);
        gfx.drawRect(2, 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
    }

    /**
     * The 170 by 200 box centred on the screen. Type 1 adds the band its title tiles sit on.
     */
    public void drawBox(Graphics gfx, int type) {
        // On a 240 by 320 screen top is (320 - 200) / 2 = 60 and left is (240 - 170) / 2 = 35.
        int top = (GameCanvas.screenHeight - 200) / 2;
        int left = (GameCanvas.screenWidth - 170) / 2;
        gfx.setColor(0x4A2C1C);
        gfx.fillRect(left, top, 170, 200);
        if (type == 1) {
            gfx.setColor(0x6E4428);
            // The band is 19 px tall and starts 17 px below the box's top.
            gfx.fillRect(left, top + 17, 170, 19);
        }
        gfx.setColor(0xC8A050);
        gfx.drawRect(left, top, 170, 200);
    }

    /**
     * Draws the w by h cell at (col * w, row * h) of a tile sheet at x, y.
     */
    public void drawTile(Graphics gfx, Image image, int x, int y, int col, int row, int w, int h) {
        int clipX = gfx.getClipX();
        int clipY = gfx.getClipY();
        int clipWidth = gfx.getClipWidth();
        int clipHeight = gfx.getClipHeight();
        // clipRect narrows the current clip, so the old clip is saved first and put back after, or
        // later drawing would stay limited to this cell.
        gfx.clipRect(x, y, w, h);
        // The sheet is shifted so the wanted cell lands at x, y: col 2 and row 1 with 16 px cells
        // draw the sheet at x - 32, y - 16.
        gfx.drawImage(image, x - col * w, y - row * h, Graphics.LEFT | Graphics.TOP);
        gfx.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void drawCursor(Graphics gfx, int x, int y, int size) {
        gfx.setColor(0xFFD040);
        // A right-pointing triangle: its vertical edge runs from y to y + size at x, and its tip
        // sits at x + size / 2, halfway down.
        gfx.fillTriangle(x, y, x, y + size, x + size / 2, y + size / 2);
    }

    public void drawHelpMenu(Graphics gfx) {
        int top = (GameCanvas.screenHeight - 200) / 2;
        int left = (GameCanvas.screenWidth - 170) / 2;
        gfx.setColor(0xffffff);
        if (helpMode == 0) {
            for (int i = 0; i < 4; i++) {
                gfx.drawString(helpTitle(i), left + 40, top + 30 + i * 40, Graphics.LEFT | Graphics.TOP);
            }
            // The cursor uses the same 40 px row steps as the titles, so it sits beside topic
            // helpIndex.
            drawCursor(gfx, left + 16, top + 30 + helpIndex * 40, 0x10);
        } else {
            gfx.drawString(helpTitle(helpIndex), GameCanvas.screenWidth / 2, top + 18, Graphics.HCENTER | Graphics.TOP);
            textBox.draw(gfx, left + 16, top + 16 + 20);
            if (textBox.getPageCount() > 1) {
                // The counter shows only for multi-page text; on a 320 px screen with top 60 it is
                // drawn at y 237, 23 px above the box's bottom edge at 260.
                gfx.drawString(textBox.getPage() + " / " + textBox.getPageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - top - 25 + 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    // 每段帮助文字以标题开头，标题在“：”之前
    private String helpTitle(int index) {
        String text = MenuScreen.helpTexts[index];
        return text.substring(0, text.indexOf('：'));
    }
}
