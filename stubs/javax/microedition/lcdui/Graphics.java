// Stands in for the MIDP-on-Android porting layer: MIDP drawing on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.lcdui.game.Sprite;

public class Graphics {

    // Anchor bits as this layer's callers pass them: 0 means top-left.
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    /**
     * HCENTER, BOTTOM and VCENTER differ from MIDP, which uses 1, 32 and 2 and gives 64 to
     * BASELINE; LEFT, RIGHT and TOP match.
     */
    private static final int HCENTER = 64;
    private static final int BOTTOM = 2;
    private static final int VCENTER = 32;

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Font font = Font.getDefaultFont();
    private int clipX, clipY, clipWidth, clipHeight;

    /** Draws on canvas, clipped to its width by height top-left corner. */
    public Graphics(Canvas canvas, int width, int height) {
        this.canvas = canvas;
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        setColor(0);
        setClip(0, 0, width, height);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
        textPaint.setColor(0xFF000000 | rgb);
    }

    public void setFont(Font font) {
        this.font = font == null ? Font.getDefaultFont() : font;
    }

    public Font getFont() {
        return font;
    }

    /** Replaces the clip; it is not intersected with the one before. */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void fillRect(int x, int y, int width, int height) {
        if (width > 0 && height > 0) {
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /** The outline covers width + 1 by height + 1 pixels. */
    public void drawRect(int x, int y, int width, int height) {
        if (width >= 0 && height >= 0) {
            fillRect(x, y, width + 1, 1);
            fillRect(x, y + height, width + 1, 1);
            fillRect(x, y, 1, height + 1);
            fillRect(x + width, y, 1, height + 1);
        }
    }

    /** Both end pixels are drawn. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor), top(y, img.getHeight(), anchor), null);
    }

    /** Draws a part of img; transform is Sprite.TRANS_NONE or Sprite.TRANS_MIRROR (left-right). */
    public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform,
            int x, int y, int anchor) {
        // Transforms other than TRANS_MIRROR are drawn untransformed and no anchor is rejected,
        // while MIDP supports all eight transforms and throws IllegalArgumentException for a bad
        // one.
        int left = left(x, width, anchor);
        int top = top(y, height, anchor);
        canvas.save();
        if (transform == Sprite.TRANS_MIRROR) {
            canvas.scale(-1, 1, left + width / 2f, 0);
        }
        canvas.drawBitmap(img.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
                new Rect(left, top, left + width, top + height), null);
        canvas.restore();
    }

    public void drawString(String str, int x, int y, int anchor) {
        textPaint.setTextSize(font.size);
        canvas.drawText(str, left(x, font.stringWidth(str), anchor),
                top(y, font.getHeight(), anchor) + font.ascent, textPaint);
    }

    private static int left(int x, int width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static int top(int y, int height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }
}
