/*
 * Covers the trial and premium rules seen from the player screen: the buy banner's alpha or
 * visibility, the toasts after repeated plays, the exit wall once the trial is over, and that
 * pressing buy leaves PREMIUMORNOT false in these tests. start writes the install date and premium
 * flag through PrefStore, resets EvePlayer's static counters and only then builds MainActivity,
 * because the screen reads them on start. startedActivities drains Robolectric's record of started
 * activities, so a second call sees only later starts.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.PopExit;
import corps.ran.com.andysbazz.popups.PurchaseThanks;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    /**
     * Set by start, which every test calls first.
     */
    Application app;
    MainActivity main;

    /** A player screen whose trial began daysAgo days ago (null: never started before). */
    void start(Integer daysAgo, boolean premium) {
        app = Device.start();
        PrefStore prefs = new PrefStore(app);
        prefs.putInt(MainActivity.FRESH_INSTALL, 100);
        if (daysAgo != null) {
            // Stored as yyyy-MM-dd: daysAgo 11 is 11 × 86400000 = 950400000 ms before now. A null
            // daysAgo leaves the key unset, and start-up then stores today's date.
            prefs.putString("InstallDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        }
        prefs.putBoolean("PREMIUMORNOT", premium);
        // a new process: nothing playing, no days counted, no plays counted
        EvePlayer.setDestroyAllThreads();
        EvePlayer.dateLeft = 0;
        EvePlayer.showAdsIn = 0;
        Device.song("First Song", "Some Artist", "Some Album", 180000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();
    }

    /** Ten plays from the player screen: every tenth play shows the trial messages. */
    void playTenTimes() {
        // Each click is followed by a second of main-looper time, so callbacks that play delays
        // run before the next click.
        for (int i = 0; i < 19; i++) {
            main.findViewById(R.id.bPlay).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void daysLeftDriveTheBannerAndToastsAndBuyingIsRefused() {
        start(11, false);
        // With 11 days gone the banner is drawn at half alpha; at 20 days it is opaque, and with
        // premium it is GONE.
        assertEquals(0.5f, MainActivity.btnbuy.getAlpha(), 0.001f);
        playTenTimes();
        // 11 days in, the toast counts 3 days left.
        assertTrue(ShadowToast.showedToast("3 days left"));
        assertTrue(ShadowToast.showedToast("Trial expires soon"));
        assertTrue(ShadowToast.showedToast("Go premium!"));

        MainActivity.btnbuy.performClick();
        Device.settle();
        // The buy click leaves PREMIUMORNOT false and starts neither the exit wall nor the thanks
        // screen.
        assertFalse(EvePlayer.tinyDB.getBoolean("PREMIUMORNOT"));
        List<String> started = startedActivities();
        assertFalse(started.contains(PopExit.class.getName()));
        assertFalse(started.contains(PurchaseThanks.class.getName()));
    }

    @Test
    public void anExpiredTrialShowsTheExitWall() {
        start(20, false);
        assertEquals(1f, MainActivity.btnbuy.getAlpha(), 0.001f);
        Intent wall = null;
        // Keeps the last PopExit among all recorded starts, skipping any other screens started on
        // the way.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(PopExit.class.getName())) wall = intent;
        }
        PopExit exit = Robolectric.buildActivity(PopExit.class, wall).setup().get();
        exit.buy.performClick();
        assertFalse(EvePlayer.tinyDB.getBoolean("PREMIUMORNOT"));

        // exit asks the service to stop (never delivered here: the service would end the process)
        exit.exit.performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground", stop.getAction());
        assertEquals(EvePlayer.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void aFreshTrialShowsNoWall() {
        start(null, false);
        // With no InstallDate stored, start-up stores today's date in the same yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), EvePlayer.tinyDB.getString("InstallDate"));
        playTenTimes();
        assertTrue(ShadowToast.showedToast("Go premium!"));
        // A fresh trial still toasts "Go premium!" after the plays but starts no wall.
        assertFalse(startedActivities().contains(PopExit.class.getName()));
    }

    @Test
    public void premiumHidesTheBannerAndStopsTheWallAndAds() {
        start(20, true);
        assertEquals(View.GONE, MainActivity.btnbuy.getVisibility());
        playTenTimes();
        // Premium shows no toast at all, even after the plays.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(startedActivities().contains(PopExit.class.getName()));

        // created only: its colour wheel turns for ever, so the looper is not run to idle
        PurchaseThanks thanks = Robolectric.buildActivity(PurchaseThanks.class).create().get();
        assertTrue(((TextView) thanks.findViewById(R.id.thank_you)).getText().length() > 0);
    }
}
