/*
 * Robolectric checks of the equaliser screen, which is reached from the player screen's btnfx
 * view. The first test starts playback, moves the three SeekArc controls by touch, steps through
 * five presets and reopens the screen. Each time it checks the labels, the arc progress, the
 * values stored in EvePlayer.tinyDB and the static fields of AndyPower, which it reads by
 * reflection. The second test checks that one tap on btnfx starts exactly one activity, and that
 * the HD switch turns on EvePlayer.isHD before anything has been played.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.EQActivity;
import corps.ran.com.andysbazz.services.AndyPower;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.utilitiesandtools.SeekArc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EqualiserTest {

    @Test
    public void arcsAndPresetsSetTheEngineAreStoredAndRestored() throws Exception {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        // a new process: nothing playing, studio mode off
        EvePlayer.setDestroyAllThreads();
        EvePlayer.studioMode(false);
        Device.song("First Song", "Some Artist", "Some Album", 180000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each Device.runServices call lets the service work queued so far run: once after
        // startup, and once after the bPlay click before the playing state is checked.
        Device.runServices();
        main.findViewById(R.id.bPlay).performClick();
        Device.runServices();
        assertTrue(EvePlayer.getPlayingState());

        EQActivity eq = open(app);
        // a drag on each arc: top of the arc is 50, its right side 80, its left side 20
        drag(eq.bassArc, 48, 0);
        drag(eq.trebleArc, 96, 48);
        drag(eq.surroundArc, 0, 48);
        assertEquals("Bass 50", eq.bass.getText().toString());
        assertEquals(50, engine("bassValue"));
        assertEquals(80, engine("trebleValue"));
        assertEquals(20, engine("surroundValue"));
        assertEquals(50, EvePlayer.tinyDB.getInt("BASS_VALUE_FX"));
        assertEquals(80, EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"));
        assertEquals(20, EvePlayer.tinyDB.getInt("SURROUND_VALUE_FX"));

        // each preset stores and plays its values, sets its own flag alone and lights its button
        View[] buttons = {eq.cruise, eq.cruiseplus, eq.h, eq.hplus, eq.loud};
        String[] flags = {"CRUISE_FX", "CRUISE_FX_PLUS", "HEADPHONES_FX", "HEADPHONES_FX_PLUS", "LOUDSPEAKERS_FX"};
        // One row per preset, in the same order as buttons and flags, holding bass, treble and
        // surround; every preset sets surround to 100.
        int[][] values = {{60, 40, 100}, {90, 60, 100}, {50, 30, 100}, {70, 50, 100}, {40, 100, 100}};
        for (int i = 0; i < 5; i++) {
            buttons[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Two seconds of main-looper time let the work posted by the touch run before the
            // stored values are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(values[i][0], EvePlayer.tinyDB.getInt("BASS_VALUE_FX"));
            assertEquals(values[i][1], EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"));
            assertEquals(values[i][2], EvePlayer.tinyDB.getInt("SURROUND_VALUE_FX"));
            assertEquals(values[i][0], eq.bassArc.getProgress());
            // Treble is read from AndyPower rather than from the arc, so this checks that the
            // value reached the engine.
            assertEquals(values[i][1], engine("trebleValue"));
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j, EvePlayer.tinyDB.getBoolean(flags[j]));
            }
            assertEquals(R.drawable.black_gradient, shadowOf(buttons[i].getBackground()).getCreatedFromResId());
        }

        // reopening restores the last preset
        EQActivity again = open(app);
        assertEquals(R.drawable.black_gradient, shadowOf(again.loud.getBackground()).getCreatedFromResId());
        // 100 is the treble of the loudspeaker preset, the last one chosen above.
        assertEquals(100, again.trebleArc.getProgress());

        // a manual move leaves every preset, so reopening restores the manual value
        drag(again.bassArc, 48, 0);
        assertFalse(EvePlayer.tinyDB.getBoolean("LOUDSPEAKERS_FX"));
        EQActivity third = open(app);
        // Bass 50 comes from the manual drag; treble 100 is still the loudspeaker value, since
        // only bass was moved.
        assertEquals(50, third.bassArc.getProgress());
        assertEquals(100, third.trebleArc.getProgress());

        // the HD switch rebuilds the engine in studio mode and keeps playing
        third.HD.performClick();
        assertTrue(EvePlayer.isHD());
        assertTrue(EvePlayer.getPlayingState());
    }

    @Test
    public void oneTapOpensOneScreenWhoseHDSwitchSetsTheEngineBeforeAnyPlay() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        EvePlayer.setDestroyAllThreads();
        EvePlayer.studioMode(false);
        Device.song("First Song", "Some Artist", "Some Album", 180000);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();
        while (shadowOf(app).getNextStartedActivity() != null) ;

        MainActivity.btnfx.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MainActivity.btnfx.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // A DOWN followed by an UP must start a single activity, not one per event.
        assertNull(shadowOf(app).getNextStartedActivity());
        EQActivity eq = Robolectric.buildActivity(EQActivity.class, opened).setup().get();
        // Nothing has been played in this test, so the engine is expected to be unprocessed when
        // HD is switched.
        assertFalse(EvePlayer.isProcessed());
        eq.HD.performClick();
        assertTrue(eq.HD.isChecked());
        assertTrue(EvePlayer.isHD());
    }

    /** The player screen's FX button opens the equaliser. */
    static EQActivity open(Application app) {
        // Only ACTION_DOWN is sent, and that is enough to start the equaliser here; the intent it
        // started is then built into the activity.
        MainActivity.btnfx.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        EQActivity eq = Robolectric.buildActivity(EQActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return eq;
    }

    /**
     * A tap rather than a moving drag: DOWN, then UP at the same point 10 ms later. The progress
     * set depends only on where that point lies on the arc.
     */
    static void drag(SeekArc arc, float x, float y) {
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What the engine stand-in was last given. */
    static int engine(String value) throws Exception {
        // getInt(null) reads a static field, so these values are static ints in AndyPower; any
        // other name throws NoSuchFieldException.
        Field field = AndyPower.class.getDeclaredField(value);
        field.setAccessible(true);
        return field.getInt(null);
    }
}
