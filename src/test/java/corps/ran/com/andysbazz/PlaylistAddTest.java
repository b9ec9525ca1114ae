/*
 * Checks that a long-press on a library row, and in the album and artist popups a long-press on a
 * song or a touch on the art, appends songs both to EvePlayer.pathSeries and to the two lists
 * saved through EvePlayer.tinyDB. Every test first plays the whole songs tab through
 * playTheSongsTab, so the queue starts as alpha, beta, gamma and each later assertion is that list
 * plus the appended paths. Songs-tab appends save the plain title as the name, while album and
 * artist appends add a bullet and the song length, so 100000 ms is saved as "Alpha • 1:40".
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.SongFragment;
import corps.ran.com.andysbazz.popups.mediapops.PopAlbum;
import corps.ran.com.andysbazz.popups.mediapops.PopArtist;
import corps.ran.com.andysbazz.services.EvePlayer;

import static corps.ran.com.andysbazz.PlayFromListTest.lastStarted;
import static corps.ran.com.andysbazz.PlayFromListTest.openLibrary;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistAddTest {

    /**
     * Paths returned by Device.song, filled in by playTheSongsTab; a test may read them only after
     * that call.
     */
    String alpha, beta, gamma;

    /** Three songs, the library open and its songs tab's first row tapped, so the queue is the whole list. */
    Application playTheSongsTab() {
        Application app = Device.start();
        alpha = Device.song("Alpha", "Ann", "First Album", 100000);
        beta = Device.song("Beta", "Ann", "First Album", 65000);
        gamma = Device.song("Gamma", "Bob", "Second Album", 5000);
        openLibrary(app);
        // Tapping row 0 queues every song on the tab, and Device.runServices lets the service take
        // that queue, which is why pathSeries starts with all three paths.
        shadowOf(SongFragment.fragmentSongListView).performItemClick(0);
        Device.runServices();
        return app;
    }

    static void longPress(AdapterView<?> list, int position) {
        // Advances the main looper 100 ms so pending posted work runs before getChildAt, which
        // counts visible children and matches the adapter position only while the list sits at its
        // top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(position).performLongClick();
        // Lets the work the long-press posts finish before the caller asserts.
        Device.settle();
    }

    static void assertSaved(List<String> paths, List<String> names) {
        // Both lists must match together: paths under LAST_SAVED_PLAYLIST and display names under
        // LAST_SAVED_NAMELIST, same length and order.
        assertEquals(paths, EvePlayer.tinyDB.getListString(EvePlayer.LAST_SAVED_PLAYLIST));
        assertEquals(names, EvePlayer.tinyDB.getListString(EvePlayer.LAST_SAVED_NAMELIST));
    }

    @Test
    public void longPressesInTheLibraryAppendToTheQueueAndTheSavedLists() {
        playTheSongsTab();
        longPress(SongFragment.fragmentSongListView, 1);
        assertEquals(Arrays.asList(alpha, beta, gamma, beta), EvePlayer.pathSeries);
        assertSaved(Arrays.asList(alpha, beta, gamma, beta), Arrays.asList("Alpha", "Beta", "Gamma", "Beta"));

        // Album cell 1 is Second Album, holding only gamma; artist cell 0 is Ann, whose alpha and
        // beta follow, each name with its length suffix, so 5000 ms becomes 0:05.
        longPress(AlbumFragment.fragmentGrids, 1);
        longPress(ArtistFragment.fragmentArtistCells, 0);
        assertEquals(Arrays.asList(alpha, beta, gamma, beta, gamma, alpha, beta), EvePlayer.pathSeries);
        assertSaved(Arrays.asList(alpha, beta, gamma, beta, gamma, alpha, beta),
                Arrays.asList("Alpha", "Beta", "Gamma", "Beta", "Gamma \u2022 0:05", "Alpha \u2022 1:40", "Beta \u2022 1:05"));
    }

    @Test
    public void longPressesAndTheArtTouchInThePopupsAppendOnce() {
        Application app = playTheSongsTab();
        shadowOf(AlbumFragment.fragmentGrids).performItemClick(0);
        PopAlbum album = Robolectric.buildActivity(PopAlbum.class, lastStarted(app)).setup().get();
        Device.settle();
        // The First Album popup lists alpha then beta, so row 0 appends alpha alone.
        longPress((ListView) album.findViewById(R.id.songs_from_popped), 0);
        assertEquals(Arrays.asList(alpha, beta, gamma, alpha), EvePlayer.pathSeries);
        assertSaved(Arrays.asList(alpha, beta, gamma, alpha), Arrays.asList("Alpha", "Beta", "Gamma", "Alpha \u2022 1:40"));

        // A single ACTION_DOWN on the art appends the whole album, alpha then beta, once.
        album.findViewById(R.id.popped_image_art).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Arrays.asList(alpha, beta, gamma, alpha, alpha, beta), EvePlayer.pathSeries);
        assertSaved(Arrays.asList(alpha, beta, gamma, alpha, alpha, beta),
                Arrays.asList("Alpha", "Beta", "Gamma", "Alpha \u2022 1:40", "Alpha \u2022 1:40", "Beta \u2022 1:05"));

        // Artist cell 1 is Bob, whose only song is gamma.
        shadowOf(ArtistFragment.fragmentArtistCells).performItemClick(1);
        PopArtist artist = Robolectric.buildActivity(PopArtist.class, lastStarted(app)).setup().get();
        Device.settle();
        longPress((ListView) artist.findViewById(R.id.songs_from_artists), 0);
        assertEquals(Arrays.asList(alpha, beta, gamma, alpha, alpha, beta, gamma), EvePlayer.pathSeries);
        assertSaved(Arrays.asList(alpha, beta, gamma, alpha, alpha, beta, gamma),
                Arrays.asList("Alpha", "Beta", "Gamma", "Alpha \u2022 1:40", "Alpha \u2022 1:40", "Beta \u2022 1:05", "Gamma \u2022 0:05"));
    }
}
