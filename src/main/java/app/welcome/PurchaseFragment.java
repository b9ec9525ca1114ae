/*
 * Runs the purchase-or-skip step of the welcome flow. onCreateView binds the texts and the buy
 * button into static fields, reads the premium product id from EvePlayer, and prepares two
 * fade-ins: alphaAnimationy makes skip fully opaque when it ends, and the end of alphaAnimation
 * gives skip a click action that moves to page 4. The static three() uses those static views and
 * animations, so it must follow onCreateView. It starts a countdown that reveals the skip link and
 * sends touches on the buy button to EvePlayer.makePurchase.
 */
package app.welcome;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.util.ArrayList;

public class PurchaseFragment extends androidx.fragment.app.Fragment {
    public String SKU_PREMIUM;
    public static TextView oneTime;
    public static TextView vat;
    public static TextView skip;
    public static AlphaAnimation alphaAnimation;
    public static ImageView buyBtn;
    public static TransitionDrawable buyFade;
    public final int RC_REQUEST = 10001;
    public ArrayList<String> oldSkus = null;
    public static AlphaAnimation alphaAnimationy;
    public static Runnable runnable;
    /**
     * Created when the class loads, so it posts to the looper of the thread that loaded the class.
     */
    public static final Handler handler = new Handler();
    /**
     * Static and not reset by three(), so a later call continues from whatever count is left; at 0
     * or below, the first run shows skip at once.
     */
    public static int countDown = 3;
    public final String TAG = "Andy's";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater
                .inflate(R.layout.fragment_five_purchase_or_ads, container, false);
        SKU_PREMIUM = EvePlayer.andyspremiumid();
        oneTime = (TextView) rootView.findViewById(R.id.one_time_id);
        vat = (TextView) rootView.findViewById(R.id.vatexc);
        skip = (TextView) rootView.findViewById(R.id.skipping);
        buyBtn = (ImageView) rootView.findViewById(R.id.buy_button);


        oneTime.setTypeface(WelcomeActivity.BodyFace);
        vat.setTypeface(WelcomeActivity.BodyFace);
        skip.setTypeface(WelcomeActivity.BodyFace);

        alphaAnimationy = new AlphaAnimation(0, 1);
        alphaAnimationy.setDuration(1000);
        alphaAnimationy.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                skip.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The cast requires buy_selector to be a TransitionDrawable, because the touch handler
        // calls startTransition on it.
        buyFade = (TransitionDrawable) getResources().getDrawable(R.drawable.buy_selector);
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skip moves to page 4, calls StartFragment.four, and cancels any pending
                // countdown tick.
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WelcomeActivity.viewPager.setCurrentItem(4, true);
                        StartFragment.four(WelcomeActivity.activity);
                        handler.removeCallbacks(runnable);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        return rootView;
    }

    public static void three(final Activity activity) {

        // Each run sets skip's text and decrements countDown, then reposts itself 3000 ms later
        // while the count stays above 0. Starting from 3, the immediate run leaves 2, the run at 3
        // s leaves 1, and the run at 6 s reaches 0, which fades skip in and attaches its listener.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    skip.setText(activity.getString(R.string.skipping));
                    countDown--;
                    if (countDown <= 0) {
                        handler.removeCallbacks(runnable);
                        skip.startAnimation(alphaAnimationy);
                        skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Unlike the listener set in onCreateView, this one also records
                                // PURCHASE as true and 3 as the last welcome page.
                                handler.removeCallbacks(runnable);

                                WelcomeActivity.viewPager.setCurrentItem(4, true);
                                StartFragment.four(activity);
                                EvePlayer.tinyDB.putBoolean("PURCHASE", true);
                                EvePlayer.tinyDB.putInt("LAST_WELCOME_PAGER", 3);
                            }
                        });
                    }
                } finally {
                    // keep counting down until the skip option is shown
                    if (countDown > 0) {
                        handler.postDelayed(this, 3000);
                    }
                }
            }
        };
        buyBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event delivered, not only on a completed tap; returning
                // false leaves the event unconsumed.
                EvePlayer.makePurchase();
                // Swaps in the transition drawable and runs the transition over 500 ms.
                PurchaseFragment.buyBtn.setImageDrawable(buyFade);
                buyFade.startTransition(500);

                return false;
            }
        });


        MainActivity.welPage = 3;
        // The first tick runs immediately on the caller's thread; later ticks arrive through
        // handler.
        runnable.run();

    }
}
