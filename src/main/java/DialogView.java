/*
 * Draws yes/no questions on a black screen with soft-key labels, and turns a key press into an
 * answer. An instance is the opening sound question: draw grows a box over openFrames paints, then
 * draws the question and sets ready, and handleKey sets finished and returns the answer. The exit
 * and more-games prompts are static. Their key handlers quit the MIDlet or pass the More-Games-URL
 * property to platformRequest, returning 0 for yes or no and -1 for any other key.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * The opening dialog that asks whether to play sound, and the static exit and more-games prompts.
 */
public class DialogView {

    // 对话框已打开，可以接收按键
    public boolean ready = false;

    // 对话框已关闭
    public boolean finished = false;

    private int width;
    private int height;

    // 对话框展开所用的帧数，展开之后才接收按键
    private int openFrames;
    private int frame = 0;

    // 是否显示左软键“是”和右软键“否”
    private boolean showYes;
    private boolean showNo;

    public DialogView(int width, int height, int openFrames, boolean showYes, boolean showNo) {
        this.width = width;
        this.height = height;
        this.openFrames = openFrames;
        this.showYes = showYes;
        this.showNo = showNo;
    }

    public void draw(Graphics gfx) {
        if (frame < openFrames) {
            // The box grows from the middle of the screen, one step per paint.
            int boxHeight = 60 * ++frame / openFrames;
            gfx.setColor(0x9F2E36);
            gfx.fillRect(10, (height - boxHeight) / 2, width - 20, boxHeight);
            return;
        }
        // 2 and 3 index the yes and no labels in GameCanvas.softKeyLabels; -1 draws no label on
        // that side.
        drawQuestion(gfx, "是否开启声音？", (byte) (showYes ? 2 : -1), (byte) (showNo ? 3 : -1));
        // ready is set only after a paint has drawn the full question.
        ready = true;
    }

    /**
     * Answers the dialog and closes it: true for the yes key and the two fire keys, false for the
     * no key.
     */
    public boolean handleKey(int keyCode, int yesKey, int noKey, int fireKey, int okKey) {
        // finished is set whatever the key, and handleKey itself never looks at ready.
        finished = true;
        return isYes(keyCode, yesKey, fireKey, okKey);
    }

    // 左软键和两个确定键都算作“是”
    private static boolean isYes(int keyCode, int yesKey, int fireKey, int okKey) {
        return keyCode == yesKey || keyCode == fireKey || keyCode == okKey;
    }

    public void release() {
        // The dialog holds no images, so there is nothing to drop.
    }

    private static void drawQuestion(Graphics gfx, String text, byte left, byte right) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        gfx.setColor(0xffffff);
        // The BOTTOM anchor puts the text just above the screen's middle line.
        gfx.drawString(text, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        GameCanvas.drawSoftKeys(gfx, left, right);
    }

    public static void drawExitPrompt(Graphics gfx) {
        drawQuestion(gfx, "是否退出游戏？", (byte) 2, (byte) 3);
    }

    public static void drawMoreGames(Graphics gfx) {
        drawQuestion(gfx, "是否访问更多精彩游戏？", (byte) 2, (byte) 3);
    }

    /**
     * Yes quits the game. No returns 0, any other key -1.
     */
    public static int handleExitKey(int keyCode, int yesKey, int noKey, int fireKey, int okKey, CMidlet midlet) {
        if (isYes(keyCode, yesKey, fireKey, okKey)) {
            midlet.quit();
            return 0;
        }
        return keyCode == noKey ? 0 : -1;
    }

    /**
     * Yes hands the more-games address, the MIDlet property More-Games-URL, to the phone and
     * returns 0. No returns 0, any other key -1.
     */
    public static int handleMoreGamesKey(int keyCode, int yesKey, int noKey, int fireKey, int okKey, CMidlet midlet) {
        if (isYes(keyCode, yesKey, fireKey, okKey)) {
            try {
                // A ConnectionNotFoundException is only printed, and 0 is still returned.
                midlet.platformRequest(midlet.getAppProperty("More-Games-URL"));
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            return 0;
        }
        return keyCode == noKey ? 0 : -1;
    }
}
