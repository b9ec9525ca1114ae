/*
 * Checks the start-up of MainActivity: it starts EvePlayer with the start-foreground action,
 * restores a saved playlist's song, opens the welcome wizard when FRESH_INSTALL was never stored,
 * and on a first start sets up the notification whose play button sends the play action to the
 * service. Tests store FRESH_INSTALL and songs through PrefStore and Device before building the
 * activity, because start-up reads them. The third test holds AsyncTask's serial executor with a
 * latch to control when the work queued behind it may run.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThePlayerScreenAndStartsTheService() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.song("First Song", "Some Artist", "Some Album", 180000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedService leaves the intent in the record, unlike getNextStartedService.
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals("corps.ran.com.andysbazz.utilitiesandtools.action.startforeground", service.getAction());
        assertEquals(EvePlayer.class.getName(), service.getComponent().getClassName());
        // Delivers the recorded service start before the repeat button is pressed.
        Device.runServices();

        main.findViewById(R.id.repeatButton).performClick();
        // One press on repeat stores REPEAT_ONE under REPEAT_ACTION.
        assertEquals("REPEAT_ONE", EvePlayer.tinyDB.getString("REPEAT_ACTION"));
        assertNotNull(((TextView) main.findViewById(R.id.songtitle)).getText());
    }

    @Test
    public void aSavedPlaylistShowsItsSongOnStartAndTheWebPanelOpens() {
        Application app = Device.start();
        PrefStore store = new PrefStore(app);
        store.putInt(MainActivity.FRESH_INSTALL, 100);
        String song = Device.song("First Song", "Some Artist", "Some Album", 180000);
        ArrayList<String> saved = new ArrayList<>(Collections.singletonList(song));
        // Both saved keys get the same one-song list.
        store.putListString("LAST_SAVED_PLAYLIST_MAIN", saved);
        store.putListString("LAST_SAVED_PLAYLIST", saved);
        // a new process: no position yet
        MainActivity.currentPosition = 0;

        // Only create runs, so the asserted path and title are set during onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(song, MainActivity.SD_PATH);
        assertEquals("First Song", ((TextView) main.findViewById(R.id.songtitle)).getText().toString());

        MainActivity.switchWebPlaylist(true);
        Device.settle();
        // Opening the web panel here leaves its list empty.
        assertEquals(0, MainActivity.trendList.getAdapter().getCount());
    }

    @Test
    public void theFirstStartSetsUpTheNotificationBeforeTheScanHasRun() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.song("First Song", "Some Artist", "Some Album", 180000);
        EvePlayer.pathSeries = null; // as in a new process
        // the background scan waits until the service has started
        final CountDownLatch started = new CountDownLatch(1);
        // A task that blocks on the latch is queued first, so anything queued to the same serial
        // executor afterwards waits behind it until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        // The service is created and given its start command by hand from the recorded intent
        // while the queued work is still held.
        Robolectric.buildService(EvePlayer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        started.countDown();
        Device.settle();

        // the notification's play button drives the service
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 101's RemoteViews are inflated into a throwaway FrameLayout so its buttons
        // can be clicked like ordinary views.
        View notification = shadowOf(manager).getNotification(101).contentView.apply(app, new FrameLayout(app));
        while (shadowOf(app).getNextStartedService() != null) ;
        notification.findViewById(R.id.notificationPlay).performClick();
        assertEquals("corps.ran.com.andysbazz.utilitiesandtools.action.play", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aFreshInstallOpensTheWelcomeWizard() {
        Application app = Device.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
