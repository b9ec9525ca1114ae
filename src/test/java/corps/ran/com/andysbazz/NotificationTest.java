/*
 * Robolectric checks of the playback notification, which is posted under id 101. Each read
 * re-inflates the notification's RemoteViews into a new FrameLayout, so its text can be read and
 * its buttons clicked like ordinary views. Each tap then runs the queued service work. The tests
 * check the title, the artist and queue position, the next, previous and play actions, the art
 * opening MainActivity, and a title taken from the file name when the tag is missing.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class NotificationTest {

    Application app;

    /**
     * Fetches the notification again on every call, so the view reflects the latest update rather
     * than one inflated earlier.
     */
    View notificationView() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(101);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        notificationView().findViewById(id).performClick();
        Device.runServices();
    }

    @Test
    public void theNotificationShowsTheSongAndItsActionsDriveTheService() {
        EvePlayer.setDestroyAllThreads();
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        String a = Device.song("A Song", "Artist A", "Album A", 200000);
        String b = Device.song("B Song", "Artist B", "Album B", 200000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();
        main.findViewById(R.id.bPlay).performClick();

        View view = notificationView();
        assertEquals("A Song", text(view, R.id.notificationTitle));
        // Artist, then a bullet, then the song's position in the queue over the queue's length:
        // first of two.
        assertEquals("Artist A \u2022 1/2", text(view, R.id.notificationArtist));

        tap(R.id.notificationNext);
        assertEquals(b, EvePlayer.currentPath);
        assertEquals("Artist B \u2022 2/2", text(notificationView(), R.id.notificationArtist));
        tap(R.id.notificationPrev);
        assertEquals(a, EvePlayer.currentPath);

        tap(R.id.notificationPlay);
        // The paused state is read only after 600 ms of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(EvePlayer.getPlayingState());
        tap(R.id.notificationPlay);
        assertTrue(EvePlayer.getPlayingState());

        notificationView().findViewById(R.id.notificationArt).performClick();
        // The art button first starts a service with this action; the activity start comes only
        // once that service has run.
        assertEquals("corps.ran.com.andysbazz.utilitiesandtools.action.main", shadowOf(app).peekNextStartedService().getAction());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Device.runServices();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSongWithoutATitleTagIsNamedAfterItsFile() {
        EvePlayer.setDestroyAllThreads();
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        ContentValues untagged = new ContentValues();
        // No title column is set, so the title must come from the file name.
        untagged.put("_data", Device.file("zinc_demo-take.m4a", 200000));
        untagged.put("is_music", 1);
        untagged.put("duration", 200000);
        Device.media.db.insert("audio", null, untagged);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();
        main.findViewById(R.id.bPlay).performClick();

        // zinc_demo-take.m4a loses its extension, its underscore and hyphen become spaces, and
        // three dots are appended.
        assertEquals("zinc demo take...", text(notificationView(), R.id.notificationTitle));
    }
}
