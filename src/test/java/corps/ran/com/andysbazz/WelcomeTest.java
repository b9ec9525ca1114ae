package corps.ran.com.andysbazz;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.welcome.AudioConfigFragment;
import app.welcome.PurchaseFragment;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void theWizardRunsToTheEndOnADeviceWithSongsAndNoVideos() {
        Application app = Device.start();
        MainActivity.welPage = 0;
        LibraryUpdater.stillFetching = "";
        PurchaseFragment.countDown = 3;
        Device.song("First Song", "Some Artist", "Some Album", 180000);
        // the sample sound the audio page copies out: 3 s long
        String sample = Environment.getExternalStorageDirectory() + "/Android/data/corps.ran.com.andysbazz/threedee";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(sample, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        Robolectric.buildActivity(MainActivity.class).setup();
        // the looper runs each page's animations to their end, moving the clock on with them
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // page 0 thanks, then page 1 starts the library scan; its video task moves on to page 2
        assertEquals(1, WelcomeActivity.viewPager.getCurrentItem());
        Device.runServices();
        assertEquals("done", LibraryUpdater.stillFetching);

        // page 2: the engine plays the copied sample and the status steps with it
        assertEquals(2, WelcomeActivity.viewPager.getCurrentItem());
        assertTrue(EvePlayer.getPlayingState());
        idle(2);
        assertEquals(wizard.getString(R.string.please_wait), AudioConfigFragment.process.getText().toString());
        assertEquals(2, WelcomeActivity.viewPager.getCurrentItem());
        idle(2);
        assertEquals(wizard.getString(R.string.done), AudioConfigFragment.process.getText().toString());

        // page 3: the status checker has stopped; buying is refused; skip works after the countdown
        assertEquals(3, WelcomeActivity.viewPager.getCurrentItem());
        assertFalse(WelcomeActivity.mHandler.hasCallbacks(WelcomeActivity.statusChecker));
        PurchaseFragment.buyBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(EvePlayer.tinyDB.getBoolean("PREMIUMORNOT"));
        PurchaseFragment.skip.performClick();
        assertEquals(3, WelcomeActivity.viewPager.getCurrentItem());
        idle(7);
        PurchaseFragment.skip.performClick();

        // page 4: the wizard is done and closes
        assertEquals(4, WelcomeActivity.viewPager.getCurrentItem());
        idle(4);
        assertEquals(100, MainActivity.mainactivityDB.getInt(MainActivity.FRESH_INSTALL));
        assertTrue(EvePlayer.tinyDB.getBoolean("START"));
        assertTrue(wizard.isFinishing());
    }

    static void idle(int seconds) {
        Device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Device.settle();
    }
}
