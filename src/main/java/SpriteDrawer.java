/*
 * Draws a whole image through Graphics.drawRegion, so one picture can be shown mirrored or rotated
 * without a second image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteDrawer {

    /**
     * Draws the whole image with a Sprite transform (2 is TRANS_MIRROR), its top left at x, y.
     */
    public static void drawTransformed(Image image, Graphics gfx, int transform, int x, int y) {
        gfx.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
