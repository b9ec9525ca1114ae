/*
 * Robolectric check that tapping a row in the Songs tab queues the whole list and plays from the
 * tapped row. It starts MainActivity, builds LibraryActivity over it with MainActivity paused, and
 * clicks list items. It then resumes MainActivity to read its static title views.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.billing2.PrefStore;
import app.ui.fragment.SongFragment;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayFromListTest {

    /** The activity the app started last; forgets the ones before it. */
    static Intent lastStarted(Application app) {
        Intent last = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return last;
    }

    /** The player screen with the library opened over it and scanned; the player screen is paused. */
    static ActivityController<MainActivity> openLibrary(Application app) {
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        // MainActivity stays paused while the library is in front, and is resumed only to read its
        // labels.
        main.pause();
        Device.runServices();
        // Clears the starts made during setup, so the start caused by the tap is read on its own.
        lastStarted(app);
        return main;
    }

    @Test
    public void aSongsTabTapPlaysTheListFromTheTappedSong() {
        Application app = Device.start();
        String alpha = Device.song("Alpha", "Ann", "First Album", 100000);
        String beta = Device.song("Beta", "Bob", "Second Album", 65000);
        ActivityController<MainActivity> main = openLibrary(app);

        ListView songs = SongFragment.fragmentSongListView;
        // Position 1 is Beta. The queue still holds both songs in library order, and playback
        // begins at Beta.
        shadowOf(songs).performItemClick(1);
        Device.runServices();
        assertEquals(MainActivity.class.getName(), lastStarted(app).getComponent().getClassName());
        assertEquals(Arrays.asList(alpha, beta), EvePlayer.pathSeries);
        assertEquals(beta, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
        main.resume();
        // The labels are read after resume, once MainActivity is in front again.
        assertEquals("Beta", MainActivity.songName.getText().toString());
        // The artist label ends with a bullet, and the album label is prefixed with "in".
        assertEquals("Bob \u2022", MainActivity.artistName.getText().toString());
        assertEquals("in Second Album", MainActivity.albumTitle.getText().toString());

        // Paused again, so the second tap, on Alpha, happens with the library in front. The queue
        // is unchanged and only the current song moves.
        main.pause();
        shadowOf(songs).performItemClick(0);
        Device.runServices();
        assertEquals(Arrays.asList(alpha, beta), EvePlayer.pathSeries);
        assertEquals(alpha, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
        main.resume();
        assertEquals("Alpha", MainActivity.songName.getText().toString());
    }
}
