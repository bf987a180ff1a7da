/*
 * Wraps Image.createImage for PNG resources at the jar's root, turning a failed load into null for
 * the caller.
 */
import java.io.IOException;
import javax.microedition.lcdui.Image;

public class ImageLoader {

    /**
     * Loads the PNG resource /name.png. A missing image is printed and null is returned.
     */
    public static Image load(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
