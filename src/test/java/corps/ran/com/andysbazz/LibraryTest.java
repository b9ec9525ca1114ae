/*
 * Robolectric checks of LibraryActivity and the LibraryUpdater service behind it, using songs and
 * videos that Device adds to the simulated media store. They compare what the four tabs' static
 * list views show with what MediaDatabase, AlbumDatabase, ArtistDatabase and VideoDatabase hold
 * after a scan. They also cover reopening, rescans when the count changes or an update is
 * requested, cursor closing, and the buy banner shown when PREMIUMORNOT is not set.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import app.billing2.AlbumDatabase;
import app.billing2.ArtistDatabase;
import app.billing2.MediaDatabase;
import app.billing2.PrefStore;
import app.billing2.VideoDatabase;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.SongFragment;
import app.ui.fragment.VideoFragment;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * A list with no adapter yet counts as empty, so a tab that has not loaded reads 0 instead of
     * throwing.
     */
    static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Builds the row view straight from the adapter with no recycled view, so it works without the
     * list being laid out.
     */
    static String text(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theLibraryScreenShowsTheScannedLibraryInItsFourTabs() {
        Application app = Device.start();
        // With PREMIUMORNOT set, the buy banner is expected to stay hidden.
        new PrefStore(app).putBoolean("PREMIUMORNOT", true);
        Device.song("Beta", "Ann", "First Album", 200000);
        Device.song("Alpha", "Ann", "First Album", 100000);
        Device.song("Gamma", "Bob", "Second Album", 65000);
        // The video lands only in the Videos tab and VideoDatabase, not in the song, album or
        // artist counts.
        Device.video("Clip", 30000);

        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Device.runServices();

        assertEquals(3, rows(SongFragment.fragmentSongListView));
        // Alpha was added after Beta yet must come first, so the list is not in insertion order.
        assertEquals("Alpha", text(SongFragment.fragmentSongListView, 0, R.id.name_of_song_tab));
        assertEquals(2, rows(AlbumFragment.fragmentGrids));
        // First Album holds Beta and Alpha, both by Ann, giving two songs; Gamma alone makes up
        // Second Album.
        assertEquals("2 Songs", text(AlbumFragment.fragmentGrids, 0, R.id.album_song_num));
        assertEquals(2, rows(ArtistFragment.fragmentArtistCells));
        assertEquals(1, rows(VideoFragment.fragmentVideoListview));
        assertEquals("Clip", text(VideoFragment.fragmentVideoListview, 0, R.id.vid_name));
        assertEquals(3, new MediaDatabase(app).getAllSongMedia().size());
        assertEquals(2, new AlbumDatabase(app).getAllAlbumMedia().size());
        assertEquals(2, new ArtistDatabase(app).getAllArtists().size());
        assertEquals(1, new VideoDatabase(app).getAllVideo().size());
        assertEquals("Videos", LibraryActivity.tabLayout.getTabAt(3).getText().toString());
        assertEquals(View.GONE, LibraryActivity.libraryLoading.getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.library_buy_banner).getVisibility());
    }

    @Test
    public void reopeningReadsTheDatabasesAndAChangedCountRescans() {
        Application app = Device.start();
        Device.song("Alpha", "Ann", "First Album", 100000);
        Device.video("Clip", 30000);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();

        // The second open finds the stored library. Its one album stores its count as the string 1
        // and shows it as One Song.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();
        assertEquals(1, rows(SongFragment.fragmentSongListView));
        assertEquals("1", new AlbumDatabase(app).getAllAlbumMedia().get(0).getCounts());
        assertEquals("One Song", text(AlbumFragment.fragmentGrids, 0, R.id.album_song_num));
        assertEquals(1, rows(ArtistFragment.fragmentArtistCells));
        assertEquals(1, rows(VideoFragment.fragmentVideoListview));

        // One more song and one more video change the media counts, which is expected to make this
        // open rescan.
        Device.song("Beta", "Bob", "Second Album", 65000);
        Device.video("Another Clip", 30000);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();
        assertEquals(2, rows(SongFragment.fragmentSongListView));
        assertEquals(2, rows(AlbumFragment.fragmentGrids));
        assertEquals(2, rows(ArtistFragment.fragmentArtistCells));
        assertEquals(2, rows(VideoFragment.fragmentVideoListview));
        assertEquals(2, new MediaDatabase(app).getAllSongMedia().size());
        assertEquals(2, new VideoDatabase(app).getAllVideo().size());
    }

    @Test
    public void theStoredLibraryListsItsRowIdsAndClosesItsCursors() {
        Application app = Device.start();
        Device.song("Alpha", "Ann", "First Album", 100000);
        Device.song("Beta", "Bob", "Second Album", 65000);
        Device.video("Clip", 30000);
        Device.video("Another Clip", 30000);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();

        // Each table got two rows, numbered from 1.
        assertEquals("[1, 2]", new AlbumDatabase(app).getMediaIndex().toString());
        assertEquals("[1, 2]", new ArtistDatabase(app).getMediaIndex().toString());
        assertEquals("[1, 2]", new VideoDatabase(app).getMediaIndex().toString());
        // each cursor left open leaves a new open close guard behind
        List<Throwable> open = ShadowCloseGuard.getErrors();
        // Uses the updater's own MediaDatabase instance, so the check covers the helper the
        // service holds.
        MediaDatabase songs = LibraryUpdater.dbHelperSong;
        songs.getMedia();
        songs.getAllSongMedia();
        songs.getAllSongTitle();
        songs.getAllSongPath();
        List<Throwable> left = ShadowCloseGuard.getErrors();
        // Only guards created after the snapshot are counted, so anything left open at startup
        // does not affect the result.
        left.removeAll(open);
        assertEquals(0, left.size());
    }

    @Test
    public void aManualUpdateRescansInARunningOrANewService() {
        Application app = Device.start();
        Device.song("Alpha", "Ann", "First Album", 100000);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();
        Intent manual = new Intent(app, LibraryUpdater.class).setAction("MANUAL_UPDATE");

        // a tag changes while the count stays, and the running service is asked to update
        Device.media.db.execSQL("UPDATE audio SET title = 'Alpha Live'");
        // The title changed but the number of songs did not, so the refresh comes from the
        // MANUAL_UPDATE request rather than from a count change.
        app.startService(manual);
        Device.runServices();
        assertEquals("Alpha Live", text(SongFragment.fragmentSongListView, 0, R.id.name_of_song_tab));
        assertEquals(1, new MediaDatabase(app).getAllSongMedia().size());
        assertEquals(1, new AlbumDatabase(app).getAllAlbumMedia().size());

        // the same request creating the service
        Device.services.clear();
        Device.media.db.execSQL("UPDATE audio SET title = 'Alpha Remix'");
        app.startService(manual);
        Device.runServices();
        assertEquals("Alpha Remix", text(SongFragment.fragmentSongListView, 0, R.id.name_of_song_tab));
    }

    @Test
    public void theAlbumArtOpensTheLibraryWhoseBannerBuys() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.song("Alpha", "Ann", "First Album", 100000);
        ContentValues ringtone = new ContentValues();
        ringtone.put("title", "Chime");
        // An entry with is_music 0, which the scan is expected to skip: only Alpha is counted
        // below.
        ringtone.put("_data", Device.file("Chime.ogg", 2000));
        ringtone.put("is_music", 0);
        Device.media.db.insert("audio", null, ringtone);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();

        MainActivity.albumart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only ACTION_DOWN is sent; one second of main-looper time lets whatever it posted run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), opened.getComponent().getClassName());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, opened).setup().get();
        Device.runServices();
        assertEquals(1, rows(SongFragment.fragmentSongListView));
        assertEquals(1, new MediaDatabase(app).getAllSongMedia().size());

        View banner = library.findViewById(R.id.library_buy_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // After the click, the stored PREMIUMORNOT is still expected to be false.
        assertFalse(new PrefStore(app).getBoolean("PREMIUMORNOT"));
    }
}
