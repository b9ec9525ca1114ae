/*
 * Runs music playback as a background service that drives a native audio engine, AndyPower,
 * through the thin static wrappers near the end of the class. Playback state lives in static
 * fields that MainActivity, the notification and the engine callbacks all read and write: the path
 * list, the current index and the current path. onStartCommand works out the trial days and loads
 * or scans the playlist, then serviceMethods builds the media notification and acts on the
 * intent's action. play requests audio focus, starts the engine and starts a 500 ms poller; the
 * poller calls playSequence when a track ends, and playSequence moves the index through
 * upDateNotification and loads the next file. Pausing is done by fading treble and bass to zero,
 * while purchases, ads and install registration run through static listeners and helpers.
 */
package corps.ran.com.andysbazz.services;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.palette.graphics.Palette;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.NotificationTarget;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import co.paystack.android.PaystackSdk;

import com.google.android.material.snackbar.Snackbar;

import app.billing2.BillingManager;
import app.billing2.MediaMetadata;
import app.billing2.MediaUtils;
import app.billing2.PrefStore;
import app.player.core.data.utils.ValidatorModel;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.PopExit;
import corps.ran.com.andysbazz.popups.PurchaseThanks;
import corps.ran.com.andysbazz.popups.mediapops.PlaylistPopped;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Almost every member is static, so the running instance and the activities share one copy of each
 * field. onCreate must run first because it sets eveService, context, resources, tinyDB, mHandler
 * and audioManager, and the static helpers use all of them.
 */
public class EvePlayer extends MediaBrowserServiceCompat {

    //the audio engine is AndyPower, which the engine methods below call

    public EvePlayer() {
    }

    public static final String LOG_TAG = "EvePlayer";

    /**
     * The one notification is built in serviceMethods and then changed in place by
     * upDateNotification. It is always posted under id 101, through both notify and
     * startForeground.
     */
    public static Notification notification;
    /**
     * These are the click targets for the prev, play and next buttons and for the artwork tap.
     * They all use request code 0 and flags 0 and differ only by intent action, which is enough
     * for the system to keep them as separate PendingIntents.
     */
    public static PendingIntent pnextIntent, ppreviousIntent,
            pplayIntent, pmainIntent, pendingIntent;
    /**
     * The play and pause icons come in big and small sizes for the expanded and collapsed views.
     * They are decoded in onStartCommand and swapped onto R.id.notificationPlay. reusableArt is
     * sized from the first track's artwork at the end of serviceMethods.
     */
    public static Bitmap playBmpBig, pauseBmpBig, playBmpSmall,
            pauseBmpSmall, bitArt, bitArtSmall, reusableArt;
    /**
     * Holds the embedded picture bytes of currentPath, read in upDateNotification and handed to
     * Glide. If setDataSource throws, the bytes from the previous track stay here.
     */
    public static byte[] art = null;
    public static Intent previousIntent, playIntent, nextIntent,
            startMain;
    public static NotificationManager mNotificationManager;
    public static AudioManager audioManager;
    public static MediaMetadataRetriever retriever;
    public static int mInterval = 500; // 500 milliseconds between status checks
    /**
     * The poller posts on this handler, so it must exist before startRepeatingTask. onCreate
     * creates it twice and the second instance is the one kept.
     */
    public static Handler mHandler;
    /**
     * The current playlist as absolute file paths, indexed by clickedIndex. It is saved under
     * LAST_SAVED_PLAYLIST by onStartCommand and onDestroy.
     */
    public static ArrayList<String> pathSeries;
    /**
     * getSongList fills nameSeries with titles in the same order as pathSeries, so position i in
     * each list describes the same file.
     */
    public static ArrayList<String> newSeries, nameSeries;
    public static ArrayList<Bitmap> artseries2, bmpArrayList;
    public static ArrayList<String> artseries1;
    /**
     * prepareArtworks fills these four lists in step. Index i in each one describes paths.get(i)
     * of the list passed in.
     */
    public static ArrayList<Bitmap> readyArtworks;
    public static ArrayList<String> readyTitles, readyAlbums, readyArtists;
    public static NotificationChannel notificationChannel;
    public static RemoteViews collapsedNotification, expandedNotification;
    /**
     * headsetReceiver sets this to 1 on plug and 0 on unplug, and it starts at 1.
     */
    public static int headsetSwitch = 1;
    public static BitmapFactory.Options reusableArtOptions;
    /**
     * inSampleSize 1 means full-resolution decoding. optionsA is used for the big play/pause icons
     * and optionsB for the small ones.
     */
    public BitmapFactory.Options optionsA, optionsB, optionsC;

    public static MediaMetadata metadataManager;

    /**
     * sr and bs are the sample rate and buffer size read in serviceMethods and passed to every Eve
     * call. showAdsIn counts play calls between ads. dateLeft holds the trial days remaining,
     * computed in onStartCommand.
     */
    public static int sr, bs, clickedIndex, seekTo, notifyID = 1, showAdsIn,
            dateLeft, outColor, outerColor;
    /**
     * songName and artistName are rewritten from each track's tags in upDateNotification. onCreate
     * replaces uniqueID with andyid(), and currentPath is the file the engine loads next.
     */
    public static String CHANNEL_ID = "my_channel_01", songName, uniqueID = "A UNIQUE ID FROM THE DEVICE, PROBABLY THE 'ANDROID ID'",
            artistName = "media", currentPath, deviceID, dialledNumber;
    public String samplerateString = null, buffersizeString = null;//defaults, overwritten by the audio manager values
    public CharSequence name = "";

    //keys for the values saved in the preferences store
    public static final String LAST_SAVED_PLAYLIST = "LAST_SAVED_PLAYLIST",
            LAST_SAVED_PLAYLIST_MAIN = "LAST_SAVED_PLAYLIST_MAIN",
            LAST_SAVED_ARTISTLIST = "LAST_SAVED_ARTISTLIST",
            LAST_SAVED_NAMELIST = "LAST_SAVED_NAMELIST",
            LAST_ELAPSED = "corps.ran.com.andysbazz.last.elapsed", LAST_INDEX_POSITION = "corps.ran.com.andysbazz.index",
            CURRENT_PLAYLIST = "CURRENT_PLAYLIST", NEW_PLAYLIST = "NEW_PLAYLIST",
            BUFFER_SIZE = "AudioManagerBufferSize", SAMPLE_RATE = "AudioManagerSampleRate",
            BASS_VALUE_FX = "BASS_VALUE_FX", TREBLE_VALUE_FX = "TREBLE_VALUE_FX",
            SURROUND_VALUE_FX = "SURROUND_VALUE_FX", CRUISE_FX = "CRUISE_FX",
            CRUISE_FX_PLUS = "CRUISE_FX_PLUS", HEADPHONES_FX = "HEADPHONES_FX",
            HEADPHONES_FX_PLUS = "HEADPHONES_FX_PLUS", LOUDSPEAKERS_FX = "LOUDSPEAKERS_FX";

    /**
     * aThankYou through eStart are loaded from the preference store in onCreate. isPaused chooses
     * between the play and pause icons in the notification.
     */
    public static boolean allowToPlay = true;
    public static boolean aThankYou, bBuildLibrary, cConfigureAudio,
            dPurchase, eStart,
            isPaused, isRepeatedAll,
            isRepeatedSingle, isShuffled;
    /**
     * When newList is true, onStartCommand keeps the in-memory pathSeries and clickedIndex set by
     * the caller instead of reloading the saved playlist.
     */
    public static boolean newList;
    /**
     * A startforeground intent starts playback automatically only when playNow and servicePlay are
     * both true and a currentPath exists.
     */
    public static boolean valifyer = true, mainDestroyed, playNow, servicePlay = true;
    /**
     * volumeDucked is set by a transient focus loss and cleared when focus returns. isPremium is
     * cached from PREMIUMORNOT on each start.
     */
    public static boolean volumeDucked, isPremium;

    /**
     * onCreate overwrites ITEM_SKU with highest() and publicKey with getBase64(), both read from
     * the native engine.
     */
    public static String TAG = "Andy's ", ITEM_SKU = "YOUR PRODUCT ITEM ID", //google play product SKU
            DUCKED, PAUSED, publicKey = "GET THIS PUBLIC KEY FROM YOUR DEVELOPER CONSOLE UNDER THE LICENSING OR API SECTION, I'm not really sure, just browse it";

    /**
     * Glide loads the artwork through these targets into R.id.notificationArt of each RemoteViews
     * and re-posts the notification under id 101.
     */
    public static NotificationTarget smallNotificationTarget, bigNotificationTarget;

    /**
     * Set on every onStartCommand. registerInstall formats it as the install date key.
     */
    public static Date now;
    public static Context context;
    public static Resources resources;

    /**
     * Every persisted value goes through this store: playlist, index, effects, repeat/shuffle,
     * premium flag and install date. It is recreated in onCreate and again on each onStartCommand.
     */
    public static PrefStore tinyDB;
    public ValidatorModel validatorModel;

    //user trials and installs are kept in the database
    public static DatabaseReference databaseReference;
    /**
     * The live service instance, set in onCreate. The static helpers use it to start activities,
     * show ads and call start/stopForeground.
     */
    public static Service eveService;


    public static InterstitialAd mInterstitialAd;

    public static MediaSessionCallback andysMediaSessionCallback;

    //shared by all the billing functions
    public static BillingManager billingManager;

    /**
     * Holds the most recent prepareArtworks task so the NEW_LIST action can cancel it.
     */
    public static AsyncTask artTaskBg;

    //install date format
    public final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public String countDown;
    public final long ONE_DAY = 24 * 60 * 60 * 1000; //one day in milliseconds

    //the intent the service was last started with
    public Intent startIntent;

    public Handler handler;
    public Runnable runnable;

    public int counter = 60;

    /**
     * The purchase flow runs in two steps. onPurchasesUpdated stores and consumes each purchase
     * whose SKU equals ITEM_SKU. onConsumeFinished then checks the current purchase's JSON and
     * signature against the key from getBase64. A valid purchase sets PREMIUMORNOT and opens
     * PurchaseThanks, and an invalid one opens PopExit.
     */
    public static BillingManager.BillingUpdatesListener updatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onConsumeFinished(int responseCode, String token) {
            // Any non-zero response code leaves the premium flag untouched.
            if (responseCode == 0) {
                try {
                    // Reads the purchase stored by onPurchasesUpdated. If several purchases
                    // matched, this is the one set last.
                    if (BillingManager.Security.isPurchaseValid(getBase64(),
                            billingManager.getCurrentPurchase().getOriginalJson(), billingManager.getCurrentPurchase().getSignature())) {
                        //the purchase is verified, so the user gets the product

                        tinyDB.putBoolean("PREMIUMORNOT", true);
                        // A service context can only start an activity with
                        // FLAG_ACTIVITY_NEW_TASK, so the flagged intent is tried first and the
                        // plain one is the fallback.
                        try {
                            eveService.startActivity(new Intent(eveService.getApplicationContext(),
                                    PurchaseThanks.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception e) {
                            e.printStackTrace();

                            eveService.startActivity(new Intent(eveService.getApplicationContext(),
                                    PurchaseThanks.class));
                        }
                    } else {
                        try {
                            eveService.startActivity(new Intent(eveService.getApplicationContext(),
                                    PopExit.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception e) {
                            e.printStackTrace();

                            eveService.startActivity(new Intent(eveService.getApplicationContext(),
                                    PopExit.class));
                        }
                    }
                } catch (IOException e) {
                    //the purchase could not be verified, nothing is granted
                }
            }
        }

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            if (responseCode == 0) {
                // Each matching purchase is stored as current and consumed, so a list holding two
                // matches starts two consume calls.
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(ITEM_SKU)) {
                        billingManager.setCurrentPurchase(purchase);
                        billingManager.consumeAsync(purchase.getPurchaseToken());
                    }
                }
            }
        }
    };

    /**
     * This is a self-rescheduling poll loop. Each run checks whether the engine reports a finished
     * track and, if so, moves on through playSequence. It then posts itself again after mInterval,
     * so it keeps running until stopRepeatingTask removes it.
     */
    public static Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                //on every tick check the flag the native engine raises when the track has finished
                if (getFinishedListener()) {
                    playSequence();
                }
            } finally {
                // The repost sits in finally, so an exception from playSequence does not end the
                // polling loop.
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    /**
     * Listens for ACTION_HEADSET_PLUG, where the "state" extra is 1 for plugged and 0 for
     * unplugged. The flag starts false, so an unplug report that arrives before any plug report is
     * ignored.
     */
    public static BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        //remembers the last reported plug state so repeated broadcasts are ignored
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                // Only a change from connected to disconnected acts, so repeated reports of the
                // same state do nothing.
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                    // Only the unplug itself fades out; headsetDisconnected acts only while playing.
                    headsetDisconnected();
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
        }
    };


    /**
     * Maps audio focus changes to fades. Both transient losses duck treble to 7 and bass to 20
     * over 700 ms without pausing, because the treble target is above 0. A full loss fades both to
     * 0, which pauses through volumeFade. A gain restores the saved values only after a duck.
     */
    public static AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                    volumeFade(tinyDB.getInt(EvePlayer.TREBLE_VALUE_FX), 7,
                            tinyDB.getInt(EvePlayer.BASS_VALUE_FX), 20, 700);
                    volumeDucked = true;
                    break;

                case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                    volumeFade(tinyDB.getInt(EvePlayer.TREBLE_VALUE_FX), 7,
                            tinyDB.getInt(EvePlayer.BASS_VALUE_FX), 20, 700);
                    volumeDucked = true;
                    break;

                case (AudioManager.AUDIOFOCUS_LOSS):
                    //another app took the audio, fade out and pause
                    volumeFade(tinyDB.getInt(EvePlayer.TREBLE_VALUE_FX), 0,
                            tinyDB.getInt(EvePlayer.BASS_VALUE_FX), 0, 700);
                    break;

                //the interruption is over, restore the ducked volume
                case (AudioManager.AUDIOFOCUS_GAIN):
                    // A full loss alone never sets volumeDucked, so regaining focus after it does
                    // not resume playback. The restore fades from the fixed 7/20 back to the saved
                    // treble and bass.
                    if (volumeDucked) {
                        volumeFade(7, tinyDB.getInt(TREBLE_VALUE_FX), 20,
                                tinyDB.getInt(BASS_VALUE_FX), 700);
                        volumeDucked = false;
                    }
                    break;

            }
        }

    };

    /**
     * Hands the given public key to the Paystack SDK. paystackInit needs MainActivity.andysContext
     * to be set already.
     */
    public static void setPaystackKeys(String Public) {
        PaystackSdk.setPublicKey(Public);
    }

    public static void paystackInit() {
        PaystackSdk.initialize(MainActivity.andysContext);
    }

    //collects the paths and titles of all music files on the device
    private void getSongList() {
        // The static list is replaced with a new object, so code still holding the old reference
        // keeps the old contents. The method runs on the AsyncTask background thread started in
        // onStartCommand.
        pathSeries = new ArrayList<>();
        pathSeries.clear();
        nameSeries = new ArrayList<>();

        final String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TITLE
        };
        String[] selectionArgs = {
                "Don Moen"
        };
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        // Queries external audio sorted by title ascending, with no selection, so every row is
        // checked in the loop below.
        Cursor songCursor = getApplicationContext().getContentResolver().query(songUri, projection, null, null, sortOrder);
        // A null cursor or an empty result leaves both lists empty.
        if (songCursor != null && songCursor.moveToFirst()) {
            int songFile = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int songMusic = songCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
            int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);

            do {
                //only music entries with a path and a positive duration are kept
                String absolutePathOfFile = songCursor.getString(songCursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA));

                // Only rows with a non-zero IS_MUSIC, a non-null path and a positive duration are
                // kept.
                if (songCursor.getInt(songMusic) != 0) {

                    if (absolutePathOfFile != null) {
                        if (songCursor.getInt(songDuration) > 0) {
                            // Path and title are added together so the two lists stay aligned. For
                            // rows A (music, 200000 ms), B (IS_MUSIC 0) and C (duration 0), only A
                            // lands in both lists, at index 0.
                            pathSeries.add(songCursor.getString(songFile));
                            nameSeries.add(songCursor.getString(songTitle));

                        }
                    }
                }
            } while (songCursor.moveToNext());

        }
    }

    //fades treble and bass between the given values; a target of 0 pauses playback
    public static void volumeFade(int fromValue1, int toValue1, int fromValue2, int toValue2,
                                  int volumeFadeDurationTime) {

        // Only the treble target decides whether this is a pause. At 0 or below, the notification
        // switches to the play icon and drops foreground state through the pause action before the
        // fade starts.
        if (toValue1 <= 0) {
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);
            if (MainActivity.activityPaused) {
                MainActivity.buttonPlay.setImageDrawable(MainActivity.playTransition);
                MainActivity.playTransition.startTransition(1000);
            }
        }

        // Two animators run at the same time over the same duration with different easing. For
        // example, treble fades 60 to 0 and bass 50 to 0, both over 700 ms.
        ValueAnimator volumeFader = ValueAnimator.ofInt(fromValue1, toValue1);
        ValueAnimator volumeFaderBass = ValueAnimator.ofInt(fromValue2, toValue2);
        volumeFader.setDuration(volumeFadeDurationTime);
        volumeFaderBass.setDuration(volumeFadeDurationTime);
        volumeFader.setInterpolator(new AccelerateDecelerateInterpolator());
        volumeFaderBass.setInterpolator(new DecelerateInterpolator());
        volumeFader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, and they are parsed from text before going to the
                // engine.
                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                setTrebleValue(value);

                // Integer truncation can give 0 on several frames near the end of a fade to zero,
                // so evePause may run more than once. A fade to 7 never reaches this branch.
                if (value <= 0) {
                    evePause();

                    // Stopping the poller keeps a paused track from being treated as finished and
                    // skipped.
                    stopRepeatingTask();

                    if (MainActivity.activityPaused) {
                        MainActivity.stopUpdateSeekTimer();
                    }
                }
            }
        });

        volumeFaderBass.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                setBassValue(value);

            }
        });

        // Both animators start on the calling thread's looper, so treble and bass change in step.
        volumeFader.start();
        volumeFaderBass.start();


    }


    /**
     * Fades from the saved treble and bass to 0 over 700 ms, then tears the engine down rather
     * than pausing it. The notification first switches to the play icon and leaves foreground
     * state but stays visible. On the zero frame the seek bar and times are reset, the engine
     * threads are destroyed and polling stops.
     */
    public static void volumeFadeToStop() {

        upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);

        cleanNotification(eveService, false);
        if (MainActivity.activityPaused) {
            MainActivity.buttonPlay.setImageDrawable(MainActivity.playTransition);
            MainActivity.playTransition.startTransition(1000);
        }
        ValueAnimator volumeFader = ValueAnimator.ofInt(
                tinyDB.getInt(EvePlayer.TREBLE_VALUE_FX), 0);

        ValueAnimator volumeFaderBass = ValueAnimator.ofInt(
                tinyDB.getInt(EvePlayer.BASS_VALUE_FX), 0);


        volumeFader.setDuration(700);
        volumeFaderBass.setDuration(700);
        volumeFader.setInterpolator(new AccelerateDecelerateInterpolator());
        volumeFaderBass.setInterpolator(new DecelerateInterpolator());

        volumeFader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                setTrebleValue(value);

                if (value <= 0) {

                    MainActivity.seekb.setProgress(0);
                    MainActivity.timeElapsed.setText("00:00");
                    // The duration is read before setDestroyAllThreads, so it still comes from the
                    // loaded track.
                    MainActivity.totaltime.setText(new MediaUtils().milliSecondsToTimer(getDuration()));

                    setDestroyAllThreads();
                    stopRepeatingTask();


                    if (MainActivity.activityPaused) {
                        MainActivity.stopUpdateSeekTimer();

                    }
                }
            }
        });

        volumeFaderBass.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                setBassValue(value);

            }
        });

        volumeFader.start();
        volumeFaderBass.start();


    }

    /**
     * Media-session transport controls. Only seek, play, pause, next and previous do anything.
     * Next and previous only move the index and refresh the notification through
     * upDateNotification; they do not load the new file into the engine.
     */
    public final class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onStop() {

        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {

        }

        @Override
        public void onCustomAction(String action, Bundle extras) {

        }

        @Override
        public void onSkipToQueueItem(long id) {

        }

        @Override
        public void onSeekTo(long pos) {
            setSongPositionAt(pos);
        }

        @Override
        public void onPlay() {

            // Resumes the track already loaded in the engine. play also requests audio focus and
            // restarts polling.
            play("");

        }

        @Override
        public void onPause() {
            // Pauses by fading to zero over 700 ms; the engine is paused on the zero frame in
            // volumeFade.
            volumeFade(tinyDB.getInt(TREBLE_VALUE_FX), 0, tinyDB.getInt(BASS_VALUE_FX), 0, 700);
        }

        @Override
        public void onSkipToNext() {

            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
        }

        @Override
        public void onSkipToPrevious() {

            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.prev", false);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {


        }
    }

    /**
     * Runs the checker once at once on the caller's thread, and that run posts the next one.
     * Calling this twice without stopRepeatingTask would leave two polling chains, which is why
     * play stops before it starts.
     */
    public static void startRepeatingTask() {

        mStatusChecker.run();

    }

    public static void stopRepeatingTask() {
        try {

            // Removes every pending post of the checker. If called before onCreate has set
            // mHandler, the exception is caught and only logged.
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics must be set first because every static helper below reaches the service,
        // context and resources through them.
        eveService = this;
        context = getApplicationContext();
        resources = getResources();
        // MainActivity reads this flag. onDestroy sets it back to false.
        MainActivity.eveRunning = true;

        tinyDB = new PrefStore(getApplicationContext());
        aThankYou = tinyDB.getBoolean("THANKS");
        bBuildLibrary = tinyDB.getBoolean("BUILD");
        cConfigureAudio = tinyDB.getBoolean("CONFIG");
        dPurchase = tinyDB.getBoolean("PURCHASE");
        eStart = tinyDB.getBoolean("START");

        // Points the engine's temporary output at the app cache directory before any track is
        // loaded.
        SetTempFolder(getCacheDir().getAbsolutePath());
        mHandler = new Handler();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Empty until a scan or a saved playlist fills it, so a first start can read it before
        // the background scan has run.
        pathSeries = new ArrayList<>();
        newSeries = new ArrayList<>();
        nameSeries = new ArrayList<>();

        optionsA = new BitmapFactory.Options();
        optionsA.inSampleSize = 1;

        optionsB = new BitmapFactory.Options();
        optionsB.inSampleSize = 1;

        optionsC = new BitmapFactory.Options();
        optionsC.inSampleSize = 1;

        artseries1 = new ArrayList<>();
        artseries2 = new ArrayList<>();
        bmpArrayList = new ArrayList<>();

        mHandler = new Handler();

        // The license key, product SKU and device id all come from the native engine rather than
        // the string fields' initial values.
        publicKey = getBase64();

        ITEM_SKU = highest();

        uniqueID = andyid();
    }

    /**
     * Every browsing client gets the same root. onLoadChildren returns an empty list, so no media
     * items are ever offered.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }

    /**
     * Runs on every start. It computes the trial days, then either scans the device on first run
     * or restores the saved playlist. It saves the list and index, then hands the intent to
     * serviceMethods. Last, it registers the install remotely and returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tinyDB = new PrefStore(getApplicationContext());

        String getInstallDate = tinyDB.getString("InstallDate");
        if (getInstallDate == "") {

            //first start, remember the install date
            now = new Date();
            // The first start stores today's date as yyyy-MM-dd and grants all 14 days.
            String createdDate = formatter.format(now);
            tinyDB.putString("InstallDate", createdDate);
            dateLeft = 14;
        } else {
            Date oldInstallDate = null;
            try {
                oldInstallDate = formatter.parse(getInstallDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            now = new Date();
            long diff = now.getTime() - oldInstallDate.getTime();
            // Whole days since install, truncated. For example, 302,400,000 ms / 86,400,000 = 3,
            // so dateLeft becomes 11.
            long timeSpace = diff / ONE_DAY;
            dateLeft = Integer.valueOf(String.valueOf(timeSpace));

            //days left of the 14 day trial
            dateLeft = 14 - dateLeft;

            // Before purchase, the buy button grows more opaque as the trial ends: 0.5 with 3 days
            // left and 0.75 with 2.
            if (!tinyDB.getBoolean("PREMIUMORNOT")) {
                if (dateLeft == 3) {
                    MainActivity.btnbuy.setAlpha((float) 0.5);
                } else if (dateLeft == 2) {
                    MainActivity.btnbuy.setAlpha((float) 0.75);
                }
            }

            // Covers the last day and every day after expiry, since dateLeft keeps falling below
            // zero. Non-premium users get a full-opacity buy button, a reminder and the PopExit
            // screen.
            if (dateLeft <= 1) {
                if (!tinyDB.getBoolean("PREMIUMORNOT")) {
                    try {
                        MainActivity.btnbuy.setAlpha((float) 1.0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A Snackbar needs a live view from MainActivity. When that fails, a Toast
                        // on the service context shows the same text.
                        Snackbar.make(MainActivity.albumart, getString(R.string.buy), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.buy), Toast.LENGTH_SHORT).show();
                    }

                    startActivity(new Intent(getApplicationContext(),
                            PopExit.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }

        nameSeries = new ArrayList<>();
        try {
            // If reading the flag throws, it is reset to false so later reads succeed.
            isPremium = tinyDB.getBoolean("PREMIUMORNOT");
        }catch (Exception e){

            tinyDB.putBoolean("PREMIUMORNOT", false);
            isPremium = false;
        }

        startIntent = intent;
        try {
            // Icon decode failures are only logged, which leaves that icon field as it was.
            playBmpSmall = BitmapFactory.decodeResource(resources,
                    R.drawable.playbtn_pressed_black, optionsB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pauseBmpSmall = BitmapFactory.decodeResource(resources,
                    R.drawable.pause_pressed_black, optionsB);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            playBmpBig = BitmapFactory.decodeResource(resources,
                    R.drawable.play_one, optionsA);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pauseBmpBig = BitmapFactory.decodeResource(resources,
                    R.drawable.pausebutton2, optionsA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty saved playlist is treated as the first run. The device is scanned in the
        // background and the output sample rate and buffer size are measured.
        if (tinyDB.getListString(LAST_SAVED_PLAYLIST).size() < 1) {

            clickedIndex = 0;
            seekTo = 0;


            // doInBackground scans off the main thread. onPostExecute runs on the main thread and
            // saves the scan with index 0 and elapsed 0. With no music found, pathSeries.get(0)
            // throws and currentPath stays as it was.
            AsyncTask newTask = new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {

                    getSongList();
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    try {
                        currentPath = pathSeries.get(clickedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tinyDB.getListString(LAST_SAVED_PLAYLIST).clear();
                    tinyDB.putListString(LAST_SAVED_PLAYLIST, pathSeries);
                    tinyDB.putListString(LAST_SAVED_NAMELIST, nameSeries);
                    tinyDB.putInt(LAST_INDEX_POSITION, clickedIndex);
                    tinyDB.putInt(LAST_ELAPSED, 0);

                }
            };

            try {
                newTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
                newTask.cancel(true);
                newTask.execute();
            }

            // From API 17 the platform reports the device's native output rate and frames per
            // buffer. Otherwise, or when a property is missing, 44100 and 512 are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                samplerateString =
                        am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                buffersizeString =
                        am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            }

            if (samplerateString == null) {
                samplerateString = "44100";
            }
            if (buffersizeString == null) {
                buffersizeString = "512";
            }
            // Saved here only on first run. Later starts read these saved values in serviceMethods
            // instead of measuring again.
            tinyDB.putInt(SAMPLE_RATE, Integer.valueOf(samplerateString));
            tinyDB.putInt(BUFFER_SIZE, Integer.valueOf(buffersizeString));

            try {
                // Runs without waiting for the scan task. Any exception stops the engine threads
                // and records IS_DESTROYED.
                serviceMethods(startIntent);
            } catch (Exception e) {
                e.printStackTrace();

                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }
        } else {
            // newList false restores the saved list and index. newList true keeps the list and
            // index a caller has just set in memory.
            if (!newList) {
                pathSeries = tinyDB.getListString(LAST_SAVED_PLAYLIST);
                clickedIndex = tinyDB.getInt(LAST_INDEX_POSITION);
                try {
                    currentPath = pathSeries.get(clickedIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (newList) {

                currentPath = pathSeries.get(clickedIndex);
            }

            // Saved before the dispatch so the startforeground branch in serviceMethods reads the
            // same list and index.
            tinyDB.getListString(LAST_SAVED_PLAYLIST).clear();
            tinyDB.putListString(LAST_SAVED_PLAYLIST, pathSeries);
            tinyDB.putInt(LAST_INDEX_POSITION, clickedIndex);
            try {
                serviceMethods(intent);
            } catch (Exception e) {
                e.printStackTrace();

                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }

        }
        try {
            // Updates UI in MainActivity; it throws when the activity is not set up, so the error
            // is only logged.
            MainActivity.getRepeatState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //register the install of this device in the remote database
        deviceID = android.provider.Settings.Secure.getString(eveService.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every start writes the device id and the date in now under the database root.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        registerInstall(deviceID, formatter.format(now), deviceID);
        // Reads the root once. The result is not used beyond getting its database.
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                FirebaseDatabase currentDatabase = EvePlayer.databaseReference.getDatabase();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        //listen once for the value at the root reference
        databaseReference.addListenerForSingleValueEvent(valueEventListener);

        try {
            // Makes sure NEW_PLAYLIST exists as an empty list when the store returns null.
            if (tinyDB.getListString(NEW_PLAYLIST) == null) {
                tinyDB.putListString(NEW_PLAYLIST, new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After killing the service, the system may restart it with a null intent. serviceMethods
        // turns that null intent into the stopforeground action.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the engine first, then marks the store so other code knows it was torn down.
        setDestroyAllThreads();//this will stop the engine
        tinyDB.putBoolean("IS_DESTROYED", true);
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);


        // Saves the playlist, index and current engine position so the next start can resume from
        // them.
        tinyDB.getListString(LAST_SAVED_PLAYLIST).clear();
        tinyDB.putListString(LAST_SAVED_PLAYLIST, pathSeries);
        tinyDB.putInt(LAST_INDEX_POSITION, clickedIndex);
        tinyDB.putDouble(LAST_ELAPSED, getPosition());
        stopRepeatingTask();

        MainActivity.eveRunning = false;
        mNotificationManager.cancelAll();
        Log.i(LOG_TAG, "In onDestroy");
        if (billingManager != null) {
            billingManager.destroy();

        }
        // Stops the library updater service along with playback.
        LibraryUpdater.stopUpdate();
    }

    /**
     * Rebuilds the notification views and pending intents and syncs the repeat and shuffle buttons
     * with the saved state. It then acts on the intent's action: start, play/pause toggle, next,
     * previous, open screen, new list, or full shutdown. Last, it registers the headset receiver
     * and prepares the reusable artwork bitmap.
     */
    private void serviceMethods(Intent intent) {

        // Both values were saved by onStartCommand on first run and are passed to every Eve call
        // below.
        sr = tinyDB.getInt(SAMPLE_RATE);
        bs = tinyDB.getInt(BUFFER_SIZE);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;


        // The collapsed and expanded layouts become the notification's contentView and
        // bigContentView further down.
        collapsedNotification = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_collapsed);

        expandedNotification = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_expanded);

        //repeat state is shown on the repeat button
        if (!"".equals(tinyDB.getString(MainActivity.REPEAT_ACTION))
                && tinyDB.getString(MainActivity.REPEAT_ACTION) != null &&
                !tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_OFF)) {

            // REPEAT_ONE and REPEAT_ALL get their own icons. Any other non-off value leaves the
            // icon as it is.
            if (tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_ONE)) {
                try {
                    MainActivity.btnrepeat.setImageResource(R.drawable.repeat_one);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_ALL)) {
                try {
                    MainActivity.btnrepeat.setImageResource(R.drawable.repeat_all);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                MainActivity.btnrepeat.setImageResource(R.drawable.repeat_off);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or off value is stored as REPEAT_OFF. playSequence compares against the
            // named constants, and an unmatched value would leave the index where it is.
            tinyDB.putString(MainActivity.REPEAT_ACTION, MainActivity.REPEAT_OFF);
        }


        //shuffle state is shown on the shuffle button
        if (tinyDB.getString(MainActivity.SHUFFLED_ACTION).equals("") ||
                tinyDB.getString(MainActivity.SHUFFLED_ACTION).equals(null)
                || tinyDB.getString(MainActivity.SHUFFLED_ACTION).equals(MainActivity.SHUFFLE_OFF)
                ) {
            try {
                MainActivity.btnshuffle1.setImageResource(R.drawable.shuffle_off);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unset or off shuffle state is normalised to SHUFFLE_OFF in the same way.
            tinyDB.putString(MainActivity.SHUFFLED_ACTION, MainActivity.SHUFFLE_OFF);
        } else {
            if (tinyDB.getString(MainActivity.SHUFFLED_ACTION).equals(MainActivity.SHUFFLE_ON)) {
                try {
                    MainActivity.btnshuffle1.setImageResource(R.drawable.shuffle_on);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        MainActivity.playStatus = true;
        Log.i(LOG_TAG, "Received Start Foreground Intent ");


        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("corps.ran.com.andysbazz.utilitiesandtools.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This target for MainActivity is replaced a few lines down by a service intent with the
        // main action.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Prev, play and next point back at this service, so a button tap comes back through
        // onStartCommand into the dispatch below.
        previousIntent = new Intent(this, EvePlayer.class);
        previousIntent.setAction("corps.ran.com.andysbazz.utilitiesandtools.action.prev");
        ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);


        playIntent = new Intent(this, EvePlayer.class);
        playIntent.setAction("corps.ran.com.andysbazz.utilitiesandtools.action.play");
        pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        nextIntent = new Intent(this, EvePlayer.class);
        nextIntent.setAction("corps.ran.com.andysbazz.utilitiesandtools.action.next");
        pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        startMain = new Intent(getApplicationContext(), EvePlayer.class);
        startMain.setAction("corps.ran.com.andysbazz.utilitiesandtools.action.main");
        // Tapping the artwork therefore runs the main branch of this dispatch, which sets
        // updateScreen and opens MainActivity.
        pendingIntent = PendingIntent.getService(this, 0,
                startMain, 0);


        // Both API branches build the same notification: songName as title, no sound, the app's
        // small icon and the main action string as channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), null);
            builder.setContentTitle(songName);
            builder.setChannelId("corps.ran.com.andysbazz.utilitiesandtools.action.main");
            builder.setSound(null);
            builder.setSmallIcon(R.drawable.notification_icon);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), null);
            builder.setContentTitle(songName);
            builder.setSound(null);
            builder.setChannelId("corps.ran.com.andysbazz.utilitiesandtools.action.main");
            builder.setSmallIcon(R.drawable.notification_icon);
            notification = builder.build();
        }


        //the notification targets load the artwork into the collapsed and expanded views
        notification.contentView = collapsedNotification;
        // The custom layouts replace the builder's default content. upDateNotification later edits
        // these same RemoteViews.
        notification.bigContentView = expandedNotification;

        // Both targets re-post under id 101, the id used by notify and startForeground, so loaded
        // artwork replaces the notification that is already shown.
        smallNotificationTarget = new NotificationTarget(
                context,
                R.id.notificationArt,
                collapsedNotification,
                notification,

                101);

        bigNotificationTarget = new NotificationTarget(
                context,
                R.id.notificationArt,
                expandedNotification,
                notification,

                101);
        // Pushes the last known artwork into the expanded view straight away.
        bigNotificationTarget.onResourceReady(bitArt, null);

        // A null intent comes from a sticky restart. A playing engine is stopped, and the intent
        // is rewritten to stopforeground so the dispatch below runs the full shutdown branch.
        if (intent == null) {

            if (getPlayingState()) {
                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }


            intent = new Intent().setAction("corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground");

            stopForeground(true);
            stopSelf();
        }


        // Start branch. currentPath is read from the saved list at the saved index; an empty list
        // or a bad index throws, and currentPath stays as it was.
        if (intent.getAction().equals("corps.ran.com.andysbazz.utilitiesandtools.action.startforeground")) {
            try {
                currentPath = tinyDB.getListString(LAST_SAVED_PLAYLIST).get(
                        tinyDB.getInt(LAST_INDEX_POSITION));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (playNow && currentPath != null &&
                    servicePlay) {

                // The in-memory list and index decide the file played, overriding the saved lookup
                // above.
                currentPath = pathSeries.get(clickedIndex);
                if (new File(currentPath).exists()) {


                    Eve(currentPath, sr, bs);
                    play("corps.ran.com.andysbazz.utilitiesandtools.action.play");

                    tinyDB.putBoolean("IS_DESTROYED", false);

                } else {
                    // A missing file moves the index one step forward and starts LibraryUpdater to
                    // rescan. Nothing is played here.
                    upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                    try {
                        MainActivity.andysActivity.startService(new Intent(
                                MainActivity.andysContext, LibraryUpdater.class));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }
            }


            if (pathSeries.size() > 0) {

                try {


                    // Copies the service's list and index into MainActivity's own store.
                    MainActivity.mainactivityDB.putListString(LAST_SAVED_PLAYLIST, pathSeries);
                    MainActivity.mainactivityDB.putInt(LAST_INDEX_POSITION, clickedIndex);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    MainActivity.pathMap.clear();
                    // After this assignment MainActivity.pathMap and pathSeries are the same list
                    // object, so changes through either name show in both.
                    MainActivity.pathMap = pathSeries;
                    MainActivity.currentPosition = clickedIndex;
                    String immediateFile = MainActivity.pathMap.get(MainActivity.currentPosition);
                    // The screen shows metadata only when the file exists and
                    // MainActivity.activityPaused is true. Otherwise a rescan starts and the next
                    // position is tried.
                    if (new File(immediateFile).exists() && MainActivity.activityPaused ) {

                        MainActivity.filemetadata(context, resources,
                                MainActivity.pathMap.get(MainActivity.currentPosition),
                                "corps.ran.com.andysbazz.utilitiesandtools.action.main", true, false);
                    } else {
                        //the file is gone, let the library updater refresh the database
                        try {
                            MainActivity.andysActivity.startService(new Intent(
                                    MainActivity.andysContext, LibraryUpdater.class));

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                        MainActivity.currentPosition += 1;
                        // Steps past a missing file and wraps at the end. With 5 paths and
                        // position 4 missing, 5 equals the size, so position 0 is shown.
                        if (MainActivity.currentPosition != MainActivity.pathMap.size() && MainActivity.activityPaused) {
                            MainActivity.filemetadata(context, resources,
                                    MainActivity.pathMap.get(MainActivity.currentPosition),
                                    "corps.ran.com.andysbazz.utilitiesandtools.action.main", true, false);

                        } else {
                            MainActivity.currentPosition = 0;
                            if(MainActivity.activityPaused) {

                                MainActivity.filemetadata(context, resources,
                                        MainActivity.pathMap.get(MainActivity.currentPosition),
                                        "corps.ran.com.andysbazz.utilitiesandtools.action.main", true, false);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (tinyDB.getBoolean("PREMIUMORNOT")) {

                // Premium users never see the buy button.
                MainActivity.btnbuy.setVisibility(View.GONE);
            }

            if (eveService != null) {
                try {
                    buildNotification(eveService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (intent.getAction().equals("corps.ran.com.andysbazz.utilitiesandtools.action.play")) {

            // Play toggles between states. A playing engine fades out over 500 ms. A loaded but
            // stopped engine resumes. With nothing loaded, the track at clickedIndex is loaded,
            // falling back to currentPath, and a missing file skips forward and starts a rescan.
            if (currentPath != null) {
                if (getPlayingState()) {
                    valifyer = false;

                    MainActivity.switchPlayDrawable = true;

                    volumeFade(tinyDB.getInt(TREBLE_VALUE_FX), 0, tinyDB.getInt(BASS_VALUE_FX), 0, 500);
                    isPaused = true;
                } else {
                    if (!getPlayingState() && isProcessed()) {
                        MainActivity.switchPlayDrawable = false;

                        play("");
                        isPaused = false;
                    } else {
                        MainActivity.switchPlayDrawable = false;
                        if (isProcessed()) {
                            // Any leftover engine state is destroyed before Eve loads a new file.
                            setDestroyAllThreads();
                            tinyDB.putBoolean("IS_DESTROYED", true);
                        }

                        if (new File(pathSeries.get(clickedIndex)).exists()) {

                            Eve(pathSeries.get(clickedIndex), sr, bs);
                            play("");

                            tinyDB.putBoolean("IS_DESTROYED", false);

                        } else if (new File(currentPath).exists()) {

                            Eve(currentPath, sr, bs);
                            play("corps.ran.com.andysbazz.utilitiesandtools.action.play");

                            tinyDB.putBoolean("IS_DESTROYED", false);
                        } else {
                            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                            try {
                                MainActivity.andysActivity.startService(new Intent(
                                        MainActivity.andysContext, LibraryUpdater.class));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        }


                        isPaused = false;
                    }

                }
            } else {

                Log.i(LOG_TAG, "Empty path");
            }


            // The index is saved after every play press so a restart resumes on the same track.
            tinyDB.putInt(LAST_INDEX_POSITION, clickedIndex);

            Log.i(LOG_TAG, "Clicked Play");
        } else if (intent.getAction().equals("corps.ran.com.andysbazz.utilitiesandtools.action.next")) {

            // upDateNotification moves clickedIndex and currentPath forward first, so the Eve call
            // below loads the new track.
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);


            if (isProcessed()) {
                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }


            // A missing file advances the index once more and starts a rescan; only one extra step
            // is taken per press.
            if (new File(currentPath).exists()) {

                Eve(currentPath, sr, bs);
                play("corps.ran.com.andysbazz.utilitiesandtools.action.play");

                tinyDB.putBoolean("IS_DESTROYED", false);

            } else {
                upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                try {
                    MainActivity.andysActivity.startService(new Intent(
                            MainActivity.andysContext, LibraryUpdater.class));

                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

            Log.i(LOG_TAG, "Clicked Next");
        } else if (intent.getAction().equals("corps.ran.com.andysbazz.utilitiesandtools.action.prev")) {

            // Previous works like next but steps backward. A missing file still moves forward one
            // step.
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.prev", false);


            if (isProcessed()) {
                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }

            if (new File(currentPath).exists()) {

                Eve(currentPath, sr, bs);
                play("corps.ran.com.andysbazz.utilitiesandtools.action.play");

                tinyDB.putBoolean("IS_DESTROYED", false);
            } else {
                upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                try {
                    MainActivity.andysActivity.startService(new Intent(
                            MainActivity.andysContext, LibraryUpdater.class));

                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

            Log.i(LOG_TAG, "Clicked Prev");
        } else if (intent.getAction().equals(
                "corps.ran.com.andysbazz.utilitiesandtools.action.main")) {

            try {
                // updateScreen tells MainActivity to refresh when it opens from the notification.
                MainActivity.updateScreen = true;

                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals(
                "corps.ran.com.andysbazz.utilitiesandtools.action.NEW_LIST")) {
            //a new list was chosen, stop the current song first

            if (isProcessed()) {

                // A new list replaces the current track, so any loaded engine state is torn down
                // first.
                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }
            // The play action leaves the index alone and only refreshes the notification for
            // currentPath, which the caller has already set.
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);


            MainActivity.updateScreen = true;

            Intent mainIntent = new Intent(this, MainActivity.class);
            this.startActivity(mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (new File(currentPath).exists()) {

                // Loads and plays the file the caller chose for the new list.
                Eve(currentPath, sr, bs);
                play("corps.ran.com.andysbazz.utilitiesandtools.action.play");
                tinyDB.putBoolean("IS_DESTROYED", false);
            } else {
                upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                try {
                    MainActivity.andysActivity.startService(new Intent(
                            MainActivity.andysContext, LibraryUpdater.class));

                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

            // Turns off the transition animation for the library screen while it hands over to
            // MainActivity.
            try {LibraryActivity.activity.overridePendingTransition(0, 0);} catch (Exception e) {e.printStackTrace();}
            bmpArrayList.clear();

            try {
                // Cancels the artwork task from prepareArtworks. With no task started, artTaskBg
                // is null and the exception is only logged.
                artTaskBg.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(
                "corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground")) {
            // Full shutdown: the notification is removed, polling stops, the engine is destroyed,
            // the activity finishes and System.exit ends the process. Nothing after this branch
            // runs in that case.
            mNotificationManager.cancelAll();
            stopForeground(true);

            stopRepeatingTask();

            if (isProcessed()) {//it could have been destroyed before
                setDestroyAllThreads();
                tinyDB.putBoolean("IS_DESTROYED", true);
            }

            stopSelf();

            try {
                MainActivity.andysActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.exit(0);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

        // Registered on the application context on every call of this method.
        eveService.getApplicationContext().registerReceiver(headsetReceiver, filter);

        //prepares a reusable bitmap sized like the first track's artwork
        try {
            // Two-pass decode. The first pass reads only the artwork size; for a 500x500 cover,
            // ARGB_8888 then needs 500*500*4 = 1,000,000 bytes. The second pass decodes into that
            // bitmap through inBitmap.
            reusableArtOptions = new BitmapFactory.Options();
            reusableArtOptions.inJustDecodeBounds = true;

            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();

            // Uses the first path in the list. An empty list or a track with no embedded picture
            // throws, and the error is only logged.
            metaRetriver.setDataSource(pathSeries.get(0));


            byte[] embeddedPicture = metaRetriver.getEmbeddedPicture();

            BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, reusableArtOptions);

            reusableArt = Bitmap.createBitmap(reusableArtOptions.outWidth, reusableArtOptions.outHeight, Bitmap.Config.ARGB_8888);

            reusableArtOptions.inJustDecodeBounds = false;
            reusableArtOptions.inBitmap = reusableArt;

            reusableArtOptions.inSampleSize = 1;
            BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, reusableArtOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void headsetDisconnected() {

        // Fades out over 400 ms only while playing, so an unplug while paused changes nothing.
        if (getPlayingState()) {
            volumeFade(tinyDB.getInt(TREBLE_VALUE_FX), 0, tinyDB.getInt(BASS_VALUE_FX), 0, 400);
        }
    }

    //loads artwork, title, album and artist of every path in the background
    public static void prepareArtworks(final ArrayList<String> paths) {

        try {
            // Clears the old lists before replacing them, so any holder of the old references sees
            // them empty. On the first call the lists are null and the exception is only logged.
            EvePlayer.readyArtworks.clear();
            EvePlayer.readyTitles.clear();
            EvePlayer.readyAlbums.clear();
            EvePlayer.readyArtists.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EvePlayer.readyArtworks = new ArrayList<>();
        EvePlayer.readyTitles = new ArrayList<>();
        EvePlayer.readyAlbums = new ArrayList<>();
        EvePlayer.readyArtists = new ArrayList<>();

        // The background loop adds one entry per path to all four lists in the same order. While
        // the task runs, the lists are only partly filled.
        artTaskBg = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                byte[] embeddedPicture = null;
                BitmapFactory.Options bm = new BitmapFactory.Options();
                bm.inBitmap = null;
                Bitmap mBit = null;
                // inBitmap stays null, so each decode allocates a new bitmap and no two tracks
                // share pixels.
                bm.inSampleSize = 1;

                android.media.MediaMetadataRetriever metaRetriver;
                for (int i = 0; i < paths.size(); i++) {

                    metaRetriver = new android.media.MediaMetadataRetriever();
                    metaRetriver.setDataSource(paths.get(i));
                    embeddedPicture = metaRetriver.getEmbeddedPicture();
                    String title = metaRetriver.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE);
                    // With no title tag, the file name is used; for example, my_song.mp3 becomes
                    // "my song".
                    if (title == null) {
                        //fall back to the file name
                        File thisFile = new File(paths.get(i));
                        title = thisFile.getName().replace("_", " ")
                                .replace(".mp3", "");


                    }
                    // Album and artist are stored even when null, which keeps the lists aligned.
                    String album = metaRetriver.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String artist = metaRetriver.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);

                    mBit = null;//a bitmap of its own for each track, none for a track without art
                    if (embeddedPicture != null) {
                        try {
                            mBit = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, bm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    EvePlayer.readyArtworks.add(mBit);
                    EvePlayer.readyTitles.add(title);
                    EvePlayer.readyArtists.add(artist);
                    EvePlayer.readyAlbums.add(album);

                }

                return null;

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }
        };
        // Starts the task; the four lists grow as it works through the paths.
        artTaskBg.execute();


    }

    /**
     * Writes a ValidatorModel under user/<userId> and a marker under installDate/<date>. setValue
     * overwrites, so each start rewrites the same two nodes.
     */
    private void registerInstall(String userId, String date, String eid) {
        validatorModel = new ValidatorModel(eid, date);
        databaseReference.child("user").child(userId).setValue(validatorModel);
        databaseReference.child("installDate").child(date).setValue((Object) "installdate");

    }

    /**
     * Does the same shutdown as the stopforeground action on any given service, but leaves the
     * activity open and the process running.
     */
    public static void cleanStop(Service svc){

        mNotificationManager.cancelAll();
        svc.stopForeground(true);

        stopRepeatingTask();

        if (isProcessed()) {//it could have been destroyed before
            setDestroyAllThreads();
            tinyDB.putBoolean("IS_DESTROYED", true);
        }

        svc.stopSelf();


    }



    public static void cleanNotification(Service svc, boolean removeNotification) {
        // Passing false drops foreground state but keeps the notification shown; true removes it
        // as well.
        svc.stopForeground(removeNotification);

    }

    /**
     * Generates the palette of bm before reading outerColor; the value set in onGenerated is the
     * light vibrant swatch's colour.
     */
    public static int coloredPicker(Bitmap bm) {

        // generate() runs synchronously and onGenerated is called directly, so outerColor is set
        // before the return. It takes the light vibrant swatch's body text colour, on Lollipop and
        // later only. With no such swatch, the previous outerColor, initially 0, is returned.
        new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette p) {
                Palette.Swatch lightVibrantSwatch = p.getLightVibrantSwatch();

                if (lightVibrantSwatch != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ColorStateList.valueOf(
                                lightVibrantSwatch.getTitleTextColor());

                        outerColor =   lightVibrantSwatch.getBodyTextColor();
                    }
                }
            }
        }.onGenerated(Palette.from(bm).generate());


        return outerColor;

    }

    /**
     * First moves clickedIndex and currentPath according to the action. It then reads the new
     * file's tags and art, rebinds the button intents, writes "artist • n/total", sets the play or
     * pause icon and posts id 101. The whole body is in one try, so any failure only logs and
     * leaves the notification as it was.
     */
    public static void upDateNotification(String currentAction, boolean updateArt) {
        try {

            if (currentAction.equals("REPEAT_ALL")) {

                // Repeat-all steps forward and wraps to 0 past the last index.
                clickedIndex += 1;
                if (clickedIndex >= pathSeries.size()) {
                    clickedIndex = 0;
                    currentPath = pathSeries.get(clickedIndex);

                }
                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, true);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }

            } else if (currentAction.equals("REPEAT_ONE")) {
                // Repeat-one keeps the index and reloads the same path.
                currentPath = pathSeries.get(clickedIndex);
                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, false);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }

            } else if (currentAction.equals("SHUFFLE_ON")) {
                Random gen = new Random();
                // Picks any index in [0, size), which can be the current track again. An empty
                // list throws, and the outer catch swallows it.
                clickedIndex = gen.nextInt(pathSeries.size());


                // The icon matches isPaused: the pause icon while playing, the play icon while
                // paused.
                if (!isPaused) {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpSmall);

                } else {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, playBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, playBmpSmall);


                }
                currentPath = pathSeries.get(clickedIndex);

                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, true);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }

            } else if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.next")) {
                clickedIndex += 1;
                // Wraps past the end. With 3 tracks, index 2 becomes 3 and then 0.
                if (clickedIndex >= pathSeries.size()) {
                    clickedIndex = 0;
                }


                if (!isPaused) {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpSmall);

                } else {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, playBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, playBmpSmall);


                }
                currentPath = pathSeries.get(clickedIndex);

                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, true);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }

            } else if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.next")) {
                clickedIndex += 1;

                if (clickedIndex >= pathSeries.size()) {
                    clickedIndex = pathSeries.size();

                }

                if (!isPaused) {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpSmall);

                } else {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, playBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, playBmpSmall);


                }
                currentPath = pathSeries.get(clickedIndex);

                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, false);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }

            } else if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.prev")) {


                clickedIndex -= 1;
                // Wraps below zero. With 3 tracks, index 0 becomes -1 and then 2.
                if (clickedIndex < 0) {
                    clickedIndex = pathSeries.size() - 1;

                }


                currentPath = pathSeries.get(clickedIndex);


                if (!isPaused) {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpSmall);

                } else {

                    notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, playBmpBig);
                    notification.contentView.setImageViewBitmap(R.id.notificationPlay, playBmpSmall);


                }
                if (MainActivity.activityPaused) {
                    MainActivity.filemetadata(MainActivity.andysActivity.getApplicationContext(), MainActivity.andysActivity.getResources(), currentPath, "corps.ran.com.andysbazz.utilitiesandtools.action.next", true, false);
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);
                }
            } else if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.main")) {
                try {
                    MainActivity.updateScreen = true;

                    // Reopens MainActivity from its own context with a refresh requested.
                    Intent mainIntent = new Intent(MainActivity.andysContext, MainActivity.class);
                    MainActivity.andysActivity.startActivity(mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A new retriever reads currentPath's tags. If setDataSource throws, art keeps the
            // previous track's bytes.
            retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource(currentPath);
                art = retriever.getEmbeddedPicture();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            songName = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE);
            artistName = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);

            // Clicks are bound again on every update because both RemoteViews are reused for each
            // track.
            notification.bigContentView.setOnClickPendingIntent(R.id.notificationPlay, pplayIntent);
            notification.bigContentView.setOnClickPendingIntent(R.id.notificationPrev, ppreviousIntent);
            notification.bigContentView.setOnClickPendingIntent(R.id.notificationNext, pnextIntent);
            notification.bigContentView.setOnClickPendingIntent(R.id.notificationArt, pendingIntent);

            notification.contentView.setOnClickPendingIntent(R.id.notificationPlay, pplayIntent);
            notification.contentView.setOnClickPendingIntent(R.id.notificationPrev, ppreviousIntent);
            notification.contentView.setOnClickPendingIntent(R.id.notificationNext, pnextIntent);
            notification.contentView.setOnClickPendingIntent(R.id.notificationArt, pendingIntent);

            if (artistName == null) {
                artistName = "Artist";
            }
            if (songName == null) {
                //no title tag, build one from the file name
                File thisFile = new File(currentPath);
                // Builds a title from the file name. For My_Track-01.mp3: underscores and hyphens
                // become spaces, the extension and any dots are removed, and "..." is added,
                // giving "My Track 01...".
                songName = thisFile.getName().replace("_", " ")
                        .replace(".mp3", "").replace(".MP3", "").replace("-", " ")
                        .replace(".wav", "").replace(".WAV", "")
                        .replace(".m4v", "").replace(".M4V", "")
                        .replace(".wma", "").replace(".WMA", "")
                        .replace(".m4a", "").replace(".M4A", "").replace(".", "") + "...";
            }

            notification.bigContentView.setTextViewText(R.id.notificationTitle, songName);
            // The index is shown 1-based. Artist Band at index 2 of 10 tracks reads "Band • 3/10".
            notification.bigContentView.setTextViewText(R.id.notificationArtist, artistName
                    + " \u2022 "
                    + (clickedIndex + 1)
                    + "/" + pathSeries.size());

            notification.contentView.setTextViewText(R.id.notificationTitle, songName);
            notification.contentView.setTextViewText(R.id.notificationArtist, artistName
                    + " \u2022 "
                    + (clickedIndex + 1)
                    + "/" + pathSeries.size());


            //reload the artwork into both notification views
            if (updateArt && !MainActivity.activityPaused) {

                // Clears Glide's memory cache and both targets so the previous track's artwork is
                // not reused. Then the same art bytes load into each target through separate
                // requests.
                Glide.get(context.getApplicationContext()).clearMemory();
                try {

                    Glide.with(context).clear(smallNotificationTarget);
                    Glide.with(context).clear(bigNotificationTarget);

                    RequestBuilder<Bitmap> artwork =  Glide.with(context.getApplicationContext()).asBitmap();
                    artwork.load(art).into(smallNotificationTarget);

                    artwork = Glide.with(context.getApplicationContext()).asBitmap();
                    artwork.load(art).into(bigNotificationTarget);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // While playing the button shows pause, and the pause action shows play. Pause also
            // leaves foreground state while keeping the notification.
            if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.play")) {
                notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpBig);
                notification.contentView.setImageViewBitmap(R.id.notificationPlay, pauseBmpSmall);

                if (MainActivity.activityPaused) {
                    MainActivity.buttonPlay.setImageDrawable(MainActivity.pauseTransition);
                    MainActivity.pauseTransition.startTransition(1000);

                }
            } else if (currentAction.equals("corps.ran.com.andysbazz.utilitiesandtools.action.pause")) {
                notification.bigContentView.setImageViewBitmap(R.id.notificationPlay, EvePlayer.playBmpBig);
                notification.contentView.setImageViewBitmap(R.id.notificationPlay, EvePlayer.playBmpSmall);
                eveService.stopForeground(false);


            }


            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Both API levels post under id 101, the foreground id, so this replaces the
                    // foreground notification.
                    mNotificationManager.notify(101,
                            notification);
                } else {
                    mNotificationManager.notify(101, notification);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saves the possibly changed index after every update.
            tinyDB.putInt(LAST_INDEX_POSITION, EvePlayer.clickedIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each wrapper passes its arguments straight to the static method of the same name in
     * AndyPower and returns its result.
     */
    public static void andysNativeFormula(float stopWatchTotalNoticeableDuration, float min, float howSmall, float upTime, float downTime) { AndyPower.andysNativeFormula(stopWatchTotalNoticeableDuration, min, howSmall, upTime, downTime); }

    public static int getDuration() { return AndyPower.getDuration(); }

    public static double getPosition() { return AndyPower.getPosition(); }

    public static void setSongPositionAt(double seekPosition) { AndyPower.setSongPositionAt(seekPosition); }

    public static boolean getPlayingState() { return AndyPower.getPlayingState(); }

    public static boolean getIsPausedState() { return AndyPower.getIsPausedState(); }

    public static boolean getFinishedListener() { return AndyPower.getFinishedListener(); }

    /**
     * Loads a file into the engine with the given sample rate and buffer size. Callers destroy
     * earlier engine threads when isProcessed is true, then call play.
     */
    public static void Eve(String fdPath, int samplingRate, int outputBufferSize) { AndyPower.Eve(fdPath, samplingRate, outputBufferSize); }

    public static void evePlay() { AndyPower.evePlay(); }

    public static void evePause() { AndyPower.evePause(); }

    public static void rawBeatPrep(int mTempo) {
    }

    public static boolean isHD() { return AndyPower.isHD(); }

    public static boolean HD() { return AndyPower.HD(); }
    /**
     * Callers use this as the check for a loaded track before calling setDestroyAllThreads.
     */
    public static boolean isProcessed() { return AndyPower.isProcessed(); }

    public static void setDestroyAllThreads() { AndyPower.setDestroyAllThreads(); }

    public static void setBassValue(int value) { AndyPower.setBassValue(value); }

    public static void setTrebleValue(int value) { AndyPower.setTrebleValue(value); }

    public static void setSurroundValue(int value) { AndyPower.setSurroundValue(value); }

    public static void studioMode(boolean mode) { AndyPower.studioMode(mode); }

    /**
     * onCreate calls this with the cache directory before anything is loaded.
     */
    public static void SetTempFolder(String outputFolder) { AndyPower.SetTempFolder(outputFolder); }

    /**
     * onCreate reads highest, getBase64 and andyid. showAds reads adid and adunitid.
     */
    public static String highest() { return AndyPower.highest(); }

    public static String paystackPublicKey() { return AndyPower.paystackPublicKey(); }

    public static String getBase64() { return AndyPower.getBase64(); }

    public static String adunitid() { return AndyPower.adunitid(); }
    public static String adid() { return AndyPower.adid(); }

    public static String andyid() { return AndyPower.andyid(); }

    public static String andyspremiumid() { return AndyPower.andyspremiumid(); }
    public static String andyspremiumsub() { return AndyPower.andyspremiumsub(); }

    public static void play(String eveAction) {
        // Every tenth play by a non-premium user shows ads. The counter goes 9 to 10, showAds
        // runs, and the counter resets to 0.
        showAdsIn+=1;
        if (showAdsIn == 10 && !tinyDB.getBoolean("PREMIUMORNOT")) {
            Context con = eveService.getApplicationContext();

            showAds(con);
            showAdsIn = 0;

        }
        // The engine starts only when permanent music-stream focus is granted. A refusal skips
        // playback, but the seek timer still starts.
        int result = audioManager.requestAudioFocus(mAudioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            evePlay();
            // Fades leave treble and bass at 0 or at the 7/20 duck values, so the saved effect
            // values are applied again on every play.
            getFx(true);

            // Stopping first keeps only one polling chain running.
            stopRepeatingTask();
            startRepeatingTask();

            if(!MainActivity.activityPaused){upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);}else{
                upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", true);}

        }
        MainActivity.updateSeekTimer();

        if (!MainActivity.activityPaused) {
            try {
                // When MainActivity.activityPaused is false, the notification is rebuilt and the
                // service becomes foreground if the engine is playing.
                buildNotification(eveService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //called when the current track has finished; picks and plays the next one
    public static void playSequence(){
        // Runs from the poller when a track ends. It tears down the finished track and picks the
        // next one from the repeat and shuffle settings. It then loads and plays the file, or
        // skips forward and rescans if the file is missing.
        if (isProcessed()) {

            setDestroyAllThreads();

            tinyDB.putBoolean("IS_DESTROYED", true);
        }

        // Repeat-one replays the same index. Shuffle only applies under repeat-all. REPEAT_OFF
        // also takes the next branch, whose wrap sends the last track back to index 0.
        if (tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_ONE)) {
            upDateNotification("REPEAT_ONE", false);
        } else {
            if (tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_ALL)) {
                if (tinyDB.getString(MainActivity.SHUFFLED_ACTION).equals(MainActivity.SHUFFLE_ON)) {
                    upDateNotification("SHUFFLE_ON", false);
                } else {
                    upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
                }
            } else if (tinyDB.getString(MainActivity.REPEAT_ACTION).equals(MainActivity.REPEAT_OFF)) {
                upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);


            }


        }


        // currentPath was set by the upDateNotification call above, so this loads the newly chosen
        // track.
        if (new File(currentPath).exists()) {
            Eve(currentPath, sr, bs);
            play("corps.ran.com.andysbazz.utilitiesandtools.action.play");
            tinyDB.putBoolean("IS_DESTROYED", false);
        } else {
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.next", false);
            try {
                MainActivity.andysActivity.startService(new Intent(
                        MainActivity.andysContext, LibraryUpdater.class));

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        try {
            // Refreshes the playlist popup's highlight. It throws when the popup does not exist,
            // and the error is only logged.
            PlaylistPopped.playlistAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "Clicked Next");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    //shows the trial reminders and an interstitial ad for non premium users
    public static void showAds(final Context context) {
        // Trial messages for non-premium users. With 12 down to 2 days left the count is shown;
        // below 7 a warning is added; below 1, PopExit opens. "Go premium!" is always shown. For
        // example, 5 days gives three toasts. With exactly 1 day left, neither the count nor the
        // warning appears.
        if (!tinyDB.getBoolean("PREMIUMORNOT")) {

            if (dateLeft <= 12 && dateLeft > 1) {
                Toast.makeText(context, String.valueOf(dateLeft)
                        + " days left", Toast.LENGTH_SHORT).show();
            }
            if (dateLeft < 7 && dateLeft > 1) {

                Toast.makeText(context, "Trial expires soon", Toast.LENGTH_SHORT).show();

            } else if (dateLeft < 1) {
                context.startActivity(new Intent(context, PopExit.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            Toast.makeText(context, "Go premium!",
                    Toast.LENGTH_SHORT).show();

            try {

                String adidLoc = adid();
                // Initialises mobile ads with the id from the engine and creates a new
                // interstitial on each call.
                MobileAds.initialize(context, adidLoc);
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(adunitid());


                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest interstitialRequest = requestBuilder.build();
                mInterstitialAd.loadAd(interstitialRequest);


                // Loading is asynchronous, so right after loadAd the ad is usually not ready. The
                // listener's onAdLoaded shows it once it arrives.
                if (mInterstitialAd.isLoaded()) {
                    try {
                        mInterstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }


                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * While playing, the notification gets the pause icon and artwork, and the service goes
     * foreground under id 101. Otherwise the pause action shows the play icon and drops foreground
     * state.
     */
    public static void buildNotification(Service eveService){
        if(getPlayingState()){
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play",true);
            eveService.startForeground(101, notification);
        }else{
            upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause",true);
        }
    }

    /**
     * true applies the saved bass, treble and surround values. false applies the defaults 50, 60
     * and 100.
     */
    public static void getFx(final boolean useSavedValues) {
        //saved effect values, or the defaults
        if (useSavedValues) {
            setBassValue(tinyDB.getInt(BASS_VALUE_FX));
            setTrebleValue(tinyDB.getInt(TREBLE_VALUE_FX));
            setSurroundValue(tinyDB.getInt(SURROUND_VALUE_FX));

        } else {
            setBassValue( 50);
            setTrebleValue(60);
            setSurroundValue(100);
        }

    }

    public static void makePurchase(){

        // Starts an in-app purchase of ITEM_SKU; billingManager must be non-null. The result
        // arrives in updatesListener.onPurchasesUpdated.
        billingManager.initiatePurchase(ITEM_SKU, null, "inapp");

    }
}
