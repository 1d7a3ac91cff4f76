package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.photo.core.LayerData;

/**
 * A text on the StickerView, in a box of the given size; resizeText fits the text size to the
 * box. Its LayerData holds the settings it was made with.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private int width;
    private int height;
    private String text = "";
    private LayerData layer;
    private StaticLayout layout;

    public TextSticker(Context context, float width, int height, float textSize) {
        this.width = (int) width;
        this.height = height;
        maxTextSize = textSize * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(maxTextSize);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public LayerData getLayer() {
        return layer;
    }

    public void setLayer(LayerData layer) {
        this.layer = layer;
    }

    /** The largest text size, up to the one given, at which the text fits the box. */
    public void resizeText() {
        float size = maxTextSize;
        do {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            size -= 2;
        } while (layout.getHeight() > height && size > 8);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
