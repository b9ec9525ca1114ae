/*
 * Runs a full-screen effects panel with two touch pads, eight effect buttons and two tempo buttons
 * over the main player. onCreate must run first: it looks up every view, loads the shared fade
 * drawables and font, and attaches the touch and click listeners. Every button click goes through
 * one shared handler. That handler clears the eight effect-button backgrounds, highlights the
 * pressed button and dispatches on its resource id to a per-effect method. The panel also reads
 * static state owned by MainActivity and EvePlayer. Its size comes from
 * MainActivity.blurredParent, so that view must already have been measured when this activity is
 * created.
 */
package corps.ran.com.andysbazz.popups;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

/**
 * The GestureDetector built in onCreate takes this activity as its listener. Because the class
 * also implements OnDoubleTapListener, the detector sends double-tap callbacks here as well.
 */
public class EveX extends AppCompatActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

    public static void CreateVideo() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Video.Media.TITLE, "");
    }

    public LinearLayout trackBase;
    public FrameLayout trackA, trackB;
    /**
     * Each holds the mean of x and y from the latest touch on its pad, in pad-local pixels. For
     * example, x=300 and y=500 give 400.
     */
    public float motionValueA, motionValueB;
    public ImageView bassBtn, echoBtn, rollBtn, noiseBtn, jetBtn, reverbBtn, pitchBtn, recordBtn,
                    tempo_minus, tempo_plus;
    public LinearLayout fxBase;
    public TextView tempoView;
    public TextView liveCount;
    /**
     * One instance of each is loaded in onCreate and reused on every click, so a later
     * startTransition restarts the same object rather than a fresh copy.
     */
    public TransitionDrawable minusDrawable, plusDrawable, neutralDrawable;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    /**
     * Copied once from MainActivity.blurredParent in onCreate; later size changes of that view are
     * not picked up.
     */
    public int baseWidth, baseHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eve_x);
        // These lookups must follow setContentView. Before the layout is inflated, findViewById
        // finds nothing and every field would stay null.
        trackBase = findViewById(R.id.track_jog_fx);
        trackA = findViewById(R.id.track_one_fx);
        trackB = findViewById(R.id.track_two_fx);
        bassBtn = findViewById(R.id.bass_fx);
        echoBtn = findViewById(R.id.echo_fx);
        rollBtn = findViewById(R.id.roll_fx);
        noiseBtn = findViewById(R.id.noise_fx);
        jetBtn = findViewById(R.id.jet_fx);
        reverbBtn = findViewById(R.id.reverb_fx);
        pitchBtn = findViewById(R.id.pitch_fx);
        recordBtn = findViewById(R.id.record_fx);
        fxBase = findViewById(R.id.fx_base);
        tempoView = findViewById(R.id.tempo_fx);
        tempo_plus = findViewById(R.id.tempo_plus_fx);
        tempo_minus = findViewById(R.id.tempo_minus_fx);
        liveCount = findViewById(R.id.live_count_fx);
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        // Because onScaleBegin returns false, the scale detector ignores the rest of any pinch it
        // sees.
        scaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            }
        });
        // createFromAsset throws if the font file is absent from assets, which would abort
        // onCreate here.
        Typeface fnt = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
        tempoView.setTypeface(fnt);
        // Each selector resource must inflate to a TransitionDrawable, meaning a transition root
        // element; any other drawable type makes these casts throw ClassCastException.
        plusDrawable = (TransitionDrawable)getResources().getDrawable(R.drawable.plus_selector);
        minusDrawable = (TransitionDrawable)getResources().getDrawable(R.drawable.minus_selector);
        neutralDrawable = (TransitionDrawable)getResources().getDrawable(R.drawable.neutral_black_gradient_selector);
        // With cross-fade on, the first layer fades out while the second fades in, instead of the
        // second being drawn over a still-visible first layer.
        plusDrawable.setCrossFadeEnabled(true);
        minusDrawable.setCrossFadeEnabled(true);
        neutralDrawable.setCrossFadeEnabled(true);

        trackA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Folds both coordinates into one number. Traced: x=300 and y=500 give 400, which
                // convertEventToFloat turns into the toast text 0.4.
                motionValueA = (motionEvent.getY() + motionEvent.getX()) / 2;
                Toast.makeText(EveX.this, String.valueOf(convertEventToFloat(motionValueA)), Toast.LENGTH_SHORT).show();
                // Each toast sits in its own try block, so an exception from one is printed and
                // the next is still attempted.
                try {
                    Toast.makeText(EveX.this, "event time is: " + motionEvent.getEventTime(), Toast.LENGTH_SHORT).show();
                }catch(Exception e){ e.printStackTrace();}
                try {
                    Toast.makeText(EveX.this, "pressure is: " + motionEvent.getPressure(), Toast.LENGTH_SHORT).show();
                }catch(Exception e){ e.printStackTrace();}
                // Returning false passes the event on to the pad's own onTouchEvent. If that does
                // not consume the down event either, later moves of the same gesture are not
                // delivered to this listener.
                return false;
            }
        });

        trackB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                motionValueB = (motionEvent.getY() + motionEvent.getX()) / 2;
                return false;
            }
        });


        // Sets the flag shared through MainActivity's static field; the seek timer is refreshed
        // only while EvePlayer reports playback.
        MainActivity.activityPaused = true;
        if(EvePlayer.getPlayingState()){
            MainActivity.updateSeekTimer();
        }
        baseWidth = MainActivity.blurredParent.getWidth();
        baseHeight = MainActivity.blurredParent.getHeight();
        // Shrinks the panel by 200 px in each dimension relative to blurredParent, so 1080×1920
        // gives 880×1720. Editing the params in place works without requestLayout because the
        // first layout pass has not run yet.
        fxBase.getLayoutParams().width = baseWidth - 200;
        fxBase.getLayoutParams().height = baseHeight - 200;
        // Each button passes itself and its own id, so the shared handler can both restyle the
        // view and pick the effect.
        bassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(bassBtn, R.id.bass_fx);
            }
        });
        echoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(echoBtn, R.id.echo_fx);
            }
        });
        rollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(rollBtn, R.id.roll_fx);
            }
        });
        noiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(noiseBtn, R.id.noise_fx);
            }
        });
        jetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(jetBtn, R.id.jet_fx);
            }
        });
        reverbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(reverbBtn, R.id.reverb_fx);
            }
        });
        pitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(pitchBtn, R.id.pitch_fx);
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(recordBtn, R.id.record_fx);
            }
        });
        tempo_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(tempo_plus, R.id.tempo_plus_fx);
            }
        });
        tempo_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener(tempo_minus, R.id.tempo_minus_fx);
            }
        });
    }

    /**
     * The reset covers the eight effect buttons but not the tempo buttons. A tempo button
     * therefore keeps whatever background it last got when another button is pressed.
     */
    private View.OnClickListener onClickListener(View view, int id){
        //reset every effect button's background before highlighting the selected one
        bassBtn.setBackgroundResource(R.drawable.transient_transparent);
        echoBtn.setBackgroundResource(R.drawable.transient_transparent);
        rollBtn.setBackgroundResource(R.drawable.transient_transparent);
        noiseBtn.setBackgroundResource(R.drawable.transient_transparent);
        jetBtn.setBackgroundResource(R.drawable.transient_transparent);
        pitchBtn.setBackgroundResource(R.drawable.transient_transparent);
        reverbBtn.setBackgroundResource(R.drawable.transient_transparent);
        recordBtn.setBackgroundResource(R.drawable.transient_transparent);

        // Every caller passes a view together with that view's own id, so this branch runs on each
        // click.
        if(view.getId() == id){
            // For tempo buttons this highlight is immediately replaced by setBackground in
            // tempoMinusSelected or tempoPlusSelected.
            view.setBackgroundResource(R.drawable.black_gradient);
            // The nested tests pick at most one handler. An id matching none of them leaves only
            // the highlight applied.
            if(id == R.id.bass_fx){
                bassSelected();
            } else {
                if(id == R.id.echo_fx) {
                    echoSelected();
                }else{
                    if(id == R.id.roll_fx){
                        rollSelected();
                    } else {
                        if (id == R.id.noise_fx) {
                            noiseSelected();
                        }else{
                            if(id == R.id.jet_fx){
                                jetSelected();
                            } else {
                                if(id == R.id.pitch_fx){
                                    pitchSelected();
                                } else {
                                    if(id == R.id.reverb_fx){
                                        reverbSelected();
                                    }else {
                                        if (id == R.id.record_fx) {
                                            recordSelected();
                                        } else {
                                            if (id == R.id.tempo_minus_fx) {
                                                tempoMinusSelected();
                                            } else {
                                                if (id == R.id.tempo_plus_fx) {
                                                    tempoPlusSelected();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private View.OnTouchListener onTouchListener(){

        return  new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(view.getId() == R.id.track_one_fx){

                } else if(view.getId() == R.id.track_two_fx){

                }
                return false;
            }
        };
    }

    private void bassSelected() {

    }

    private void echoSelected() {

    }

    private void rollSelected() {

    }

    private void noiseSelected() {

    }

    private void jetSelected() {

    }

    private void reverbSelected() {

    }

    private void pitchSelected() {

    }

    private void recordSelected() {

    }

    private void clickImplement(View view, boolean selected){
        if(selected){
            if(view.getId() != R.id.tempo_minus_fx && view.getId() != R.id.tempo_plus_fx) {
                view.setBackground(neutralDrawable);
                neutralDrawable.startTransition(450);
            }
        }
    }

    /**
     * startTransition restarts from the first layer each call, so repeated taps replay the full
     * 450 ms fade rather than continuing from where the last one stopped.
     */
    private void tempoMinusSelected() {
        tempo_minus.setBackground(minusDrawable);
        minusDrawable.startTransition(450);
    }

    private void tempoPlusSelected() {
        tempo_plus.setBackground(plusDrawable);
        plusDrawable.startTransition(450);
    }

    /**
     * Plain float division with no rounding or clamping: 400 gives 0.4 and 1250 gives 1.25.
     */
    private float convertEventToFloat(float event){
        float returnFloat;
        returnFloat = event / 1000;
        return returnFloat;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Reached through the detector's automatic double-tap registration; returning false reports
     * the double tap as not handled.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }
}
