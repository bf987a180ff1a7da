/*
 * Plays a frame-by-frame animation. loadFrames loads the images prefix0.png to prefix(count -
 * 1).png, loadData reads the frame table, and start rewinds. Each draw call shows one table entry
 * and advances. Both loads must run before draw, which indexes the images by the table's byte
 * values. After the last entry draw paints nothing, so a caller can watch getFrame reach the frame
 * count to tell that the movie is over.
 */
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the intro movie: frame images, and a data file that says for each movie frame which image
 * is drawn and where.
 */
public class MoviePlayer {

    private Image[] images;

    // 每一帧的图片下标和相对中心的偏移
    private byte[] frameImages;
    private short[] frameX;
    private short[] frameY;

    private int frameCount = 0;

    private int frame = 0;

    public void loadFrames(String prefix, int count) throws IOException {
        images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = Image.createImage(prefix + i + ".png");
        }
    }

    /**
     * The data is a short frame count, then for each frame a byte image index and the short x and
     * y offsets of the image's centre.
     */
    public void loadData(String name) throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
        try {
            int count = in.readShort();
            frameImages = new byte[count];
            frameX = new short[count];
            frameY = new short[count];
            for (int i = 0; i < count; i++) {
                frameImages[i] = in.readByte();
                frameX[i] = in.readShort();
                frameY[i] = in.readShort();
            }
            frameCount = count;
        } finally {
            in.close();
        }
    }

    public void start() {
        frame = 0;
    }

    public void draw(Graphics gfx, int x, int y) {
        if (frame < frameCount) {
            // The image is centred on x, y moved by the frame's offsets.
            gfx.drawImage(images[frameImages[frame]], x + frameX[frame], y + frameY[frame], Graphics.HCENTER | Graphics.VCENTER);
            frame++;
        }
    }

    public int getFrame() {
        return frame;
    }

    public void release() {
        images = null;
    }
}
