/*
 * Runs a paged first-launch flow. It fills a non-swipeable pager with five fragments, sets up
 * preferences, fonts, a beat indicator and a folder on external storage, and starts in-app billing
 * setup in onStart. Static fields give the fragments and statusChecker access to the context,
 * activity, pager, handler and indicator. statusChecker runs on mHandler and polls EvePlayer's
 * playback position, so onCreate must run first to create the handler and the preference store.
 * onDestroy stops the checker and the services, then disposes the billing helper.
 */
package corps.ran.com.andysbazz.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;
import corps.ran.com.andysbazz.utilitiesandtools.NonSwipeableVP;
import corps.ran.com.andysbazz.utilitiesandtools.avi.AVLoadingIndicatorTwoView;

import app.welcome.AudioConfigFragment;
import app.welcome.LibraryBuildFragment;
import app.welcome.PurchaseFragment;
import app.welcome.StartFragment;
import app.welcome.ThankYouFragment;
import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.billing2.PrefStore;
import app.utils.avi.indicators.BeatIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pressing back does nothing here, so the user cannot leave the flow that way; each lifecycle step
 * also rewrites shared state in EvePlayer and MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    public static Typeface HeadingFace, BodyFace;
    public static Context welcomeContext;
    public static Activity activity;
    public static LinearLayout welcomeBase;
    public static FrameLayout welcomeBucket;
    public static boolean backable;
    public static TransitionDrawable drawable, transitionDrawable;
    public TextView welcomeMessage;
    public Button skipMessage;
    public AVLoadingIndicatorTwoView beats;
    /**
     * Static so statusChecker, which has no activity reference, can turn pages.
     */
    public static NonSwipeableVP viewPager;
    public static AVLoadingIndicatorTwoView welcomeBeat;

    /**
     * Created in onStart, disposed and set to null in onDestroy.
     */
    public static BillingHelper mHelper;
    public static String TAG = "Andy's ";
    /**
     * Created in onCreate; statusChecker reposts itself through this handler, so posting before
     * onCreate has nothing to run on.
     */
    public static Handler mHandler;
    /**
     * Only ever set to true, and only when billing setup reports success.
     */
    public static boolean isInAppBillingReady;

    /**
     * These three values are replaced in onCreate with values from EvePlayer before onStart passes
     * publicKey to BillingHelper.
     */
    public static String deviceID = "A UNIQUE ID FROM THE DEVICE, PROBABLY THE 'ANDROID ID'";
    public static String publicKey = "GET THIS PUBLIC KEY FROM YOUR DEVELOPER CONSOLE UNDER THE LICENSING OR API SECTION, I'm not really sure, just browse it";
    public static String ITEM_SKU = "YOUR PRODUCT ITEM ID";

    /**
     * The order of the pages fixes their indices: ThankYou 0, LibraryBuild 1, AudioConfig 2,
     * Purchase 3, Start 4. statusChecker's setCurrentItem(3) relies on Purchase staying at index
     * 3.
     */
    private void setupViewPager(NonSwipeableVP viewPager) {

        WelcomeFragmentAdapter adapter = new WelcomeFragmentAdapter(getSupportFragmentManager());
        adapter.addFrag(new ThankYouFragment(), "ONE");
        adapter.addFrag(new LibraryBuildFragment(), "THREE");
        adapter.addFrag(new AudioConfigFragment(), "FOUR");
        adapter.addFrag(new PurchaseFragment(), "FIVE");
        adapter.addFrag(new StartFragment(), "SIX");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, and the pager reads pages by index from
     * the fragment list.
     */
    public class WelcomeFragmentAdapter extends FragmentPagerAdapter {

        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public WelcomeFragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, so the same index refers to a fragment and its title.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null means no page shows a title, even though addFrag stores one.
            return null;
        }

    }

    // Updates the configuration status text as playback passes each stage position,
    // then moves to the purchase page; reschedules itself every 1.5 seconds until it has moved on.
    public static Runnable statusChecker = new Runnable() {
        @Override
        public void run() {

            // The finally block reposts this runnable after every tick, even when a step throws,
            // until welPage becomes 3.
            try {

                // When playback has finished, setting welPage to 3 stops the finally block from
                // reposting, and removeCallbacks drops any post still pending.
                if (EvePlayer.getFinishedListener()) {

                    MainActivity.welPage = 3;
                    mHandler.removeCallbacks(statusChecker);
                    LibraryUpdater.stillFetching = "finishedPlaying";
                }

                // The checks are not else-if. Once the position passes fthPos, all five setText
                // calls run in order and the text left showing is done. andysNativeFormula is
                // called again on every tick after istPos.
                if (EvePlayer.getPosition() >= AudioConfigFragment.istPos) {
                    AudioConfigFragment.process.setText(AudioConfigFragment.init);
                    EvePlayer.andysNativeFormula(AudioConfigFragment.istPos,
                            AudioConfigFragment.sndPost,
                            AudioConfigFragment.thPos,
                            AudioConfigFragment.frtPos,
                            AudioConfigFragment.fthPos);

                }

                if (EvePlayer.getPosition() >= AudioConfigFragment.sndPost) {

                    AudioConfigFragment.process.setText(AudioConfigFragment.ident);
                }

                if (EvePlayer.getPosition() >= AudioConfigFragment.thPos) {

                    AudioConfigFragment.process.setText(AudioConfigFragment.adapt);
                }

                if (EvePlayer.getPosition() >= AudioConfigFragment.frtPos) {

                    AudioConfigFragment.process.setText(AudioConfigFragment.model);
                }

                if (EvePlayer.getPosition() >= AudioConfigFragment.fthPos) {

                    AudioConfigFragment.process.setText(AudioConfigFragment.done);
                }

                // Past lastPos the pager goes to index 3 and the flags are written. This repeats
                // every 1.5 s until the finished check sets welPage to 3.
                if (EvePlayer.getPosition() >= AudioConfigFragment.lastPos) {
                    try {
                        viewPager.setCurrentItem(3, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PurchaseFragment.three(activity);

                    welcomeBeat.smoothToShow();
                    EvePlayer.tinyDB.putBoolean("CONFIG", true);
                    EvePlayer.tinyDB.putInt("LAST_WELCOME_PAGER", 2);
                }
            } finally {
                if (MainActivity.welPage != 3) mHandler.postDelayed(statusChecker, 1500);
            }
        }
    };

    @Override
    public void onBackPressed() {


    }

    /**
     * Uses the application context saved in onCreate; before onCreate has run, welcomeContext is
     * still null.
     */
    public static void showMessage(String name) {

        Toast.makeText(welcomeContext, name, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Stored statically so statusChecker and showMessage can reach them without an instance.
        welcomeContext = getApplicationContext();
        activity = this;

        //no song selected
        EvePlayer.currentPath = null;

        //This handler drives statusChecker
        mHandler = new Handler();

        publicKey = EvePlayer.getBase64();

        ITEM_SKU = EvePlayer.andyspremiumid();

        deviceID = EvePlayer.andyid();

        //Preferences store
        EvePlayer.tinyDB = new PrefStore(getApplicationContext());

        EvePlayer.tinyDB.putBoolean("HEADPHONES_FX", true);

        //Repeat all by default
        EvePlayer.tinyDB.putString(MainActivity.REPEAT_ACTION, MainActivity.REPEAT_ALL);

        // The folder is created at the root of external storage. If mkdirs returns false, for
        // example because the folder already exists, nothing happens; any exception is shown as a
        // toast.
        File andysdir = new File(Environment.getExternalStorageDirectory() + File.separator + "Andys");

        try {
            andysdir.mkdirs();
            File addFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Andys", "Andys.add");
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // MainActivity shares this same PrefStore instance, so writes from either side are visible
        // to the other.
        MainActivity.mainactivityDB = EvePlayer.tinyDB;
        welcomeBucket = (FrameLayout) findViewById(R.id.welcome_bucket);
        welcomeBase = (LinearLayout) findViewById(R.id.welcome_base);
        viewPager = (NonSwipeableVP) findViewById(R.id.welcome_pager);
        welcomeBeat = (AVLoadingIndicatorTwoView) findViewById(R.id.av_welcome);
        // Both fields load the same view id, so the fade-in and the beat indicator act on one
        // widget.
        beats = (AVLoadingIndicatorTwoView) findViewById(R.id.av_welcome);
        ITEM_SKU = EvePlayer.andyspremiumid();
        BodyFace = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
        HeadingFace = Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf");

        viewPager.setOffscreenPageLimit(0);
        setupViewPager(viewPager);


        // Fades from fully transparent to opaque over 3000 ms.
        AlphaAnimation beatBlink = new AlphaAnimation(0.0f, 1.0f);
        beatBlink.setDuration(3000);
        beats.startAnimation(beatBlink);
        BeatIndicator beat = new BeatIndicator();
        welcomeBeat.setIndicator(beat);
        welcomeBeat.smoothToShow();
        // The casts need both drawable resources to be transition drawables; any other drawable
        // type throws ClassCastException.
        transitionDrawable = (TransitionDrawable) getResources().getDrawable(R.drawable.andy_selector);
        drawable = (TransitionDrawable) getResources().getDrawable(R.drawable.next_selector_b);

        try {
            // Reads metadata for the first queued path. If pathSeries is empty, get(0) throws, and
            // the exception is printed and ignored.
            MainActivity.filemetadata(getApplicationContext(), getResources(), EvePlayer.pathSeries.get(0),
                    "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void setUpBillingAPI() {


    }

    @Override
    public void onStart() {
        super.onStart();

        //Call the constructor and pass the public key and activity

        mHelper = new BillingHelper(this, publicKey);

        mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            //Method that will be called when the setup process has finished
            @Override
            public void onIabSetupFinished(BillingResult result) {

                // A failed setup leaves the flag unchanged.
                if (result.isSuccess()) isInAppBillingReady = true;

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Any RESULT_OK, whatever its requestCode, marks premium in preferences and hides
        // MainActivity's buy button before the helper sees the result.
        if (resultCode == RESULT_OK) {
            EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);
            MainActivity.btnbuy.setVisibility(View.GONE);
            //Purchase successful
        }
        //If the response does not match with the helper
        //let the default implementation handle this response
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling first, so no tick runs while the services below shut down.
        mHandler.removeCallbacks(statusChecker);

        // Each shutdown step has its own try block, so a failure in one, such as updateService
        // being null, does not skip the rest.
        try {
            startService(new Intent(getApplicationContext(), EvePlayer.class)
                    .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LibraryUpdater.updateService.stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LibraryUpdater.updateService.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Threads are torn down and IS_DESTROYED recorded only if audio is still playing.
        if (EvePlayer.getPlayingState()) {
            EvePlayer.setDestroyAllThreads();
            EvePlayer.tinyDB.putBoolean("IS_DESTROYED", true);
        }

        // These effect defaults are rewritten on every destroy, replacing whatever values were
        // stored.
        EvePlayer.tinyDB.putInt("BASS_VALUE_FX", 50);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX", 30);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX", 100);

        Log.d(TAG, "Destroying helper.");
        // The null check covers a destroy that comes without an onStart having built a helper.
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

}
