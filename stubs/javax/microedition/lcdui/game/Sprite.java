// Stands in for the MIDP-on-Android porting layer: an animated sprite cut from an image strip.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public static final int TRANS_NONE = 0;
    /** Drawn mirrored left-right, in the same place. */
    public static final int TRANS_MIRROR = 2;

    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private final int columns;
    private int frame;
    private int x;
    private int y;
    private int transform = TRANS_NONE;

    /** Frames run left to right, then top to bottom. */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = image.getWidth() / frameWidth;
    }

    public void setFrame(int frame) {
        // Any frame number is taken, while MIDP throws IndexOutOfBoundsException for one outside
        // the frame sequence.
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The reference pixel is the top-left corner. */
    public void setRefPixelPosition(int x, int y) {
        setPosition(x, y);
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    public void paint(Graphics g) {
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight,
                frameWidth, frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
