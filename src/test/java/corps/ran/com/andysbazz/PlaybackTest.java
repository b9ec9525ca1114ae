/*
 * Robolectric checks of the player screen's controls over three songs of 200000 ms each, with
 * MainActivity built and its services run before every test. Each tap runs the queued service
 * work, and advance moves main-looper time forward so that delayed work such as pauses and track
 * ends can happen. The tests cover play, pause, seek, skipping with wrap-around, the repeat and
 * shuffle settings stored in EvePlayer.tinyDB, the end of a track, and a headset unplug.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    Application app;
    MainActivity main;
    String a, b, c;

    @Before
    public void playerScreenWithThreeSongs() {
        EvePlayer.setDestroyAllThreads();
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        a = Device.song("A Song", "Artist A", "Album A", 200000);
        b = Device.song("B Song", "Artist B", "Album B", 200000);
        c = Device.song("C Song", "Artist C", "Album C", 200000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();
    }

    void tap(int id) {
        main.findViewById(id).performClick();
        Device.runServices();
    }

    static void advance(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theControlsPlayPauseSkipSeekRepeatAndShuffle() {
        tap(R.id.bPlay);
        assertTrue(EvePlayer.getPlayingState());
        assertEquals(a, EvePlayer.pathSeries.get(EvePlayer.clickedIndex));

        tap(R.id.bPlay);
        // 600 ms of looper time pass before the paused state is checked.
        advance(600);
        assertFalse(EvePlayer.getPlayingState());

        Bundle args = new Bundle();
        // Seeks through the accessibility set-progress action, whose value is milliseconds into
        // the 200000 ms song.
        args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 65500);
        main.findViewById(R.id.seekBarLine).performAccessibilityAction(android.R.id.accessibilityActionSetProgress, args);
        Device.settle();
        assertEquals(65500, (int) EvePlayer.getPosition());
        tap(R.id.bPlay);
        // 65500 ms is 65 s, shown as 1:05. 200000 - 65500 = 134500 ms is 134 s, shown as -2:14, so
        // both readouts drop the half second.
        assertEquals("1:05", text(R.id.elapsedtime));
        assertEquals("-2:14", text(R.id.remainingtime));

        tap(R.id.bNext);
        assertEquals(b, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
        assertEquals("B Song", text(R.id.songtitle));
        // From B, one step back reaches A and a second wraps to C, the last song; next from C then
        // wraps to A.
        tap(R.id.bPrev);
        tap(R.id.bPrev);
        assertEquals(c, EvePlayer.currentPath);
        tap(R.id.bNext);
        assertEquals(a, EvePlayer.currentPath);

        assertEquals(MainActivity.REPEAT_OFF, EvePlayer.tinyDB.getString(MainActivity.REPEAT_ACTION));
        // Each tap moves the repeat setting from off to one, then to all, then back to off.
        tap(R.id.repeatButton);
        assertEquals(MainActivity.REPEAT_ONE, EvePlayer.tinyDB.getString(MainActivity.REPEAT_ACTION));
        tap(R.id.repeatButton);
        assertEquals(MainActivity.REPEAT_ALL, EvePlayer.tinyDB.getString(MainActivity.REPEAT_ACTION));
        tap(R.id.repeatButton);
        assertEquals(MainActivity.REPEAT_OFF, EvePlayer.tinyDB.getString(MainActivity.REPEAT_ACTION));

        tap(R.id.shuffleButton_one);
        assertEquals(MainActivity.SHUFFLE_ON, EvePlayer.tinyDB.getString(MainActivity.SHUFFLED_ACTION));
        tap(R.id.shuffleButton_one);
        assertEquals(MainActivity.SHUFFLE_OFF, EvePlayer.tinyDB.getString(MainActivity.SHUFFLED_ACTION));
    }

    @Test
    public void atATracksEndRepeatOffMovesOnAndRepeatOneStays() {
        tap(R.id.bPlay);
        // 200600 ms is just past the 200000 ms song, so the track has ended by the time of the
        // check.
        advance(200600);
        assertEquals(b, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());

        // One tap sets repeat one, so the end of B plays B again.
        tap(R.id.repeatButton);
        advance(200600);
        assertEquals(b, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
    }

    @Test
    public void aHeadsetUnplugPausesOnce() {
        // Both are sticky broadcasts: plugged first, then unplugged while playing.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        tap(R.id.bPlay);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        advance(600);
        assertFalse(EvePlayer.getPlayingState());

        // the sticky unplug is delivered again on each registration; the next track plays on
        tap(R.id.bNext);
        advance(600);
        assertEquals(b, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
    }
}
