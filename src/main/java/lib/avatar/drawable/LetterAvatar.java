/*
 * Draws a circular avatar. ShapeDrawable paints the oval in the fill colour, then draw lays the
 * text over it with a second paint. Alpha and colour-filter changes go to both paints, so the disc
 * and the letters fade and tint together. Instances come only from Builder.build, because the
 * constructor is private.
 */
package lib.avatar.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round avatar: the given text in white, centred on a disc of the given colour.
 */
public class LetterAvatar extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterAvatar(String text, int color) {
        super(new OvalShape());
        // no size of its own (ShapeDrawable's is 0, which an ImageView does not draw): it fills the view's bounds
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text size is half the shorter side, so it scales with the view: bounds of 80×120
        // give a size of 40.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Ascent is negative and descent is positive, so subtracting their half-sum centres the
        // glyphs on the bounds' middle instead of resting the baseline there.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the oval are never painted.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public LetterAvatar build(String text, int color) {
            return new LetterAvatar(text, color);
        }
    }
}
