// Stands in for the MIDP-on-Android porting layer: the system font, measured with an Android
// Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {

    private static final float DEFAULT_SIZE = 16;
    private static Font defaultFont;

    final float size;
    /** Distance from the top of a line to its baseline. */
    final int ascent;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(float size) {
        this.size = size;
        paint.setTextSize(size);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        ascent = -metrics.ascent;
        height = metrics.descent - metrics.ascent;
    }

    public static synchronized Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(DEFAULT_SIZE);
        }
        return defaultFont;
    }

    public int getHeight() {
        return height;
    }

    public synchronized int stringWidth(String str) {
        return (int) Math.ceil(paint.measureText(str));
    }
}
