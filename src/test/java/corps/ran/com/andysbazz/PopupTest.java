/*
 * Checks that tapping an album or an artist in the library starts PopAlbum or PopArtist with the
 * clicked name as an extra, and that a tap in their song list plays that song with the popup's
 * list as the new queue. Robolectric only records the start, so each test builds the popup from
 * lastStarted and settles before touching rows. assertPlays taps a row, runs the services and
 * checks the current path and playing state.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import corps.ran.com.andysbazz.popups.mediapops.PopAlbum;
import corps.ran.com.andysbazz.popups.mediapops.PopArtist;
import corps.ran.com.andysbazz.services.EvePlayer;

import static corps.ran.com.andysbazz.PlayFromListTest.lastStarted;
import static corps.ran.com.andysbazz.PlayFromListTest.openLibrary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    static void assertPlays(ListView list, int position, String path) {
        // performItemClick goes through the list's click listener, and Device.runServices then
        // lets the player act on it before the path is read.
        shadowOf(list).performItemClick(position);
        Device.runServices();
        assertEquals(path, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
    }

    @Test
    public void albumAndArtistTapsOpenTheirSongsAndATapPlaysThemFromThere() {
        Application app = Device.start();
        String alpha = Device.song("Alpha", "Ann", "First Album", 100000);
        String beta = Device.song("Beta", "Ann", "First Album", 65000);
        String gamma = Device.song("Gamma", "Ann", "Second Album", 5000);
        openLibrary(app);

        shadowOf(AlbumFragment.fragmentGrids).performItemClick(0);
        Intent opened = lastStarted(app);
        assertEquals(PopAlbum.class.getName(), opened.getComponent().getClassName());
        assertEquals("First Album", opened.getStringExtra("clickedTitle"));
        ListView albumSongs = Robolectric.buildActivity(PopAlbum.class, opened).setup().get().findViewById(R.id.songs_from_popped);
        Device.settle();
        // A row shows the title, a bullet and the length: 65000 ms is 1:05.
        assertEquals("Beta \u2022 1:05", albumSongs.getAdapter().getItem(1));
        assertPlays(albumSongs, 1, beta);
        assertEquals(Arrays.asList(alpha, beta), EvePlayer.pathSeries);
        // A second tap inside the same album leaves the queue as the album's two songs; only the
        // current path changes.
        assertPlays(albumSongs, 0, alpha);
        assertEquals(Arrays.asList(alpha, beta), EvePlayer.pathSeries);

        // All three songs are by Ann here, so her popup lists them across both albums and gamma is
        // row 2.
        shadowOf(ArtistFragment.fragmentArtistCells).performItemClick(0);
        opened = lastStarted(app);
        assertEquals(PopArtist.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ann", opened.getStringExtra("artistViewArtist"));
        ListView artistSongs = Robolectric.buildActivity(PopArtist.class, opened).setup().get().findViewById(R.id.songs_from_artists);
        Device.settle();
        assertEquals("Gamma \u2022 0:05", artistSongs.getAdapter().getItem(2));
        assertPlays(artistSongs, 2, gamma);
        assertEquals(Arrays.asList(alpha, beta, gamma), EvePlayer.pathSeries);
    }

    @Test
    public void aTapBeforeThePlayerTookTheLastOnePlaysToo() {
        Application app = Device.start();
        String alpha = Device.song("Alpha", "Ann", "First Album", 100000);
        String beta = Device.song("Beta", "Ann", "First Album", 65000);
        openLibrary(app);
        shadowOf(AlbumFragment.fragmentGrids).performItemClick(0);
        ListView albumSongs = Robolectric.buildActivity(PopAlbum.class, lastStarted(app)).setup().get().findViewById(R.id.songs_from_popped);
        shadowOf(ArtistFragment.fragmentArtistCells).performItemClick(0);
        ListView artistSongs = Robolectric.buildActivity(PopArtist.class, lastStarted(app)).setup().get().findViewById(R.id.songs_from_artists);
        Device.settle();

        // No runServices follows this tap, so the player has not acted on it when the next tap
        // comes; the later tap on row 0 is the one that must play.
        shadowOf(albumSongs).performItemClick(1);
        assertPlays(albumSongs, 0, alpha);
        // The album popup still holds exactly two rows after both taps.
        assertEquals(2, albumSongs.getCount());
        shadowOf(artistSongs).performItemClick(0);
        assertPlays(artistSongs, 1, beta);
        // The artist tap on row 1 wins over the earlier row 0 tap, and the queue becomes Ann's two
        // songs.
        assertEquals(Arrays.asList(alpha, beta), EvePlayer.pathSeries);
    }
}
