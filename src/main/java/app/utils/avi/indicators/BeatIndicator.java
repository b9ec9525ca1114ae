/*
 * One filled circle in the centre of the bounds, following the shared one-second animation.
 */
package app.utils.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Rect;

import corps.ran.com.andysbazz.utilitiesandtools.avi.Indicator;

/**
 * One circle that swells and shrinks like a beat.
 */
public class BeatIndicator extends Indicator {

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        // wave(0) takes no offset, so the radius swings between half of maxRadius and all of it.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                maxRadius * (0.5f + 0.5f * wave(0f)), paint);
    }
}
