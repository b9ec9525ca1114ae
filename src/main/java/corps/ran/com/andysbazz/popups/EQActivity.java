/*
 * Lets the user set three audio effect levels (bass, treble, surround, each on a 0 to 100 arc),
 * pick one of five fixed presets, and toggle an HD mode. Each change goes to the static EvePlayer
 * player and is saved in EvePlayer.tinyDB. The arc listeners send live values to the player only
 * while it is playing, clear all five preset flags when b is true, and store the final value when
 * a drag ends. Each preset method writes its three targets and its own flag to storage, then ramps
 * the player and the arcs from their current positions over one second. onCreate rebuilds the
 * screen from storage: it reapplies the first preset flag found set, or else animates the stored
 * values in from zero.
 */
package corps.ran.com.andysbazz.popups;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.utilitiesandtools.SeekArc;

/**
 * Keeps only view references and the last seen arc values; the keys in EvePlayer.tinyDB are what
 * carry settings between visits, so each new instance rebuilds its state from them.
 */
public class EQActivity extends AppCompatActivity {

    public SwitchCompat HD;
    public SeekArc bassArc;
    public SeekArc trebleArc;
    public SeekArc surroundArc;
    public ImageView instaDev, h, hplus, cruise, cruiseplus, loud;
    public TextView bass, treble, surround;
    public LinearLayout bucket;
    /**
     * Latest bass arc progress. It is seeded from BASS_VALUE_FX in onCreate, refreshed by the bass
     * listener, and written back under that key when a drag ends. The treble and surround fields
     * follow the same pattern with their own keys.
     */
    public int bassValue = 0;
    public int bassValueToNative = 0;
    public int trebleValue = 0;
    public int surroundValue = 0;
    public View songsTabView, albumsTabView;
    /**
     * Cross-fade drawable loaded from insta_selector in onCreate and shown on instaDev when it is
     * touched.
     */
    public TransitionDrawable transitionDrawable;
    /**
     * Set to true by every preset touch and cleared only inside animateBass. While it is true,
     * each frame of animateValues also re-sends the three stored levels to the player.
     */
    public boolean animateTouchedFx = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equilizer);


        //pass values to hd stream

        SeekArc.SeekArcChangeListener bassChangeListener = new SeekArc.SeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

                bassValue = seekArc.getProgress();


                // The player receives the value only when it is playing and b is true. Otherwise
                // only the field, label and alpha change, and the value reaches storage when the
                // drag ends.
                if (EvePlayer.getPlayingState()) {
                    if (b) {
                        EvePlayer.setBassValue(bassValue);
                    }

                }

                // A manual move leaves presets: all five flags are cleared, and all five buttons
                // are drawn unselected.
                if (b) {

                    // Clearing every flag makes the next onCreate skip all preset branches and
                    // fall through to getLastSettings, which restores the three hand-set stored
                    // values instead.
                    EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);

                    h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                }

                // The label and alpha are refreshed whatever b is, so arc changes that don't reach
                // the player still keep the text in step with the arc.
                bass.setText("Bass " + seekArc.getProgress());
                bassValueToNative = seekArc.getProgress();

                // fadeArc dims the arc to 30% opacity at 0 and restores full opacity from 1
                // upward.
                fadeArc(seekArc);

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Storage is written only here, once per drag. The intermediate values sent to the
                // player during a drag are never persisted.
                EvePlayer.tinyDB.putInt("BASS_VALUE_FX", bassValue);
            }
        };

        SeekArc.SeekArcChangeListener trebleChangeListener = new SeekArc.SeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

                trebleValue = seekArc.getProgress();


                // Same flow as the bass listener, using setTrebleValue and TREBLE_VALUE_FX; this
                // arc's label reads "Phase".
                if (EvePlayer.getPlayingState()) {
                    if (b) {
                        EvePlayer.setTrebleValue(trebleValue);
                    }

                }

                if (b) {
                    // Same flag reset as in the bass listener, so a hand-set treble also ends any
                    // preset.
                    EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
                    EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);

                    h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);


                }


                treble.setText("Phase " + seekArc.getProgress());


                fadeArc(seekArc);

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Persists the final treble value once the drag stops.
                EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", trebleValue);
            }
        };

        SeekArc.SeekArcChangeListener surroundChangeListener = new SeekArc.SeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                surroundValue = seekArc.getProgress();

                // Same flow again for surround, using setSurroundValue and SURROUND_VALUE_FX.
                if (EvePlayer.getPlayingState()) {
                    if (b) {

                        EvePlayer.setSurroundValue(surroundValue);

                    }

                }

                if (b) {

                    EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
                    EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
                    EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
                    EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);

                    h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                    loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);



                }


                surround.setText("Surround " + seekArc.getProgress());


                fadeArc(seekArc);

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Persists the final surround value once the drag stops.
                EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", surroundValue);
            }
        };


        // The whole setup below runs inside one try. If any step throws, the rest is skipped and
        // MainActivity is started instead; examples are the cast of insta_selector to
        // TransitionDrawable or a view lookup that returns null. Cross-fade mode makes the first
        // layer fade out while the second fades in.
        try{transitionDrawable = (TransitionDrawable) getResources().getDrawable(R.drawable.insta_selector);
        transitionDrawable.setCrossFadeEnabled(true);

        MainActivity.activityPaused = true;

        // The arcs are not set from these fields. A preset method or getLastSettings moves the
        // arcs later in onCreate.
        bassValue = EvePlayer.tinyDB.getInt("BASS_VALUE_FX");
        trebleValue = EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX");
        surroundValue = EvePlayer.tinyDB.getInt("SURROUND_VALUE_FX");

        bassArc = (SeekArc) findViewById(R.id.arc_bass);
        trebleArc = (SeekArc) findViewById(R.id.arc_treble);
        surroundArc = (SeekArc) findViewById(R.id.arc_surround);


        instaDev = (ImageView) findViewById(R.id.insta_dev_btn);

        HD = (SwitchCompat) findViewById(R.id.switch_hd);

        // Replaces the thumb of MainActivity's static seek bar with thumb_btn_two, decoding the
        // bitmap from resources each time this screen is created.
        MainActivity.seekb.setThumb(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.drawable.thumb_btn_two)));

        //value labels
        bass = (TextView) findViewById(R.id.bass_value);
        treble = (TextView) findViewById(R.id.treble_value);
        surround = (TextView) findViewById(R.id.surround_value);

        bucket = findViewById(R.id.eq_bucket);
        cruise = findViewById(R.id.cruise_btn);
        cruiseplus = findViewById(R.id.cruise_btn_plus);
        h = findViewById(R.id.headphone_btn);
        hplus = findViewById(R.id.headphone_plus_btn);
        loud = findViewById(R.id.loudspeaker_btn);

        // Both views are inflated from customtab with no parent, so this code does not attach them
        // to the screen's layout; it only sets their iconograph backgrounds.
        songsTabView = getLayoutInflater().inflate(R.layout.customtab, null);
        albumsTabView = getLayoutInflater().inflate(R.layout.customtab, null);

        songsTabView.findViewById(R.id.iconograph).setBackgroundResource(R.drawable.songs_tab_pic);
        albumsTabView.findViewById(R.id.iconograph).setBackgroundResource(R.drawable.albums_tab_pic);

        //setting up the arcs here
        bassArc.setProgressColor(getResources().getColor(R.color.grey_font));
        trebleArc.setProgressColor(getResources().getColor(R.color.grey_font));
        surroundArc.setProgressColor(getResources().getColor(R.color.grey_font));


        // Progress and max are set before the change listeners are attached below. As a result,
        // none of these setup calls runs the handlers that write to the player or clear the preset
        // flags.
        bassArc.setProgress(1);
        trebleArc.setProgress(1);
        surroundArc.setProgress(1);


        // The seek timer is refreshed here only when the player has processed a track, and again
        // at the end of onCreate when it is playing.
        if (EvePlayer.isProcessed())
            MainActivity.updateSeekTimer();//update the thumb position

        bassArc.setMax(100);
        trebleArc.setMax(100);
        surroundArc.setMax(100);


        bassArc.setOnSeekArcChangeListener(bassChangeListener);
        trebleArc.setOnSeekArcChangeListener(trebleChangeListener);
        surroundArc.setOnSeekArcChangeListener(surroundChangeListener);


        // The switch is made to match the player's HD state before its change listener is
        // attached. This setChecked therefore does not rebuild the player.
        if (EvePlayer.isHD()) {
            HD.setChecked(true);
        } else HD.setChecked(false);


        // Flags are checked in a fixed order and the first set one wins; each preset method clears
        // the other four, so normally only one is set. The chosen method rewrites its values and
        // animates the arcs from their progress of 1. For example, with HEADPHONES_FX set, bass
        // goes 1→50, treble 1→30 and surround 1→100 over 1000 ms.
        if (EvePlayer.tinyDB.getBoolean("HEADPHONES_FX")) {
            getHeadPhoneSettings();
            h.setBackgroundResource(R.drawable.black_gradient);
            hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
        } else if (EvePlayer.tinyDB.getBoolean("HEADPHONES_FX_PLUS")) {
            getHeadPhoneSettingsPlus();
            hplus.setBackgroundResource(R.drawable.black_gradient);
            h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
        } else if (EvePlayer.tinyDB.getBoolean("CRUISE_FX")) {
            getCruiseSettings();
            cruise.setBackgroundResource(R.drawable.black_gradient);
            hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
        } else if (EvePlayer.tinyDB.getBoolean("CRUISE_FX_PLUS")) {
            getCruisePlusSettings();
            cruiseplus.setBackgroundResource(R.drawable.black_gradient);
            hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
        } else if (EvePlayer.tinyDB.getBoolean("LOUDSPEAKERS_FX")) {
            getLoudSpeakerSettings();
            loud.setBackgroundResource(R.drawable.black_gradient);
            cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
            cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
        }


        else {
            // With no preset flag set, the stored values are animated up from 0. animateValues
            // does not start for a stored value of 0, so that arc stays at the progress of 1 set
            // above.
            getLastSettings();
        }


        // onTouch runs for every event delivered to the view (down, moves, up) because the action
        // is not checked, so the preset is reapplied on each event of a gesture. Returning false
        // leaves the event to the view's own handling.
        cruise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Enables the per-frame push of stored levels inside animateValues.
                animateTouchedFx = true;
                getCruiseSettings();
                cruise.setBackgroundResource(R.drawable.black_gradient);

                cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                return false;
            }
        });

        // Same pattern as cruise: apply getCruisePlusSettings, highlight this view with
        // black_gradient and set the other four to the plain background.
        cruiseplus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                animateTouchedFx = true;


                getCruisePlusSettings();
                cruiseplus.setBackgroundResource(R.drawable.black_gradient);

                cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                return false;
            }
        });

        // Same pattern, using getHeadPhoneSettings and highlighting h.
        h.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                animateTouchedFx = true;
                getHeadPhoneSettings();
                h.setBackgroundResource(R.drawable.black_gradient);

                loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                return false;
            }
        });

        // Same pattern, using getHeadPhoneSettingsPlus and highlighting hplus.
        hplus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                animateTouchedFx = true;
                getHeadPhoneSettingsPlus();
                hplus.setBackgroundResource(R.drawable.black_gradient);

                loud.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                return false;
            }
        });

        // Same pattern, using getLoudSpeakerSettings and highlighting loud.
        loud.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                animateTouchedFx = true;
                getLoudSpeakerSettings();
                loud.setBackgroundResource(R.drawable.black_gradient);

                hplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                h.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruise.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);
                cruiseplus.setBackgroundResource(R.drawable.not_grey_fade_white_strokes);

                return false;
            }
        });



        // Toggling rebuilds the player. With a processed track, the position is saved, the mode is
        // set and the player threads are torn down. The player is then rebuilt with Eve from
        // currentPath, sr and bs, started, and returned to the saved position.
        HD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (EvePlayer.isProcessed()) {

                    // Captured before teardown so that setSongPositionAt can return to this point
                    // after the rebuild.
                    double currentPosition = EvePlayer.getPosition();

                    //restart the player in the chosen mode
                    if (!b) {
                        EvePlayer.studioMode(false);
                        EvePlayer.setDestroyAllThreads();
                    } else {

                        EvePlayer.studioMode(true);
                        EvePlayer.setDestroyAllThreads();

                    }

                    EvePlayer.Eve(EvePlayer.currentPath, EvePlayer.sr, EvePlayer.bs);

                    EvePlayer.play("");

                    // The seek is issued only after play, once the rebuilt player exists and has
                    // started.
                    EvePlayer.setSongPositionAt(currentPosition);


                    //apply fx to sound here

                    if (b) {
                        // Turning HD on only shows a message. setDuration(5000) overrides the
                        // LENGTH_LONG passed to make, so the message stays for five seconds.
                        Snackbar snackbar = Snackbar.make(HD, getString(R.string.extra_power), Snackbar.LENGTH_LONG);
                        snackbar.setDuration(5000);
                        snackbar.show();
                    } else {


                        // Only the switch-off path calls getFx(true) after the rebuild.
                        EvePlayer.getFx(true);

                    }

                } else {

                    // Without a processed track, the player is rebuilt and started directly in the
                    // chosen mode. There is no position to keep and no thread teardown.
                    EvePlayer.studioMode(b);

                    EvePlayer.Eve(EvePlayer.currentPath, EvePlayer.sr, EvePlayer.bs);


                    EvePlayer.play("");

                }

            }
        });


            instaDev.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // The cross-fade on the shared transitionDrawable runs over 1000 ms each time
                    // this handler runs.
                    instaDev.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(1000);
                    Uri url = Uri.parse("http://instagram.com/_u/example_account/");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, url);

                    // Pinning the package makes startActivity throw ActivityNotFoundException when
                    // that package can't handle the link. The catch then sends the same URL as an
                    // unpinned view intent.
                    likeIng.setPackage("com.instagram.android");

                    //fall back to the browser when the Instagram app is missing
                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/_u/example_account/")));
                    }
                    // Returning true consumes every touch event, so the view does no click
                    // handling of its own. Because the action is not checked, each delivered event
                    // restarts the transition and launches the intent.
                    return true;
                }
            });
        }catch(Exception ex){

            // Setup failures are only logged before MainActivity is launched, and a failure to
            // launch it is also only logged.
            ex.printStackTrace();
            try {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the try block completed.
        if (EvePlayer.getPlayingState())
            MainActivity.updateSeekTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Moves an arc from fmVal to toVal over 1000 ms with accelerate-decelerate easing, setting its
     * progress on each frame. For example, 20→60 takes small steps near both ends and larger ones
     * in the middle. Nothing starts when fmVal equals toVal, so an arc already at its target is
     * left alone.
     */
    private void animateValues(final SeekArc whichSeek, int fmVal, final int toVal) {
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(fmVal, toVal);


        // Animation duration
        slideAnimator.setDuration(1000);

        // Set animation type
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is converted to an Integer through its string form; with
                // ofInt it is always a whole number.
                whichSeek.setProgress(Integer.valueOf(animation.getAnimatedValue().toString()));

                // The preset methods write their targets to storage before starting this
                // animation. So while the flag is set and a track is processed, those target
                // levels reach the player on every frame, not the in-between values shown on the
                // arc.
                if (animateTouchedFx) {
                    if (EvePlayer.isProcessed()) {

                        EvePlayer.setBassValue(EvePlayer.tinyDB.getInt("BASS_VALUE_FX"));
                        EvePlayer.setTrebleValue(EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"));
                        EvePlayer.setSurroundValue(EvePlayer.tinyDB.getInt("SURROUND_VALUE_FX"));
                    }
                }

            }
        });

        if (fmVal != toVal)
            slideAnimator.start();

    }

    /**
     * The threshold is progress below 1, so only 0 dims; 1 through 100 show at full opacity.
     */
    private void fadeArc(SeekArc seekArc) {
        if (seekArc.getProgress() < 1) {
            seekArc.setAlpha(0.3f);
        } else seekArc.setAlpha(1f);

    }

    /**
     * Used when no preset flag is set. The arcs start from 0 rather than from their current
     * progress, so the stored values visibly sweep in.
     */
    private void getLastSettings() {

        animateValues(bassArc, 0, EvePlayer.tinyDB.getInt("BASS_VALUE_FX"));
        animateValues(trebleArc, 0, EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"));
        animateValues(surroundArc, 0, EvePlayer.tinyDB.getInt("SURROUND_VALUE_FX"));


    }

    @Override
    public void onBackPressed() {

        // Clears a static flag on MainActivity before the default back handling closes this
        // screen.
        MainActivity.updateScreen = false;


        super.onBackPressed();
    }

    /**
     * Cruise preset: bass 60, treble 40, surround 100. Targets go to storage first, so the
     * animateValues frames that re-send stored levels already see them. Both the player ramps
     * (only while playing) and the arc animations start from the arcs' current progress, read
     * before anything moves. For example, with arcs at 20 the player's bass goes 20→60 while the
     * bass arc does the same. The flags are set last.
     */
    public void getCruiseSettings() {

        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 60);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 40);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);


        if (EvePlayer.getPlayingState()) {
            animateBFx(bassArc.getProgress(), 60);
            animateTFx(trebleArc.getProgress(), 40);
            animateSFx(surroundArc.getProgress(), 100);
        }


        animateValues(bassArc, bassArc.getProgress(), 60);
        animateValues(trebleArc, trebleArc.getProgress(), 40);
        animateValues(surroundArc, surroundArc.getProgress(), 100);


        EvePlayer.tinyDB.putBoolean("CRUISE_FX", true);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);

    }

    /**
     * Cruise plus preset: bass 90, treble 60, surround 100, with the same order of steps as
     * getCruiseSettings.
     */
    public void getCruisePlusSettings() {

        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 90);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 60);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);
        if (EvePlayer.getPlayingState()) {

            animateBFx(bassArc.getProgress(), 90);
            animateTFx(trebleArc.getProgress(), 60);
            animateSFx(surroundArc.getProgress(), 100);
        }

        animateValues(bassArc, bassArc.getProgress(), 90);
        animateValues(trebleArc, trebleArc.getProgress(), 60);
        animateValues(surroundArc, surroundArc.getProgress(), 100);

        EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", true);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);

    }


    /**
     * Headphone preset: bass 50, treble 30, surround 100, with the same order of steps as
     * getCruiseSettings.
     */
    public void getHeadPhoneSettings() {

        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 50);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 30);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);

        if (EvePlayer.getPlayingState()) {

            animateBFx(bassArc.getProgress(), 50);
            animateTFx(trebleArc.getProgress(), 30);
            animateSFx(surroundArc.getProgress(), 100);
        }

        animateValues(bassArc, bassArc.getProgress(), 50);
        animateValues(trebleArc, trebleArc.getProgress(), 30);
        animateValues(surroundArc, surroundArc.getProgress(), 100);


        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", true);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);


    }

    /**
     * Headphone plus preset: bass 70, treble 50, surround 100, with the same order of steps as
     * getCruiseSettings.
     */
    public void getHeadPhoneSettingsPlus() {

        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 70);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 50);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);

        if (EvePlayer.getPlayingState()) {

            animateBFx(bassArc.getProgress(), 70);
            animateTFx(trebleArc.getProgress(), 50);
            animateSFx(surroundArc.getProgress(), 100);
        }


        animateValues(bassArc, bassArc.getProgress(), 70);
        animateValues(trebleArc, trebleArc.getProgress(), 50);
        animateValues(surroundArc, surroundArc.getProgress(), 100);


        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", true);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", false);
    }

    /**
     * Loudspeaker preset: bass 40, treble 100, surround 100, with the same order of steps as
     * getCruiseSettings.
     */
    public void getLoudSpeakerSettings() {

        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 40);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 100);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);

        if (EvePlayer.getPlayingState()) {

            animateBFx(bassArc.getProgress(), 40);
            animateTFx(trebleArc.getProgress(), 100);
            animateSFx(surroundArc.getProgress(), 100);
        }


        animateValues(bassArc, bassArc.getProgress(), 40);
        animateValues(trebleArc, trebleArc.getProgress(), 100);
        animateValues(surroundArc, surroundArc.getProgress(), 100);


        EvePlayer.tinyDB.putBoolean("LOUDSPEAKERS_FX", true);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX_PLUS", false);
        EvePlayer.tinyDB.putBoolean("CRUISE_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", false);
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX_PLUS", false);
    }

    /**
     * Ramps the player's bass from fmVal to toVal over 1000 ms with the same easing as the arc
     * animation, sending each frame's value to setBassValue. Unlike animateValues, it starts even
     * when both values are equal. The preset methods call it only while the player is playing.
     */
    private void animateBFx(int fmVal, final int toVal) {

        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(fmVal, toVal);


        // Animation duration
        slideAnimator.setDuration(1000);

        // Set animation type
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                EvePlayer.setBassValue(Integer.valueOf(animation.getAnimatedValue().toString()));

            }
        });
        slideAnimator.start();

    }

    /**
     * Same ramp as animateBFx, sending each frame's value to setTrebleValue.
     */
    private void animateTFx(int fmVal, final int toVal) {

        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(fmVal, toVal);


        // Animation duration
        slideAnimator.setDuration(1000);

        // Set animation type
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                EvePlayer.setTrebleValue(Integer.valueOf(animation.getAnimatedValue().toString()));

            }
        });
        slideAnimator.start();

    }

    /**
     * Same ramp as animateBFx, sending each frame's value to setSurroundValue.
     */
    private void animateSFx(int fmVal, final int toVal) {

        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(fmVal, toVal);


        // Animation duration
        slideAnimator.setDuration(1000);

        // Set animation type
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                EvePlayer.setSurroundValue(Integer.valueOf(animation.getAnimatedValue().toString()));

            }
        });
        slideAnimator.start();

    }

    /**
     * Works like animateValues, but while the flag is set and the player is playing, each frame
     * sends the animated value itself to setBassValue. The flag is cleared on the first frame
     * whose value is at least toVal; for 30→70, that is the frame that reaches 70.
     */
    private void animateBass(final SeekArc whichSeek, int fmVal, final int toVal) {

        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(fmVal, toVal);


        // Animation duration
        slideAnimator.setDuration(1000);

        // Set animation type
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                whichSeek.setProgress(Integer.valueOf(animation.getAnimatedValue().toString()));

                if (animateTouchedFx) {

                    if (EvePlayer.getPlayingState()) {
                        EvePlayer.setBassValue(Integer.valueOf(animation.getAnimatedValue().toString()));
                    }
                }

                if (Integer.valueOf(animation.getAnimatedValue().toString()) >= toVal)
                    animateTouchedFx = false;

            }
        });

        if (fmVal != toVal)
            slideAnimator.start();


    }


    @Override
    public void onDestroy() {

        // Stops the MainActivity seek timer that onCreate refreshed, before the default teardown
        // runs.
        MainActivity.stopUpdateSeekTimer();

        super.onDestroy();
    }
}
