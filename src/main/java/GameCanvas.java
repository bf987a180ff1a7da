/*
 * Holds the game loop and the state shared with the menu and dialogs. Screen size, the sound flag,
 * the key lock and the current state are static, so other classes read them without a canvas
 * reference. The constructor records the screen size and builds Pager, TextBox and GameUI in that
 * order, each taking the one before, then the MenuScreen. run repaints about every 50 ms while
 * running is true. Paints and keys go to the menu only in state 0, and changeState to 3 drops the
 * menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. Its thread repaints it in a loop, and paints and keys go to the menu
 * until changeState hands over to the play state.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;

    public static boolean soundOn = false;

    // 按键锁：菜单接收一个按键后锁住，松开按键时解锁
    public static boolean keyLocked = false;

    private static final byte stateMenu = 0;
    private static final byte statePlay = 3;

    static byte state = stateMenu;

    private static MenuScreen menu;

    // 软键文字，drawSoftKeys 按下标取用，-1 为不显示
    private static final String[] softKeyLabels = {"确定", "返回", "是", "否"};

    public boolean showMore;
    public GameUI ui;
    public TextBox textBox;
    public Pager pager;

    /**
     * Cleared by CMidlet.destroyApp; the loop stops after its current pass, at most one 50 ms
     * sleep later.
     */
    boolean running = true;

    public GameCanvas(CMidlet midlet) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        pager = new Pager();
        textBox = new TextBox(pager);
        ui = new GameUI(textBox);
        state = stateMenu;
        menu = new MenuScreen();
        menu.initialize(this, midlet);
    }

    public void run() {
        while (running) {
            repaint();
            // Waits for the paint to finish, so each pass paints at most once.
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics gfx) {
        if (state == stateMenu) {
            menu.paint(gfx);
        } else {
            // The play state is the rest of the game, which this code does not hold.
            gfx.setColor(0);
            gfx.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Number keys and the soft keys reach the menu as their codes, every other key as its game
     * action (UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8).
     */
    private int menuKey(int keyCode) {
        // KEY_NUM0 to KEY_NUM9 are 48 to 57, so a press of 8 reaches the menu as 56, while the
        // arrow keys arrive as their game actions.
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == -6 || keyCode == -7) {
            return keyCode;
        }
        return getGameAction(keyCode);
    }

    protected void keyPressed(int keyCode) {
        if (state == stateMenu) {
            menu.handleKey(menuKey(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        // The lock is cleared on any release, before the menu hears of the release.
        keyLocked = false;
        if (state == stateMenu) {
            menu.onKeyReleased(menuKey(keyCode));
        }
    }

    public static void drawSoftKeys(Graphics gfx, byte left, byte right) {
        if (left >= 0) {
            gfx.drawString(softKeyLabels[left], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right >= 0) {
            gfx.drawString(softKeyLabels[right], screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Leaving the menu for the play state (3) releases the menu, which then gets no more paints or
     * keys.
     */
    public static void changeState(byte newState) {
        // The null check makes a second change to 3 do nothing but set state.
        if (newState == statePlay && menu != null) {
            menu.release();
            menu.disposeMovie();
            menu = null;
        }
        state = newState;
    }
}
