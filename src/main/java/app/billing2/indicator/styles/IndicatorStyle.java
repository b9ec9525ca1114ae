package app.billing2.indicator.styles;

import android.graphics.Canvas;
import android.graphics.Rect;

import corps.ran.com.andysbazz.utilitiesandtools.avi.Indicator;

/**
 * Four bars standing on the bottom edge, rising and falling out of step, for the song that is
 * playing.
 */
public class IndicatorStyle extends Indicator {

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float barWidth = bounds.width() / 7f;
        for (int i = 0; i < 4; i++) {
            float left = bounds.left + barWidth * 2 * i;
            float height = bounds.height() * (0.2f + 0.8f * wave(i * 0.3f));
            canvas.drawRect(left, bounds.bottom - height, left + barWidth, bounds.bottom, paint);
        }
    }
}
