/*
 * Checks the menu's screen flow by pressing real key codes and reading the states and fields it
 * reaches. start sets up each run, key is the step every test uses, and get reads private fields
 * of MenuScreen and GameCanvas by reflection. The tests expect these values of MenuScreen's
 * private state byte: 3 for the main menu, 8 while the movie plays, 2 for the title after it, and
 * one state per screen the menu bars open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Each test starts the game as the phone does, in MicroEmulator's headless mode, lets the
 * canvas's loop paint a few frames, then stops the loop so that the test alone paints and presses
 * keys.
 */
public class GameTest {

    private GameCanvas canvas;
    private MenuScreen menu;
    private Graphics gfx;

    /**
     * firstRun is a private static of MenuScreen and is set before Headless.main launches the
     * MIDlet. The tests expect true to begin at the sound question (state 0) and false at the main
     * menu (state 3).
     */
    private void start(boolean firstRun, boolean withSave) throws Exception {
        Field first = MenuScreen.class.getDeclaredField("firstRun");
        first.setAccessible(true);
        first.setBoolean(null, firstRun);
        // The 240 by 320 device matches the image the test paints into, memory keeps the record
        // stores off disk, and the manifest supplies application properties such as
        // More-Games-URL.
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system",
                "CMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        if (withSave) {
            // true creates the store; its first added record gets id 1, the record
            // SaveStore.read(1, 1) looks at.
            RecordStore store = RecordStore.openRecordStore("save1", true);
            store.addRecord(new byte[]{1}, 0, 1);
            store.closeRecordStore();
        }
        menu = (MenuScreen) get(GameCanvas.class, null, "menu");
        // The host shows the canvas, and the loop paints it, on their own threads.
        for (int i = 0; i < 100 && ((Integer) get(MenuScreen.class, menu, "frameCount")).intValue() < 4; i++) {
            Thread.sleep(20);
        }
        assertTrue(((Integer) get(MenuScreen.class, menu, "frameCount")).intValue() >= 4);
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        // The loop ends within one 50 ms sleep, so after 200 ms its paints no longer mix with the
        // test's.
        canvas.running = false;
        Thread.sleep(200);
        gfx = Image.createImage(240, 320).getGraphics();
    }

    @After
    public void quit() {
        // A test that said yes to exit has already ended the MIDlet, so quit runs only while a
        // CMidlet is still current.
        if (MIDletBridge.getCurrentMIDlet() instanceof CMidlet) {
            ((CMidlet) MIDletBridge.getCurrentMIDlet()).quit();
        }
    }

    private static Object get(Class type, Object object, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null object reads a static field.
        return field.get(object);
    }

    private int state() throws Exception {
        return ((Byte) get(MenuScreen.class, menu, "state")).intValue();
    }

    /**
     * A release follows each press so keyLocked is cleared before the next key, then one paint
     * stands in for the stopped loop.
     */
    private void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        canvas.paint(gfx);
    }

    // Moves the main menu's cursor down to the row and presses fire.
    private void open(int row) throws Exception {
        // 56 is KEY_NUM8, which the tests use to move down. Seven tries reach any of rows 0 to 6.
        for (int i = 0; i < 7 && ((Integer) get(MenuScreen.class, menu, "selectedIndex")).intValue() != row; i++) {
            key(56);
        }
        // 53 is KEY_NUM5, the select key here.
        key(53);
    }

    private void assertPlayState(boolean loadGame) throws Exception {
        // 3 is GameCanvas.statePlay; changeState nulled the canvas's menu, and the menu's own game
        // field is expected to be null as well.
        assertEquals(3, GameCanvas.state);
        assertEquals(loadGame, canvas.ui.loadGame);
        assertNull(get(GameCanvas.class, null, "menu"));
        assertNull(get(MenuScreen.class, menu, "game"));
    }

    @Test
    public void openingTakesOneAnswerThenPlaysTheMovieToTheTitle() throws Exception {
        start(true, false);
        assertEquals(0, state());
        // -6, the left soft key, answers yes and turns sound on.
        canvas.keyPressed(-6);
        // No release yet: the key lock holds, so this no is not taken.
        canvas.keyPressed(-7);
        canvas.keyReleased(-7);
        canvas.paint(gfx);
        assertTrue(GameCanvas.soundOn);
        assertEquals(8, state());
        // The movie moves one frame per draw; it leaves state 8 for 2 with getFrame at 138, within
        // the 200-paint bound.
        for (int i = 0; i < 200 && state() == 8; i++) {
            canvas.paint(gfx);
        }
        assertEquals(2, state());
        assertEquals(138, ((MoviePlayer) get(MenuScreen.class, menu, "movie")).getFrame());
        key(canvas.getKeyCode(Canvas.FIRE));
        assertEquals(3, state());
        assertEquals(0, get(MenuScreen.class, menu, "selectedIndex"));
    }

    @Test
    public void dialogIgnoresKeysUntilReadyAndSoftKeySkipsTheMovie() throws Exception {
        start(true, true);
        // openFrames 3 makes this dialog take three paints to open, and it replaces the panel the
        // menu already holds.
        DialogView panel = new DialogView(240, 320, 3, true, true);
        Field field = MenuScreen.class.getDeclaredField("panel");
        field.setAccessible(true);
        field.set(menu, panel);
        // Before ready, -7 does not close the panel.
        key(-7);
        assertFalse(panel.finished);
        // With key(-7)'s paint these make four: three grow the box to 60 px and the fourth draws
        // the question and sets ready.
        key(0);
        key(0);
        key(0);
        assertTrue(panel.ready);
        // -7 answers no: sound stays off and the movie (8) starts.
        key(-7);
        assertEquals(8, state());
        assertFalse(GameCanvas.soundOn);
        // A second -7 skips to the title (2), and 50, KEY_NUM2, then opens the main menu.
        key(-7);
        assertEquals(2, state());
        key(50);
        assertEquals(3, state());
        // With a save in slot 1 the cursor starts on Continue.
        assertEquals(1, get(MenuScreen.class, menu, "selectedIndex"));
    }

    @Test
    public void mainMenuWrapsAndEachBarOpensItsScreen() throws Exception {
        start(false, false);
        assertEquals(3, state());
        // UP from row 0 wraps to the last row, 6, and DOWN from there wraps back to 0.
        key(canvas.getKeyCode(Canvas.UP));
        assertEquals(6, get(MenuScreen.class, menu, "selectedIndex"));
        key(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(0, get(MenuScreen.class, menu, "selectedIndex"));
        // States opened by rows 2 to 6; rows 0 and 1 start or continue a game and have their own
        // tests.
        int[] opens = {0, 0, 7, 4, 6, 5, 12};
        for (int row = 2; row < 7; row++) {
            open(row);
            assertEquals(opens[row], state());
            // Two -7 presses are expected to leave each of these screens at the main menu.
            key(-7);
            key(-7);
            assertEquals(3, state());
        }
    }

    @Test
    public void settingsTurnSoundOnAndOff() throws Exception {
        start(false, false);
        open(3);
        // Row 3 opens settings: LEFT turns sound on, 54 (KEY_NUM6) turns it off and 52 (KEY_NUM4)
        // back on.
        key(canvas.getKeyCode(Canvas.LEFT));
        assertTrue(GameCanvas.soundOn);
        key(54);
        assertFalse(GameCanvas.soundOn);
        key(52);
        assertTrue(GameCanvas.soundOn);
        key(-7);
        assertEquals(3, state());
    }

    @Test
    public void aboutTurnsItsPagesWithinTheText() throws Exception {
        start(false, false);
        open(4);
        // Row 4's screen fills the shared TextBox with more than one page.
        int count = canvas.textBox.getPageCount();
        assertTrue(count > 1);
        assertEquals(1, canvas.textBox.getPage());
        // 50 pages back, which stays on page 1 at the start.
        key(50);
        assertEquals(1, canvas.textBox.getPage());
        // count + 1 presses of 56 end on the last page, since nextPage never passes it.
        for (int i = 0; i < count + 1; i++) {
            key(56);
        }
        assertEquals(count, canvas.textBox.getPage());
        key(-7);
        assertEquals(3, state());
        assertTrue(canvas.textBox.isEmpty());
    }

    @Test
    public void helpListWrapsAndOpensEachTopicFromItsFirstPage() throws Exception {
        start(false, false);
        open(5);
        // Row 5 opens the help list at topic 0; 50 wraps up to topic 3 and 56 wraps back to 0.
        key(50);
        assertEquals(3, canvas.ui.helpIndex);
        key(56);
        assertEquals(0, canvas.ui.helpIndex);
        // 56 moves to topic 1 and 53 opens its text, helpMode 1.
        key(56);
        key(53);
        assertEquals(1, canvas.ui.helpMode);
        assertTrue(canvas.textBox.getPageCount() > 1);
        key(56);
        assertEquals(2, canvas.textBox.getPage());
        // -7 closes the text and empties the box, so the reopened topic starts on page 1.
        key(-7);
        assertEquals(0, canvas.ui.helpMode);
        assertTrue(canvas.textBox.isEmpty());
        key(53);
        assertEquals(1, canvas.textBox.getPage());
        key(-7);
        key(-7);
        assertEquals(3, state());
    }

    @Test
    public void copyrightOpensTheSoundQuestionAndItsBackQuits() throws Exception {
        start(false, false);
        menu.drawCopyright(gfx);
        assertFalse(canvas.textBox.isEmpty());
        // handleInfoKey is called directly; 8 is the FIRE game action.
        menu.handleInfoKey(8);
        assertEquals(1, state());
        canvas.paint(gfx);
        // Key 5 is expected to leave state 1, and -7 then answers no: sound off, state 2.
        key(5);
        assertEquals(1, state());
        key(-7);
        assertFalse(GameCanvas.soundOn);
        assertEquals(2, state());
        // -7 at this point is expected to end the MIDlet.
        menu.handleInfoKey(-7);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CMidlet);
    }

    @Test
    public void newGameStartsAtOnceWithoutSave() throws Exception {
        start(false, false);
        // With no save, row 0 goes straight to play without loading.
        open(0);
        assertPlayState(false);
    }

    @Test
    public void newGameAsksBeforeWipingTheSave() throws Exception {
        start(false, true);
        open(0);
        // State 10 asks first: -7 backs out, and -6 wipes slot 1, whose read then gives -1.
        assertEquals(10, state());
        key(-7);
        assertEquals(3, state());
        open(0);
        key(-6);
        assertEquals(-1, SaveStore.read((byte) 1, 1)[0]);
        assertPlayState(false);
    }

    @Test
    public void continueWithoutSaveShowsNoSave() throws Exception {
        start(false, false);
        open(1);
        // 9 is the no-save notice, which -7 closes.
        assertEquals(9, state());
        key(-7);
        assertEquals(3, state());
    }

    @Test
    public void continueLoadsTheSave() throws Exception {
        start(false, true);
        open(1);
        // With a save, row 1 plays with loadGame true.
        assertPlayState(true);
    }

    @Test
    public void exitPromptStaysOnOtherKeysAndYesEndsTheGame() throws Exception {
        start(false, false);
        open(6);
        // 56 is neither yes nor no, so handleExitKey returns -1 and state 12 stays; -6 later
        // quits.
        key(56);
        assertEquals(12, state());
        key(-7);
        assertEquals(3, state());
        open(6);
        key(-6);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CMidlet);
    }

    @Test
    public void moreGamesHandsTheSettingToThePhone() throws Exception {
        final Vector messages = new Vector();
        // The listener collects the texts MicroEmulator shows as messages; one is expected to end
        // with the manifest's More-Games-URL value.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        start(false, false);
        open(2);
        key(-7);
        assertEquals(3, state());
        open(2);
        // 56 keeps state 7; FIRE answers yes and returns to the main menu after the request.
        key(56);
        assertEquals(7, state());
        key(canvas.getKeyCode(Canvas.FIRE));
        assertEquals(3, state());
        // The message may arrive on another thread, so the test waits up to about 2 s.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString(), messages.toString().endsWith("http://localhost:8080/more-games]"));
    }
}
