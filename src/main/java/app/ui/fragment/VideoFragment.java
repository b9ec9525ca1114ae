/*
 * Plays a video in a VideoView under a controller overlay that is toggled by taps. onCreateView
 * keeps the views in static fields and sets up the rest: a one-second timer for the time labels, a
 * countdown runnable, and buttons that seek 15 seconds. It also attaches a virtualizer and a bass
 * boost to the player's audio session, and sets a completion handler that stops playback and fades
 * in the finished panel. A tap on the controller pauses the video and stops the timer when it is
 * playing, or starts it and the timer when it is not. onPause saves the path and position, and
 * onDestroy stops the timer and releases the effects.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.billing2.MediaUtils;
import app.model.SongDetails;
import app.ui.adapter.VideoAdapter;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.util.ArrayList;

public class VideoFragment extends Fragment {

    /**
     * Static, so the player from the latest onCreateView is shared by all instances and by the
     * static helpers.
     */
    public static VideoView eveVideo;
    public MediaUtils utils;
    public static ListView fragmentVideoListview;
    public static ArrayList<SongDetails> videoList;
    public boolean playPause = false;
    /**
     * onPause saves currentlyPath and builds its key from currentlyPlaying, so both must describe
     * the loaded video before a pause.
     */
    public static String currentlyPlaying, vidTit, currentlyPath;
    public static int positionPlaying, clonedPosition;
    public String[] items;
    public int lastPosition = 0;
    public Typeface BodyFace;
    public Bitmap bitmap = null;
    public static VideoAdapter videoAdapter;
    public static LinearLayout controllerHolder, finishedHolder, vidListMask;
    public static LinearLayout firstPrev, lastNext;
    public Handler handler, timerHandler;
    /**
     * Static, so each onCreateView replaces both runnables for every instance.
     */
    public static Runnable runnable, timerRunnable;
    /**
     * runnable counts this down and puts it back to 3; reaching 3 again is what ends a countdown
     * chain.
     */
    public int countDown = 3;
    public ImageView prev, next;
    public TextView nextTimer, prevTimer;
    public String tickMe;
    public ArrayList<String> paths;
    public BassBoost boosted;
    public Virtualizer virtual;

    /**
     * Acts on the list from the latest onCreateView. Any exception, such as a call before the view
     * exists, is printed instead of thrown.
     */
    public static void scrollVideosUp() {
        try {
            fragmentVideoListview.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_video, container, false);

        eveVideo = (VideoView) myView.findViewById(R.id.eve_videoplayer);
        // A new player has no video loaded, so no row counts as playing yet.
        positionPlaying = -1;
        controllerHolder = (LinearLayout) myView.findViewById(R.id.video_controller_holder);
        finishedHolder = (LinearLayout) myView.findViewById(R.id.finished_holder);
        prev = (ImageView) myView.findViewById(R.id.vidscr_prev);
        next = (ImageView) myView.findViewById(R.id.vidscr_next);
        nextTimer = (TextView) myView.findViewById(R.id.vid_next_text);
        prevTimer = (TextView) myView.findViewById(R.id.vid_prev_text);
        firstPrev = (LinearLayout) myView.findViewById(R.id.bbprevv);
        lastNext = (LinearLayout) myView.findViewById(R.id.bbnextt);
        vidListMask = (LinearLayout) myView.findViewById(R.id.video_list_mask);
        // Starts fully transparent; it fades in only while a video plays.
        vidListMask.setAlpha(0);
        utils = new MediaUtils();
        fragmentVideoListview = (ListView) myView.findViewById(R.id.video_list);
        // Loaded from the app assets. createFromAsset throws if the font is missing, which makes
        // view creation fail.
        BodyFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/segoeuil.ttf");
        nextTimer.setTypeface(BodyFace);
        prevTimer.setTypeface(BodyFace);
        // Kept hidden until playback completes.
        finishedHolder.setAlpha(0);
        timerHandler = new Handler();

        // Updates the remaining and elapsed time labels every second.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int total = eveVideo.getDuration();
                    int position = eveVideo.getCurrentPosition();
                    nextTimer.setText("-" + utils.milliSecondsToTimer(total - position));
                    prevTimer.setText(utils.milliSecondsToTimer(position));
                } finally {
                    // The repost is in finally, so the tick continues even if a read throws. Only
                    // removing its posts stops it. For example, with a duration of 90000 and a
                    // position of 30000, the labels show the formatted 60000 and 30000.
                    timerHandler.postDelayed(timerRunnable, 1000);
                }
            }
        };

        handler = new Handler();
        // Each run steps countDown from 3 to 2, 1 and 0. At 0 it resets to 3 and builds a 300 ms
        // fade. The finally block reposts after 1000 ms until the count is back at 3, so the
        // chain ends with its count.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    countDown--;
                    if (countDown <= 0) {
                        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setDuration(300);
                        countDown = 3;
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                handler.removeCallbacks(runnable);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                } finally {
                    try {
                        // A chain started from 3 runs three times: 2 and 1 repost, and at 0 the
                        // count resets to 3, so no repost follows. It therefore lasts about 2
                        // seconds.
                        if (countDown != 3) handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // onTouch fires for every MotionEvent, so only the lifting of the finger seeks: one tap
        // moves 15000 ms once. Returning true consumes the events.
        prev.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // For example, at 40000 ms a tap seeks to 25000.
                    if (event.getAction() == MotionEvent.ACTION_UP) eveVideo.seekTo(eveVideo.getCurrentPosition() - 15000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // At 40000 ms a tap seeks to 55000. The target is not clamped to the duration
                    // here.
                    if (event.getAction() == MotionEvent.ACTION_UP) eveVideo.seekTo(eveVideo.getCurrentPosition() + 15000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Both effects attach to the VideoView's audio session at priority 0. The constructors
        // throw if the effect or session is unavailable, which makes view creation fail.
        boosted = new BassBoost(0, eveVideo.getAudioSessionId());
        virtual = new Virtualizer(0, eveVideo.getAudioSessionId());

        // 1000 is the top of the Virtualizer strength range of 0 to 1000, so the effect runs at
        // full strength once enabled.
        virtual.setStrength((short) 1000);
        virtual.setEnabled(true);

        vidListMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch resets the mask to transparent. While a video plays, the mask then
                // fades back in over 10 s. Returning false lets the touch reach other handlers.
                vidListMask.setAlpha(0);
                if (eveVideo.isPlaying()) {
                    vidListMask.animate().alpha(1).setDuration(10000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
                return false;
            }
        });

        eveVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // First the mask fades, then playback stops, then the label timer is removed so
                // the one-second tick no longer reads a stopped player. Last, the 500 ms fade-in
                // of the finished panel starts.
                vidListMask.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(500);
                alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // An AlphaAnimation only changes how the view is drawn. Animating the
                        // view's alpha property to 1 keeps the panel visible after the animation
                        // ends, since onCreateView set that property to 0.
                        finishedHolder.animate().alpha(1).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                eveVideo.stopPlayback();
                vidListMask.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                timerHandler.removeCallbacks(timerRunnable);
                finishedHolder.startAnimation(alphaAnimation);
            }
        });

        // videoList is static, so this replaces the list for every instance.
        videoList = new ArrayList<>();
        String[] videoPaths = new String[videoList.size()];

        //Collect the path of every video in videoList.
        for (int k = 0; k < videoList.size(); k++) {
            videoPaths[k] = videoList.get(k).getPath().toString();
        }

        fragmentVideoListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true consumes the long press, so no item click follows it.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        controllerHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call starts one more one-second chain, which ends when its count does.
                runnable.run();
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeOut.setDuration(500);
                fadeIn.setDuration(500);
                // Pauses only while the video plays and before its end. A video that is playing at
                // its full duration matches neither branch, so the tap only starts the countdown.
                if (eveVideo.isPlaying() && (eveVideo.getCurrentPosition() < eveVideo.getDuration())) {
                    controllerHolder.startAnimation(fadeIn);
                    eveVideo.pause();
                    vidListMask.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    // Removing the timer freezes the labels at the paused position; the other
                    // branch restarts it.
                    timerHandler.removeCallbacks(timerRunnable);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Setting the alpha property to 1 keeps the controller visible after
                            // the drawing-only fade-in ends.
                            controllerHolder.setAlpha(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else if (!eveVideo.isPlaying()) {
                    eveVideo.start();
                    // Updates the labels at once, then reposts itself every second until a pause,
                    // completion or onDestroy removes it.
                    timerRunnable.run();
                    firstPrev.setAlpha(1);
                    lastNext.setAlpha(1);
                    vidListMask.animate().alpha(1).setDuration(5000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    try {
                        // Width greater than height is treated as landscape: the player fills the
                        // width and wraps the height. Otherwise it fills the height and wraps the
                        // width.
                        if (eveVideo.getWidth() > eveVideo.getHeight()) {
                            eveVideo.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            eveVideo.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        } else {
                            eveVideo.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            eveVideo.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checked again after start(), because start() may not begin playback at once,
                    // for example while the video is still preparing. Only when playback is
                    // running does the controller fade out.
                    if (eveVideo.isPlaying()) {
                        finishedHolder.setAlpha(0);
                        controllerHolder.setBackgroundResource(R.drawable.transient_transparent);
                        controllerHolder.startAnimation(fadeOut);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Keeps the controller hidden once the drawing-only fade ends; a
                                // later pause fades it in and sets alpha 1 again.
                                controllerHolder.setAlpha(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        });
        return myView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The label timer reposts itself every second, so it ends with the fragment, and the
        // effects made with the view are released with it.
        timerHandler.removeCallbacksAndMessages(null);
        // Releasing frees the audio effect engines; neither effect may be used after this.
        boosted.release();
        virtual.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here, while the player still holds its position: once the screen stops, the
        // VideoView's surface goes and its player is released. Saves the path and position only
        // when the position is nonzero; at 0 any earlier saved values stay as they are.
        if (eveVideo.getCurrentPosition() != 0) {
            EvePlayer.tinyDB.putString("lastVideoPath", currentlyPath);
            // The key is built per video. For example, with currentlyPlaying "Intro" and a
            // position of 42000, it stores 42000 under "LastPlayedVideoIntro".
            EvePlayer.tinyDB.putInt("LastPlayedVideo" + currentlyPlaying, eveVideo.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
