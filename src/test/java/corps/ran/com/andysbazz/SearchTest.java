/*
 * Drives the search popup opened from the player screen: typed text filters titles, a row tap
 * plays with the matching rows as the queue, and a long-press appends; on the video tab the same
 * actions play inline and open full screen. openSearch builds MainActivity, touches its artist
 * image and builds SearchMedia from the recorded intent, and the tests then reach the popup
 * through SearchMedia's static fields. Each test must set app before calling openSearch, which
 * reads it.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.billing2.PrefStore;
import app.ui.fragment.VideoFragment;
import corps.ran.com.andysbazz.popups.FullScreenVideo;
import corps.ran.com.andysbazz.popups.mediapops.SearchMedia;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the search popup lists matching songs (videos on the video tab), plays from a tapped row and adds on a long-press. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    Application app;

    /** The player screen, then a touch on its artist image opens the search. */
    SearchMedia openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();
        long t = SystemClock.uptimeMillis();
        main.findViewById(R.id.artistImage).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent search, next;
        // Skips recorded starts until the SearchMedia one; if the record runs out first, search is
        // null and getComponent throws, failing the test.
        do {
            search = shadowOf(app).getNextStartedActivity();
        } while (!SearchMedia.class.getName().equals(search.getComponent().getClassName()));
        while ((next = shadowOf(app).getNextStartedActivity()) != null) search = next;
        return Robolectric.buildActivity(SearchMedia.class, search).setup().get();
    }

    static java.util.List<String> rows(ListView list) {
        // A list that has no adapter yet counts as zero rows instead of throwing.
        String[] rows = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = (String) list.getAdapter().getItem(i);
        return Arrays.asList(rows);
    }

    @Test
    public void typingListsMatchingSongsATapPlaysThemAndALongPressAdds() {
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        String love = Device.song("Love Song", "Ann", "First", 120000);
        String lovely = Device.song("Lovely Day", "Bob", "Second", 150000);
        Device.song("Other", "Cy", "Third", 100000);
        // The pager is static and would outlive an earlier test in the same process, so it is
        // cleared; the video test instead builds a LibraryActivity and selects tab 3.
        LibraryActivity.viewPager = null;
        openSearch();

        SearchMedia.searchInput.setText("lov");
        // Matching ignores case: "lov" finds both capitalised titles and not Other.
        assertEquals(Arrays.asList("Love Song", "Lovely Day"), rows(SearchMedia.resultListView));
        SearchMedia.searchInput.setText("");
        assertEquals(0, rows(SearchMedia.resultListView).size());

        SearchMedia.searchInput.setText("lov");
        shadowOf(SearchMedia.resultListView).performItemClick(1);
        Device.runServices();
        assertEquals(lovely, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
        // The queue becomes the rows shown, in their order.
        assertEquals(Arrays.asList(love, lovely), EvePlayer.pathSeries);

        SearchMedia.searchInput.setText("lovel");
        Device.settle();
        // "lovel" leaves only Lovely Day at row 0; settling first gives the list a child view at
        // index 0.
        SearchMedia.resultListView.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList(love, lovely, lovely), EvePlayer.pathSeries);
        assertEquals(Arrays.asList(love, lovely, lovely), EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST"));
        // Names appended from search are the plain titles, without the length suffix that album
        // and artist appends carry.
        assertEquals(Arrays.asList("Love Song", "Lovely Day", "Lovely Day"), EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST"));
    }
    @Test
    public void onTheVideoTabTypingListsVideosATapPlaysInlineAndALongPressOpensThatVideoFullScreen() {
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.video("Alpha", 90000);
        String beta = Device.video("Beta", 60000);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        Device.runServices();
        // Tab 3 is the video tab; with it selected the search lists video titles.
        LibraryActivity.tabLayout.getTabAt(3).select();
        Device.settle();
        openSearch();

        SearchMedia.searchInput.setText("bet");
        assertEquals(Arrays.asList("Beta"), rows(SearchMedia.resultListView));
        shadowOf(SearchMedia.resultListView).performItemClick(0);
        // The tap plays in VideoFragment's inline view, not the audio player.
        assertEquals(beta, shadowOf(VideoFragment.eveVideo).getVideoPath());
        assertTrue(VideoFragment.eveVideo.isPlaying());
        Device.settle();
        SearchMedia.resultListView.getChildAt(0).performLongClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), full.getComponent().getClassName());
        assertEquals(beta, full.getStringExtra("receivedVideo"));
    }
}
