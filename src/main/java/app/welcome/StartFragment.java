/*
 * Drives the last welcome page: its view supplies the animated text, and a static call plays a
 * two-stage exit animation that records setup flags and closes the welcome activity. onCreateView
 * stores the inflated text view in a static field and writes playback defaults, so it must run
 * before four, which reads that field for the scale pivot. four first fades and grows the text.
 * When that ends, it fades and shrinks the welcome pager, and only after the pager animation ends
 * does it stop player threads, save the start flags and finish the activity. State is shared
 * through static fields here and on WelcomeActivity, MainActivity and EvePlayer.
 */
package app.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

public class StartFragment extends androidx.fragment.app.Fragment {

    /**
     * Set by onCreateView and read by four; it holds the most recently inflated view, so a
     * recreated fragment replaces it.
     */
    public static TextView rockOn;
    public static AlphaAnimation alphaAnimation;

    public StartFragment() {
        // Required empty public constructor
    }

    /**
     * Reads rockOn's current size, so a call before layout gives a zero size and a pivot at the
     * top-left corner.
     */
    public static void four(Activity activity) {
        WelcomeActivity.welcomeBeat.smoothToShow();
        MainActivity.mainactivityDB.putInt("FRESH_INSTALL", 100);

        alphaAnimation = new AlphaAnimation(1F, 0F);
        alphaAnimation.setDuration(1000);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        // Scales from half to full size around the centre; for example, a 200x80 view pivots at
        // (100, 40).
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, rockOn.getWidth() / 2F, rockOn.getHeight() / 2F);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(fadeOut);
        set.addAnimation(scaleAnimation);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // A duration set on the set is applied to its children, so the fade and the scale both
        // take 1.5 seconds.
        set.setDuration(1500);

        rockOn.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation pagerFadeOut = new AlphaAnimation(1.0F, 0.0F);
                // Shrinks the pager to 70% about its own centre while it fades out.
                ScaleAnimation pagerShrink = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, WelcomeActivity.viewPager.getWidth() / 2F, WelcomeActivity.viewPager.getHeight() / 2F);
                AnimationSet pagerSet = new AnimationSet(true);
                pagerSet.setInterpolator(new AccelerateDecelerateInterpolator());
                pagerSet.addAnimation(pagerFadeOut);
                pagerSet.addAnimation(pagerShrink);
                pagerSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only after the pager animation completes, so the threads stop and
                        // the activity finishes once the exit effect has played.
                        EvePlayer.setDestroyAllThreads();

                        // Each write is guarded on its own, so one failing store does not stop the
                        // others or the finish call.
                        try {
                            MainActivity.mainactivityDB.putInt(MainActivity.FRESH_INSTALL, 100);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        try {
                            EvePlayer.tinyDB.putBoolean("START", true);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                        try {
                            EvePlayer.tinyDB.putInt("LAST_WELCOME_PAGER", 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WelcomeActivity.activity.finish();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Guarded so the install flag below is still written if starting the pager
                // animation throws.
                try {

                    WelcomeActivity.viewPager.startAnimation(pagerSet);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Written without waiting for the pager animation, so the flag is set before
                    // the exit finishes.
                    MainActivity.mainactivityDB.putInt(MainActivity.FRESH_INSTALL, 100);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_six_start, container, false);
        // Stored statically so four can animate it without a reference to the fragment.
        rockOn = (TextView) rootView.findViewById(R.id.rock_on);
        // Turns headphone effects on and sets repeat to repeat-all each time the view is created,
        // overwriting any earlier choice.
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", true);
        EvePlayer.tinyDB.putString(MainActivity.REPEAT_ACTION, MainActivity.REPEAT_ALL);

        return rootView;
    }
}
