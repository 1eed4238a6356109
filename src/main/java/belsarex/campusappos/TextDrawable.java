/*
 * Draws one text at the top left of its bounds and reports the laid out text's size as its
 * intrinsic size, so a holder can size the drawable to fit the text. Each change of text or
 * alignment rebuilds the layout. Colour, alpha and colour filter changes only touch the shared
 * paint and ask for a redraw.
 */
package belsarex.campusappos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Drawable that draws a text, used as the label layer of the building markers. Its intrinsic size
 * is the size of the laid out text.
 */
public class TextDrawable extends Drawable {

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout mLayout;

    public TextDrawable(Context context) {
        // 14 sp is converted to pixels with the display metrics, so the label follows the device's
        // density and font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        layoutText();
    }

    public void setText(CharSequence text) {
        mText = text;
        layoutText();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        layoutText();
    }

    private void layoutText() {
        // The layout is exactly as wide as the text needs, rounded up, so the intrinsic width
        // matches the text. The initial empty text gives a layout of zero width.
        int width = (int) Math.ceil(Layout.getDesiredWidth(mText, mPaint));
        mLayout = new StaticLayout(mText, mPaint, width, mAlignment, 1f, 0f, false);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mLayout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mLayout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The layout always draws from the origin, so the canvas is moved to the corner of the
        // bounds and restored afterwards, leaving the caller's canvas unchanged.
        canvas.translate(getBounds().left, getBounds().top);
        mLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
