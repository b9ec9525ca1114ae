/*
 * Robolectric check of the effects screen. After storing 100 under MainActivity.FRESH_INSTALL and
 * building MainActivity, a click on its static eveX view should start an activity, and that intent
 * is built into an EveX. Picking effects should leave only the last one highlighted. The tempo
 * buttons take their own drawables and leave the effect highlights as they were.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.EveX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Test
    public void theChosenEffectIsHighlightedAndEachTempoButtonIsItsOwn() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.eveX.performClick();
        EveX fx = Robolectric.buildActivity(EveX.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Bass is chosen first, so the echo click has to clear an earlier highlight as well as set
        // its own.
        fx.bassBtn.performClick();
        fx.echoBtn.performClick();
        assertEquals(R.drawable.black_gradient, background(fx.echoBtn));
        for (View other : new View[]{fx.bassBtn, fx.rollBtn, fx.noiseBtn, fx.jetBtn, fx.reverbBtn, fx.pitchBtn, fx.recordBtn}) {
            assertEquals(R.drawable.transient_transparent, background(other));
        }

        fx.tempo_plus.performClick();
        assertEquals(R.drawable.plus_selector, background(fx.tempo_plus));
        assertEquals(R.drawable.transient_transparent, background(fx.bassBtn));
        assertEquals(R.drawable.transient_transparent, background(fx.echoBtn));
        fx.tempo_minus.performClick();
        // tempo_minus is compared by identity with the activity's own minusDrawable field, not by
        // resource id.
        assertSame(fx.minusDrawable, fx.tempo_minus.getBackground());
    }

    /**
     * Compares backgrounds by the drawable resource id that Robolectric recorded when it created
     * them.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
