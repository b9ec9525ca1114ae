package app.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

/**
 * First welcome page. It reads which later steps were already completed and, once its intro
 * animation ends, jumps to the furthest one.
 */
public class ThankYouFragment extends androidx.fragment.app.Fragment {
    public TextView andys;
    public TextView following;
    public AlphaAnimation holdAnimation;
    public boolean thanksShown;
    public boolean buildShown;
    public boolean configShown;
    public boolean purchaseShown;
    public boolean startShown;
    public int lastPage;

    // Resume at the furthest welcome step already completed
    private void resumeWelcome() {
        // Checks run from the latest step back, so the first flag found wins. The pager goes to
        // one page past the step whose flag is set.
        if (purchaseShown) {
            WelcomeActivity.viewPager.setCurrentItem(4, true);
            StartFragment.four(WelcomeActivity.activity);
        } else if (configShown) {
            WelcomeActivity.viewPager.setCurrentItem(3, true);
            PurchaseFragment.three(WelcomeActivity.activity);
        } else if (buildShown) {
            WelcomeActivity.viewPager.setCurrentItem(2, true);
            AudioConfigFragment.two(WelcomeActivity.activity);
        } else if (thanksShown) {
            WelcomeActivity.viewPager.setCurrentItem(1, true);
            LibraryBuildFragment.one();
        } else {
            // Nothing is completed yet, so holdAnimation holds the page for its duration. Its end
            // listener is attached after this returns, which is still before the animation can
            // end.
            andys.startAnimation(holdAnimation);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater
                .inflate(R.layout.fragment_one_thank_you, container, false);
        andys = (TextView) rootView.findViewById(R.id.andys);
        following = (TextView) rootView.findViewById(R.id.following_procedure);
        andys.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/walt.ttf"));
        following.setTypeface(WelcomeActivity.BodyFace);
        thanksShown = EvePlayer.tinyDB.getBoolean("THANKS");
        buildShown = EvePlayer.tinyDB.getBoolean("BUILD");
        configShown = EvePlayer.tinyDB.getBoolean("CONFIG");
        purchaseShown = EvePlayer.tinyDB.getBoolean("PURCHASE");
        startShown = EvePlayer.tinyDB.getBoolean("START");
        lastPage = EvePlayer.tinyDB.getInt("LAST_WELCOME_PAGER");
        // Fades in while sliding up 10 pixels over 3.5 s. The next step runs from the end
        // listener.
        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 10, 0);
        final AnimationSet set = new AnimationSet(true);
        set.setDuration(3500);
        set.addAnimation(fadeIn);
        set.addAnimation(slideUp);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        andys.startAnimation(set);
        // Only a positive saved page moves the pager. Any other value is reset to 0.
        if (MainActivity.welPage > 0) {
            WelcomeActivity.viewPager.setCurrentItem(MainActivity.welPage, true);
        } else {
            MainActivity.welPage = 0;
        }
        // Stored as true every time this page is created.
        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Alpha from 1.0 to 1.0 changes nothing visible. It only acts as a 3.5 s timer.
                holdAnimation = new AlphaAnimation(1.0f, 1.0f);
                holdAnimation.setDuration(3500);
                //Let thanks show for a while, before engaging in library building

                try {
                    // holdAnimation must exist before this call, because resumeWelcome may start it.
                    // If anything throws, the trace is printed and the listener below is still
                    // attached.
                    resumeWelcome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holdAnimation.setAnimationListener(new Animation.AnimationListener() {


                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // This runs only when holdAnimation was started, which means no step was
                        // marked done. It records the thanks step and resets the last page to 0.
                        WelcomeActivity.viewPager.setCurrentItem(1, true);
                        LibraryBuildFragment.one();
                        EvePlayer.tinyDB.putBoolean("THANKS", true);
                        EvePlayer.tinyDB.putInt("LAST_WELCOME_PAGER", 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return rootView;
    }


}
