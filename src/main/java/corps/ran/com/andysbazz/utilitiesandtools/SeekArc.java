/*
 * Keeps a progress value clamped to 0..max and redraws it as a stroked arc inside the largest
 * centred square. Touches go through onTouchEvent to updateOnTouch, which maps the angle to
 * progress and calls updateProgress. updateProgress is the one place that clamps, notifies the
 * listener and invalidates, and setProgress uses it with fromUser false.
 */
package corps.ran.com.andysbazz.utilitiesandtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as an arc: a track arc and, over it, the progress arc from 0 to max. The arc
 * opens at the bottom and runs clockwise from lower left to lower right. Dragging sets the
 * progress from the touch angle.
 */
public class SeekArc extends View {

    public interface SeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    // The arc starts 30 degrees past the bottom and sweeps 300 degrees.
    private static final float START_ANGLE = 120f;
    private static final float SWEEP_ANGLE = 300f;

    private int max = 100;
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Optional; every callback checks it for null, so an unset listener only means no
     * notifications.
     */
    private SeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke shared by both arcs, so the progress lies exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setAlpha(80);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, kept within 0..max, and tells the listener with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /**
     * Clamps progress down silently, without calling the listener, unlike setProgress. A max of 0
     * leaves only the track drawn.
     */
    public void setMax(int max) {
        this.max = max;
        if (progress > max) {
            progress = max;
        }
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setOnSeekArcChangeListener(SeekArcChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(int newProgress, boolean fromUser) {
        // Clamps before notifying, so setProgress(150) with max 100 stores and reports 100.
        progress = Math.max(0, Math.min(max, newProgress));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width leaves room for the stroke, which is centred on the arc's
        // rim, so it is not cut at the view's edge.
        float inset = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (max > 0) {
            // The sweep scales with progress: 25 of 100 gives 75 of the 300 degrees. The max check
            // above avoids dividing by zero.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on DOWN is what makes the view receive the MOVE and UP that follow.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                updateOnTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            // A cancelled gesture ends tracking without moving the progress to the last point.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the touch point into an angle along the arc; a touch in the gap at the bottom is
     * ignored.
     */
    private void updateOnTouch(MotionEvent event) {
        // Offsets from the view's centre; because y grows downward, atan2 gives degrees clockwise
        // from the right.
        double dx = event.getX() - getWidth() / 2.0;
        double dy = event.getY() - getHeight() / 2.0;
        // Shifted so that 0 is the arc's start. A touch straight above the centre gives -90 - 120
        // = -210, then 150 after the loop, which is progress 50 with max 100.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        while (angle < 0) {
            angle += 360;
        }
        // A touch straight below the centre gives 90 - 120 + 360 = 330, past the 300 sweep, so the
        // progress stays as it is.
        if (angle > SWEEP_ANGLE) {
            return;
        }
        updateProgress((int) Math.round(angle / SWEEP_ANGLE * max), true);
    }
}
