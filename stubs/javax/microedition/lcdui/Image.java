// Stands in for the MIDP-on-Android porting layer: an image decoded from the app's assets.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {

    private static Bitmap.Config imageConfig = Bitmap.Config.ARGB_8888;

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The pixel format asked for by the images decoded from now on. */
    public static void setImageConfig(Bitmap.Config config) {
        imageConfig = config;
    }

    /** A path "/240x320/s.png" names the asset "240x320/s.png". */
    public static Image createImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = imageConfig;
        // MIDP loads the image as a resource from the MIDlet's JAR; this stub opens it among the
        // activity's Android assets.
        try (InputStream in = MIDlet.DEFAULT_MIDLET.getActivity().getAssets()
                .open(path.startsWith("/") ? path.substring(1) : path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new Image(bitmap);
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
