/*
 * Ring that fills clockwise from the top as progress goes from 0 to max.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    /**
     * Opaque ARGB colors: the leading FF byte is full alpha.
     */
    private static final int FINISHED_COLOR = 0xFFFF6A3D;
    private static final int UNFINISHED_COLOR = 0xFFDDDDDD;

    private int max = 100;
    private int progress = 0;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private float strokeWidth;
    private final RectF rect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels, e.g. 24 px at density 3; set before the paints because newRingPaint
        // reads it.
        strokeWidth = 8 * getResources().getDisplayMetrics().density;
        finishedPaint = newRingPaint(FINISHED_COLOR);
        unfinishedPaint = newRingPaint(UNFINISHED_COLOR);
    }

    private Paint newRingPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }

    public int getMax() {
        return max;
    }

    /**
     * A max of 0 (no rest) leaves the ring empty.
     */
    public void setMax(int max) {
        // Negative values become 0, then progress is clamped against the new max, e.g. progress 80
        // with max set to 50 becomes 50.
        this.max = Math.max(max, 0);
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // Redraws with the new value on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the arc rect is inset by half the stroke width to
        // keep the ring inside the square.
        float half = strokeWidth / 2;
        // Largest square in the padded area, centred; e.g. 200 by 120 of content gives a 120
        // square offset 40 px from the left.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        rect.set(left + half, top + half, left + size - half, top + size - half);

        // The full grey track is drawn first so the finished arc covers it.
        canvas.drawArc(rect, 0, 360, false, unfinishedPaint);
        if (max > 0) {
            // Angle -90 is twelve o'clock and a positive sweep runs clockwise; e.g. progress 25 of
            // 100 sweeps 90 degrees. The max test avoids dividing by zero.
            canvas.drawArc(rect, -90, 360f * progress / max, false, finishedPaint);
        }
    }
}
