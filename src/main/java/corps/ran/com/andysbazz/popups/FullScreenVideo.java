/*
 * Plays one video file full screen in a landscape control layout, taking the path and start
 * position from the launching intent, with a seek bar, 15-second skip buttons, play/pause and
 * elapsed and remaining time labels. mUpdateTimeTask refreshes the labels and seek bar by
 * reposting itself on mHandler every 300 ms until pause, collapse or onPause removes it. Touching
 * the center area alternates collapsing and expanding the upper and lower bars, and both paths
 * hide the system bars in two steps spaced 300 ms apart on mHideHandler. Static lastPosition
 * carries the playback position from onCreate, onPause and completion into onResume. On back, the
 * position is passed to VideoFragment's player, and the bass boost and virtualizer on the video's
 * audio session are released in onDestroy.
 */
package corps.ran.com.andysbazz.popups;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.R;

import androidx.core.app.NavUtils;
import app.ui.fragment.VideoFragment;
import app.billing2.PrefStore;
import app.billing2.MediaUtils;

public class FullScreenVideo extends Activity {

    /**
     * Static, so it is shared by every instance: set to the handed-over position plus 500 in
     * onCreate, to the current position in onPause and on completion, and read by onResume's seek.
     */
    public static int lastPosition;
    public VideoView videoView;
    public TextView vidTitle, remTime, elapsedTime;
    public ImageView playBtn, prevBtn, nextBtn;
    public SeekBar seekBar;
    public LinearLayout centerLayout, higherLayout, lowerLayout, parentBucket;
    /**
     * Only ever set to false, on completion, where it is sent to LibraryActivity as the
     * "videoPositionTicker" extra.
     */
    public Boolean playing = false;
    /**
     * Target of the last skip, in milliseconds.
     */
    public int newPosition;
    /**
     * Path of the playing file, reused by onBackPressed to load the same video into the embedded
     * player.
     */
    public String newPath;
    /**
     * True while the upper and lower bars are expanded; it starts true, so the first touch on the
     * center area collapses them.
     */
    public boolean isFullscreen = true;
    /**
     * Whether the system UI is showing, read by toggle to pick hide or show.
     */
    public boolean mVisible;
    /**
     * Drives only mUpdateTimeTask, so removing its callbacks leaves the hide and show steps on
     * mHideHandler untouched.
     */
    public Handler mHandler = new Handler();
    public BassBoost bass;
    public Virtualizer virtualizer;

    //auto hide functionality
    public static final boolean AUTO_HIDE = true;
    /**
     * Countdown restarted by each touch seen by mDelayHideTouchListener.
     */
    public static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Gap between the first and second step of hide and of show.
     */
    public static final int UI_ANIMATION_DELAY = 300;
    public final Handler mHideHandler = new Handler();
    /**
     * Second step of hide: fullscreen and hide-navigation remove the status and navigation bars,
     * immersive-sticky keeps them hidden after a swipe, and the layout flags keep content from
     * resizing.
     */
    public final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        public void run() { videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    /**
     * Second step of show, posted 300 ms after the system UI flags are changed.
     */
    public final Runnable mShowPart2Runnable = new Runnable() {
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    public final Runnable mHideRunnable = new Runnable() {
        public void run() { hide(); }
    };
    /**
     * Restarts the hide countdown and returns false, so the touched view still receives the event.
     */
    public final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) { delayedHide(AUTO_HIDE_DELAY_MILLIS); }
            return false;
        }
    };


    //hides the toolbar and starts hidePart2 after a slight delay
    private void hide() {
        // First step of hide; cancelling a pending show step keeps a show issued less than 300 ms
        // earlier from bringing the action bar back after this hide.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }


    /**
     * The task reposts itself in its finally block, so one call refreshes at once and keeps
     * refreshing every 300 ms until its callbacks are removed from mHandler.
     */
    public void updateProgressBar() {
        mUpdateTimeTask.run();
    }


    //compress button animation/functionality when maximizing screen
    private void collapseControls() {
        // Animations are attached before the visibility change so the bars slide out as they
        // become invisible.
        Animation translateUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.landscape_translate_upward_animation);
        higherLayout.setAnimation(translateUpAnimation);
        Animation dropDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.landscape_video_drop_down_animation);
        lowerLayout.setAnimation(dropDownAnimation);
        higherLayout.setVisibility(View.INVISIBLE);
        higherLayout.setEnabled(false);
        lowerLayout.setVisibility(View.INVISIBLE);
        lowerLayout.setEnabled(false);
        // Stops the time refresh while its labels are hidden.
        mHandler.removeCallbacks(mUpdateTimeTask);
        hide();
    }


    //expand button animation/functionality
    private void expandControls() {
        Animation translateDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.landscape_translate_upward_animation_opposite);
        higherLayout.setAnimation(translateDownAnimation);
        Animation dropUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.landscape_video_drop_down_animation_opposite);
        lowerLayout.setAnimation(dropUpAnimation);
        higherLayout.setVisibility(View.VISIBLE);
        higherLayout.setEnabled(true);
        lowerLayout.setVisibility(View.VISIBLE);
        lowerLayout.setEnabled(true);
        // Restarts the refresh that collapseControls stopped.
        mHandler.post(mUpdateTimeTask);
        updateProgressBar();
        // The system bars stay hidden even when the controls expand.
        hide();
    }


    //shows the ui elements again when leaving immersive mode
    @SuppressLint("InlinedApi")
    private void show() {
        // Clears the hiding flags but keeps the layout flags, so content stays laid out behind the
        // bars and does not jump.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mVisible = true;
        // Cancels a pending second hide step so it cannot re-hide the bars just shown.
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }


    //switches between showing and hiding the ui elements
    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }


    @Override
    //hands the current playback position back to the embedded player
    public void onBackPressed() {
        // The view is still readable after super.onBackPressed, which only schedules the finish; a
        // position of 0 hands nothing over.
        super.onBackPressed();
        if (videoView.getCurrentPosition() > 0) {
            // The embedded player reloads the same file, seeks to this player's position, starts,
            // and hides the finished overlay by setting its alpha to 0.
            VideoFragment.eveVideo.setVideoPath(newPath);
            VideoFragment.eveVideo.seekTo(videoView.getCurrentPosition());
            VideoFragment.eveVideo.start();
            VideoFragment.finishedHolder.setAlpha(0);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below.
        setContentView(R.layout.video_landscape_controllers);


        //define views sourced from explicit layout above
        vidTitle = (TextView) findViewById(R.id.landscape_video_title);
        remTime = (TextView) findViewById(R.id.landscape_remaining_time);
        elapsedTime = (TextView) findViewById(R.id.landscape_elapsed_time);
        prevBtn = (ImageView) findViewById(R.id.landscape_video_prev);
        playBtn = (ImageView) findViewById(R.id.landscape_video_play);
        nextBtn = (ImageView) findViewById(R.id.landscape_video_next);
        seekBar = (SeekBar) findViewById(R.id.landscape_video_seekbar);
        centerLayout = (LinearLayout) findViewById(R.id.landscape_center_screen);
        lowerLayout = (LinearLayout) findViewById(R.id.landscape_lower_screen);
        higherLayout = (LinearLayout) findViewById(R.id.landscape_higher_screen);
        parentBucket = (LinearLayout) findViewById(R.id.landscape_parent_container);


        //push data to views outside of layout and format some stuff
        vidTitle.setText(VideoFragment.vidTit);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf");
        vidTitle.setTypeface(tf);
        Typeface time = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
        remTime.setTypeface(time);
        elapsedTime.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf"));
        // The thumb is switched to thumb_btn_three while dragging and restored to this bitmap on
        // release.
        Bitmap thumbBitmapTwo = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_btn_two);
        seekBar.setThumb(new BitmapDrawable(thumbBitmapTwo));
        // Sets system brightness to 255, the top of the 0–255 range; writing this setting needs
        // permission, and an exception is only printed, so playback carries on at the current
        // brightness.
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
        catch (Exception e) { e.printStackTrace(); }


        //button contraction/expansion touch listener functionality
        centerLayout.setOnTouchListener(new View.OnTouchListener() {
            // Acts on each motion event delivered, not only on a finished tap; returning false
            // leaves the event unconsumed.
            public boolean onTouch(View view, MotionEvent mMotionEvent) {
                if (isFullscreen) {
                    isFullscreen = false;
                    collapseControls();
                }
                else if (!isFullscreen) {
                    isFullscreen = true;
                    expandControls();
                }
                return false;
            }
        });


        //rewind button functionality
        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rewinds 15 s, clamped at 0: at 9,000 ms the target is -6,000, which becomes 0.
                newPosition = videoView.getCurrentPosition() - 15000;
                if (newPosition < 0) { newPosition = 0; }
                videoView.seekTo(newPosition);
            }
        });


        //fast forward button functionality
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips 15 s forward: at 40,000 ms it seeks to 55,000.
                newPosition = videoView.getCurrentPosition() + 15000;
                if (newPosition < 0) { newPosition = 0; }
                else { videoView.seekTo(newPosition); }
            }
        });


        //play/pause button functionality
        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausing stops the refresh and shows the play icon; starting restarts it and
                // shows the pause icon.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    playBtn.setImageResource(R.drawable.play_one);
                }
                else {
                    videoView.start();
                    updateProgressBar();
                    playBtn.setImageResource(R.drawable.pause_pressed);
                }
            }
        });


        //seekbar functionality
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) { /* ignore */ }
            // On release, restores the normal thumb, restarts the refresh and resumes the playback
            // that onProgressChanged paused.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.post(mUpdateTimeTask);
                Bitmap thumbBitmapTwo = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_btn_two);
                seekBar.setThumb(new BitmapDrawable(thumbBitmapTwo));
                updateProgressBar();
                videoView.start();
            }

            // Seek bar progress is in milliseconds because mUpdateTimeTask sets the max to the
            // duration, so progress goes straight to seekTo. For a 120,000 ms video dragged to
            // 30,000, the labels read the minus sign plus the timer text of 90,000 and the timer
            // text of 30,000.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress calls from mUpdateTimeTask arrive with fromUser false, so they
                // never trigger a seek.
                if (fromUser) {
                    videoView.pause();
                    Bitmap thumbBitmapThree = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_btn_three);
                    seekBar.setThumb(new BitmapDrawable(thumbBitmapThree));
                    videoView.seekTo(progress);
                    long totalProgDur = videoView.getDuration();
                    long currentProgDur = videoView.getCurrentPosition();
                    remTime.setText("-" + new MediaUtils().milliSecondsToTimer(totalProgDur - currentProgDur));
                    elapsedTime.setText(new MediaUtils().milliSecondsToTimer(currentProgDur));
                }
            }
        });


        //entire video data including fiddling with sound effects and receiving intent data
        Bundle extras = getIntent().getExtras();
        // The listeners above read videoView only when they fire, so assigning it here still comes
        // before any of them run.
        videoView = (VideoView) findViewById(R.id.fullscreen_video_player);
        if (videoView.isPlaying()) { playBtn.setImageResource(R.drawable.pause_pressed); }
        else if (!videoView.isPlaying()) { playBtn.setImageResource(R.drawable.play_one); }
        // Both effects use priority 0 on the video's audio session; bass strength 50 is low on its
        // 0–1000 scale, while virtualizer strength 1000 is its maximum.
        bass = new BassBoost(0, videoView.getAudioSessionId());
        bass.setStrength((short) 50);
        bass.setEnabled(true);
        virtualizer = new Virtualizer(0, videoView.getAudioSessionId());
        virtualizer.setStrength((short) 1000);
        virtualizer.setEnabled(true);

        // The path and start position come from the intent; a missing "videoPosition" reads as 0.
        String fileLocation = extras.getString("receivedVideo");
        int currentPosition = extras.getInt("videoPosition");
        // Without a path, no source is set and the view gets the no-op click listener installed at
        // the end of onCreate.
        if (fileLocation != null) {
            videoView.setVideoPath(fileLocation);
            newPath = fileLocation;
            // Starts 500 ms past the handed-over position, so 12,000 becomes 12,500; onResume
            // seeks to lastPosition.
            lastPosition = currentPosition + 500;
            // Playback starts here, and onResume then seeks it to lastPosition.
            videoView.start();
            updateProgressBar();
            // Tapping the video toggles playback, stopping or restarting the refresh to match.
            videoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (videoView.isPlaying()) {
                        // Saves the pause position under the key the video list reads to resume:
                        // "LastPlayedVideo" plus the video's title.
                        new PrefStore(getApplicationContext()).putInt("LastPlayedVideo" + VideoFragment.vidTit, videoView.getCurrentPosition());
                        videoView.pause();
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }
                    else {
                        videoView.start();
                        updateProgressBar();
                    }
                }
            });
            // On completion, the background cross-fades over 500 ms, the embedded player's
            // finished overlay becomes visible, the end position is saved and LibraryActivity is
            // started.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    final TransitionDrawable transition = (TransitionDrawable) getResources().getDrawable(R.drawable.vid_bg_fader);
                    transition.setCrossFadeEnabled(true);
                    parentBucket.setBackgroundDrawable(transition);
                    transition.startTransition(500);
                    VideoFragment.finishedHolder.setAlpha(1);
                    playing = false;
                    lastPosition = videoView.getCurrentPosition();
                    Intent i = new Intent(getApplicationContext(), LibraryActivity.class);
                    i.putExtra("videoPositionTicker", playing);
                    startActivity(i);
                }
            });
        }


        // The up arrow shown here is handled by onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }
        // Starts as visible, so the first toggle hides.
        mVisible = true;
        if (fileLocation == null) { videoView.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {} }); }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates up to the parent activity declared for this one; other items fall through
        // to the default handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Pauses, stops the refresh and saves the position so onResume can continue from the same
        // point.
        super.onPause();
        videoView.pause();
        mHandler.removeCallbacks(mUpdateTimeTask);
        lastPosition = videoView.getCurrentPosition();
    }


    //releases the audio effects attached to the video's session
    @Override
    public void onDestroy() {
        // Releases the effects created in onCreate, freeing their hold on the audio session.
        super.onDestroy();
        bass.release();
        virtualizer.release();
    }


    //schedules the initial hide of the ui elements shortly after creation
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the system UI 100 ms after creation, so the activity opens in immersive mode.
        delayedHide(100);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts and then seeks, so a video paused at 42,000 ms in onPause resumes from 42,000.
        videoView.start();
        videoView.seekTo(lastPosition);
        // The play/pause icon follows the actual playback state after the seek.
        if (videoView.isPlaying()) { playBtn.setImageResource(R.drawable.pause_pressed); }
        else if (!videoView.isPlaying()) { playBtn.setImageResource(R.drawable.play_one); }
    }


    /**
     * For a 120,000 ms video at 45,000, the seek bar max becomes 120,000 with progress at 45,000,
     * and the labels show the remaining 75,000 with a minus sign and the elapsed 45,000. The
     * finally block reposts the task even if a label update throws.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();
            long minusCurrentDur = totalDuration - currentDuration;
            seekBar.setMax((int) totalDuration);
            try {
                remTime.setText("-" + new MediaUtils().milliSecondsToTimer(minusCurrentDur));
                elapsedTime.setText("" + new MediaUtils().milliSecondsToTimer(currentDuration));
                new MediaUtils().getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress((int) currentDuration);
            } finally { mHandler.postDelayed(this, 300); }
        }
    };


    //restarts the pending hide of the ui elements with a new delay
    private void delayedHide(int delayMillis) {
        // Removing the pending hide before posting means only the latest delay counts: touches at
        // 0 s and 2 s hide the UI at 5 s.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
