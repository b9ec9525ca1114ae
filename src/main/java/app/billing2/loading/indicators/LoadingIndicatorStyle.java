package app.billing2.loading.indicators;

import android.graphics.Canvas;
import android.graphics.Rect;

import corps.ran.com.andysbazz.utilitiesandtools.avi.Indicator;

/**
 * Three dots in a row, each growing and shrinking a little after the one before it.
 */
public class LoadingIndicatorStyle extends Indicator {

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cell = Math.min(bounds.width() / 3f, bounds.height());
        float left = bounds.exactCenterX() - cell * 1.5f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(left + cell * (i + 0.5f), bounds.exactCenterY(),
                    cell / 2f * (0.3f + 0.7f * wave(-i / 6f)), paint);
        }
    }
}
