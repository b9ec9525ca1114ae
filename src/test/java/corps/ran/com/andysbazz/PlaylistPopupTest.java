/*
 * Checks the popup that the player screen's library button starts: it lists the current queue with
 * the playing song's title in its header, and a row tap plays that song and closes the popup. The
 * first test stores a queue and a position through PrefStore before MainActivity is built, as an
 * earlier session would leave them. The second test stores no queue, so the popup shows what the
 * scan queued. Both call EvePlayer.setDestroyAllThreads first and store FRESH_INSTALL, whose
 * absence makes MainActivity open the welcome wizard.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.mediapops.PlaylistPopped;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPopupTest {

    /**
     * Reads the text of the TextView with the given id under view; a missing id or a view of
     * another type throws.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void thePopupListsTheQueueAndATapPlaysThatRow() {
        EvePlayer.setDestroyAllThreads();
        Application app = Device.start();
        String a = Device.song("A Song", "Artist A", "Album A", 200000);
        String b = Device.song("B Song", "Artist B", "Album B", 200000);
        String c = Device.song("C Song", "Artist C", "Album C", 200000);
        //the queue a songs-tab tap saved in an earlier session, on its second song
        PrefStore saved = new PrefStore(app);
        saved.putInt(MainActivity.FRESH_INSTALL, 100);
        saved.putListString(EvePlayer.LAST_SAVED_PLAYLIST, new ArrayList<>(Arrays.asList(a, b, c)));
        saved.putListString(EvePlayer.LAST_SAVED_NAMELIST, new ArrayList<>(Arrays.asList("A Song", "B Song", "C Song")));
        // Index 1 points at b, so both the header and the full-alpha row must be B Song.
        saved.putInt(EvePlayer.LAST_INDEX_POSITION, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();

        main.findViewById(R.id.librarybtn).performClick();
        // Robolectric records the library button's start without running it, so PlaylistPopped is
        // built here from that intent.
        PlaylistPopped popup = Robolectric.buildActivity(PlaylistPopped.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = popup.findViewById(R.id.main_popped_list);
        assertEquals("B Song", text(popup.findViewById(R.id.main_pop_base), R.id.main_popped_title));
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("B Song", text(row, R.id.title_title));
        assertEquals("Artist B", text(row, R.id.popped_singer));
        // The playing row is drawn at alpha 1 and the other rows at 0.5.
        assertEquals(1f, row.getAlpha(), 0);
        assertEquals(0.5f, list.getChildAt(2).getAlpha(), 0);
        assertEquals("Artist C", text(list.getChildAt(2), R.id.popped_singer));

        // Tapping row 2 must switch playback to c and finish the popup.
        shadowOf(list).performItemClick(2);
        assertEquals(c, EvePlayer.currentPath);
        assertTrue(EvePlayer.getPlayingState());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void onTheFirstRunThePopupListsTheScannedQueue() {
        EvePlayer.setDestroyAllThreads();
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.song("Opal Shore", "Artist O", "Album O", 200000);
        Device.song("Birch Lane", "Artist B", "Album B", 200000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();

        main.findViewById(R.id.librarybtn).performClick();
        PlaylistPopped popup = Robolectric.buildActivity(PlaylistPopped.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = popup.findViewById(R.id.main_popped_list);
        // The header and row 0 show Birch Lane although it was added second, so the scanned queue
        // is not in the order the songs were added; row 1 is Opal Shore.
        assertEquals("Birch Lane", text(popup.findViewById(R.id.main_pop_base), R.id.main_popped_title));
        assertEquals(2, list.getChildCount());
        assertEquals("Opal Shore", text(list.getChildAt(1), R.id.title_title));
    }
}
