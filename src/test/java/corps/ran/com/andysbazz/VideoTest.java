/*
 * Exercises the videos tab of LibraryActivity and the FullScreenVideo screen. A first tap on a row
 * plays it in the inline VideoFragment.eveVideo; a second tap or a long-press opens full screen.
 * The controls skip in 15-second steps, and the position is handed back to the inline view, saved
 * per title and resumed after the library closes. Each test runs startDevice then openLibrary: two
 * videos go on the device, MainActivity and its service start, and the library is built so its
 * start runs the scan. lastStartedActivity drains Robolectric's start record, so tests call it to
 * forget earlier starts before the action they check.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.billing2.PrefStore;
import app.ui.fragment.VideoFragment;
import corps.ran.com.andysbazz.popups.FullScreenVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the videos tab plays inline and full screen, and a video resumes where it was left. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Set by startDevice, which every test calls first.
     */
    Application app;
    /**
     * Path of the 90-second video, first in the list.
     */
    String alpha;

    /** The library screen; its start runs the scan. */
    ActivityController<LibraryActivity> openLibrary() {
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class).setup();
        // Delivers service starts, then settles so the scan's results reach the list before rows
        // are clicked.
        Device.runServices();
        Device.settle();
        return library;
    }

    /** Two videos on the device, and the player screen with its service. */
    void startDevice() {
        app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        alpha = Device.video("Alpha", 90000);
        Device.video("Beta", 60000);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();
    }

    /** A finger down and up on v, which consumes both. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one downTime and land at (1,1), 50 ms apart, which a click or touch
        // listener sees as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A finger on the screen at the middle of v, as the window delivers it. */
    static void tapOnScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of v in window coordinates, e.g. a 200×50 view at (0,100) gives (100,125).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent through the root view so normal hit-testing routes it and any parent that
        // intercepts touches sees it first, unlike touch, which hands events to v directly.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    Intent lastStartedActivity() {
        Intent last = null, next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) last = next;
        return last;
    }

    @Test
    public void aTapPlaysInlineAndASecondTapOpensFullScreenWhichHandsThePositionBack() {
        startDevice();
        openLibrary();
        // Forgets the starts from building the screens, so the null check below sees only what the
        // tap started.
        lastStartedActivity();
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(0);
        VideoView inline = VideoFragment.eveVideo;
        // The shadow VideoView reports no duration unless one is set; 90000 ms lets the labels be
        // computed.
        shadowOf(inline).setDuration(90000);
        assertEquals(alpha, shadowOf(inline).getVideoPath());
        assertTrue(inline.isPlaying());
        assertNull(lastStartedActivity());

        touch(VideoFragment.controllerHolder.findViewById(R.id.vidscr_next));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One forward skip moves 0 to 15000 ms; the labels show 0:15 elapsed and -1:15 remaining,
        // since 90000 − 15000 = 75000 ms.
        assertEquals(15000, inline.getCurrentPosition());
        assertEquals("0:15", ((TextView) VideoFragment.controllerHolder.findViewById(R.id.vid_prev_text)).getText().toString());
        assertEquals("-1:15", ((TextView) VideoFragment.controllerHolder.findViewById(R.id.vid_next_text)).getText().toString());
        // A tap on the controller area pauses the inline player.
        VideoFragment.controllerHolder.performClick();
        assertFalse(inline.isPlaying());

        // Tapping the row that is already loaded opens full screen instead of restarting it
        // inline.
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(0);
        Intent full = lastStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), full.getComponent().getClassName());
        FullScreenVideo screen = Robolectric.buildActivity(FullScreenVideo.class, full).setup().get();
        assertEquals(alpha, shadowOf(screen.videoView).getVideoPath());
        // Full screen starts at 15500, 500 ms past the inline position.
        assertEquals(15500, screen.videoView.getCurrentPosition());
        screen.nextBtn.performClick();
        screen.onBackPressed();
        // Back hands the full-screen position over: 15500 + 15000 from the skip is 30500, and
        // inline playback resumes.
        assertEquals(30500, inline.getCurrentPosition());
        assertTrue(inline.isPlaying());
    }
    @Test
    public void aLongPressOpensTheFullScreenPlayerWithItsControls() {
        startDevice();
        openLibrary();
        // Row 1 plays Beta inline and is skipped forward, so the long-press on Alpha below must
        // not carry over that position.
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(1);
        touch(VideoFragment.controllerHolder.findViewById(R.id.vidscr_next));
        lastStartedActivity();
        VideoFragment.fragmentVideoListview.getChildAt(0).performLongClick();
        Intent full = lastStartedActivity();
        assertEquals(alpha, full.getStringExtra("receivedVideo"));
        FullScreenVideo screen = Robolectric.buildActivity(FullScreenVideo.class, full).setup().get();
        assertEquals("Alpha", screen.vidTitle.getText().toString());
        // Alpha had never played, and full screen opens it at 500.
        assertEquals(500, screen.videoView.getCurrentPosition());

        // Each tap in the centre toggles the lower control bar, hiding it and then showing it.
        tapOnScreen(screen.centerLayout);
        assertEquals(View.INVISIBLE, screen.lowerLayout.getVisibility());
        tapOnScreen(screen.centerLayout);
        assertEquals(View.VISIBLE, screen.lowerLayout.getVisibility());
        screen.prevBtn.performClick();
        screen.nextBtn.performClick();
        // A back and a forward skip take Alpha from 500 to 15000.
        assertEquals(15000, screen.videoView.getCurrentPosition());
        screen.playBtn.performClick();
        assertFalse(screen.videoView.isPlaying());
        screen.playBtn.performClick();
        assertTrue(screen.videoView.isPlaying());
        // A tap on the video itself also pauses, and the position is saved under LastPlayedVideo
        // followed by the title.
        screen.videoView.performClick();
        assertFalse(screen.videoView.isPlaying());
        assertEquals(15000, new PrefStore(app).getInt("LastPlayedVideo" + "Alpha"));
    }

    @Test
    public void theControllerCountdownEndsAndTheTimeLabelsStopWhenTheLibraryCloses() {
        startDevice();
        ActivityController<LibraryActivity> library = openLibrary();
        // getItem(3) gives the VideoFragment whose handlers are checked; the handlers are instance
        // fields while the runnables are static.
        VideoFragment videos = (VideoFragment) ((FragmentPagerAdapter) LibraryActivity.viewPager.getAdapter()).getItem(3);
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(0);
        VideoFragment.controllerHolder.performClick();
        VideoFragment.controllerHolder.performClick();
        // After two taps on the controller area and ten seconds, the controller's callback is gone
        // while the time-label callback is still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(videos.handler.hasCallbacks(VideoFragment.runnable));
        assertTrue(videos.timerHandler.hasCallbacks(VideoFragment.timerRunnable));
        // Destroying the library must remove the time-label callback.
        library.pause().stop().destroy();
        assertFalse(videos.timerHandler.hasCallbacks(VideoFragment.timerRunnable));
    }

    @Test
    public void aFingerHeldOnAVideoOpensFullScreenOnceAndPlaysNothingInline() {
        startDevice();
        openLibrary();
        lastStartedActivity();
        // the finger stays down on the first row for a second, past the long-press time
        View list = VideoFragment.fragmentVideoListview;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        // idle runs everything left on the main looper, so a click posted from the up would also
        // be counted below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FullScreenVideo.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one FullScreenVideo start is recorded, and the inline view is not playing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(VideoFragment.eveVideo.isPlaying());
    }

    @Test
    public void aVideoLeftWhenTheLibraryClosesResumesWhenItReopens() {
        startDevice();
        ActivityController<LibraryActivity> library = openLibrary();
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(0);
        touch(VideoFragment.controllerHolder.findViewById(R.id.vidscr_next));
        // The library is torn down after Alpha was skipped to 15000 ms.
        library.pause().stop().destroy();

        openLibrary();
        shadowOf(VideoFragment.fragmentVideoListview).performItemClick(0);
        assertEquals(alpha, shadowOf(VideoFragment.eveVideo).getVideoPath());
        // A new library resumes Alpha at 15000 on the same row tap.
        assertEquals(15000, VideoFragment.eveVideo.getCurrentPosition());
        assertTrue(VideoFragment.eveVideo.isPlaying());
    }
}
