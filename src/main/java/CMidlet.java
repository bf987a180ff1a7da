/*
 * Starts the game: startApp builds one GameCanvas, shows it and runs its loop on a new thread.
 * destroyApp clears the canvas's running flag so that loop ends, and quit does this before telling
 * the phone the MIDlet is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts. It shows one GameCanvas and runs its loop until the game quits.
 */
public class CMidlet extends MIDlet {

    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after pauseApp, so the canvas is made only once.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
