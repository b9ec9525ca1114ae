/*
 * Drives the now-playing screen of a music player. It binds the layout's views into static fields,
 * reads a track's embedded tags and picture to fill the title, artist and album texts, the
 * artwork, a blurred crossfading background and palette tints, and wires button listeners that
 * control the EvePlayer service, either through its static methods or through startService intents
 * carrying next/prev actions. Startup runs from onCreate through startVoid; on API 23 and above,
 * startVoid waits for storage permission and runs from onRequestPermissionsResult. Every static
 * helper that touches a view needs startVoid to have run first. While the activity is resumed, a
 * Handler loop refreshes the seek bar and time labels every 300 ms; onPause and onDestroy remove
 * it, and onResume starts it again when playback is active.
 */
package corps.ran.com.andysbazz;

import android.Manifest;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import app.billing2.BillingManager;
import app.billing2.MediaUtils;
import app.billing2.PrefStore;
import app.model.StreamInfo;
import app.ui.adapter.CastPagerAdapter;
import app.ui.adapter.CastTrendAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.popups.EQActivity;
import corps.ran.com.andysbazz.popups.EveX;
import corps.ran.com.andysbazz.popups.PurchaseThanks;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.popups.mediapops.PlaylistPopped;
import corps.ran.com.andysbazz.popups.mediapops.SearchMedia;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Nearly all view and state fields are static, so they live for the whole process rather than one
 * activity instance, and they stay null until startVoid assigns them through findViewById. Static
 * helpers such as filemetadata, updateSeekTimer, switchWebPlaylist and paletteListener reach the
 * screen only through these fields.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Preference key and its values for repeat mode, stored in EvePlayer.tinyDB. The repeat button
     * cycles the stored value ONE to ALL to OFF and back to ONE, and getRepeatState turns the
     * stored value into an icon.
     */
    public static String REPEAT_ACTION = "REPEAT_ACTION", REPEAT_OFF = "REPEAT_OFF", REPEAT_ALL = "REPEAT_ALL", REPEAT_ONE = "REPEAT_ONE";
    /**
     * Preference key and values for shuffle, also kept in EvePlayer.tinyDB. When the shuffle
     * button finds the key empty, it first stores SHUFFLE_OFF, so turning shuffle on then takes a
     * second tap.
     */
    public static String SHUFFLED_ACTION = "SHUFFLED_ACTION", SHUFFLE_OFF = "SHUFFLE_OFF", SHUFFLE_ON = "SHUFFLE_ON";
    /**
     * Integer preference in mainactivityDB. While it is not 100, startVoid opens WelcomeActivity,
     * and the top-bar slide-out does not open LibraryActivity.
     */
    public static String FRESH_INSTALL = "FRESH_INSTALL";
    /**
     * Play and pause crossfades, loaded in clicklisteners; the play button's touch listener picks
     * one of them according to switchPlayDrawable.
     */
    public static TransitionDrawable playTransition, pauseTransition;
    /**
     * Application context and PrefStore-backed screen references; andysContext is set in startVoid
     * and used by paletteListener, switchWebPlaylist and shareScreen.
     */
    public static Context andysContext;
    public static FrameLayout blurredParent, albumart_container;
    public static LinearLayout secondLayer, topLayout, lowerLayout;
    /**
     * runj is flipped by each btnandys click, and onBackPressed passes !runj to switchWebPlaylist.
     * switchPlayDrawable records which icon transition the next touch on the play button shows.
     * updateScreen, when true, makes onResume reload the metadata; onPause, onDestroy and the
     * reload itself all set it to true.
     */
    public static boolean runj, switchPlayDrawable,updateScreen;
    /**
     * bounceCounter counts taps that resume a paused track and wraps at 5. currentPosition indexes
     * LAST_SAVED_PLAYLIST_MAIN in startVoid and is saved as PlayingPosition in onDestroy. welPage
     * is handed to WelcomeActivity's pager.
     */
    public static int bounceCounter, currentPosition, welPage;
    public static Bundle trendWebBundle, featuredWebBundle;
    /**
     * Two layers for the background crossfade: filemetadata sets slot 0 from its iscached flag,
     * and each Glide callback writes slot 1 before building a TransitionDrawable from the array.
     */
    public static Drawable[] backg = new Drawable[2];
    /**
     * blurredBitmap is reassigned by every CreateBlurredImage call; onDestroy recycles it together
     * with bbb and bmp.
     */
    public static Bitmap bbb, blurredBitmap, bmp, blurrySandBox;
    /**
     * Handler created in startVoid on the main thread; runnable holds the current seek refresher
     * so that stopUpdateSeekTimer and the seek-bar drag can remove its pending posts.
     */
    public static Intent playMusicService;
    public static Handler mainHandler;
    public static Runnable runnable;
    public static ImageView btnbuy, btnshuffle1,btnplayist,btnfx,btnandys;
    public static ImageView albumart, eveX, buttonPlay, buttonNext, buttonPrev;
    public static TextView songName, artistName, albumTitle;
    /**
     * activityPaused is true from onResume (and startVoid) until onPause or onDestroy.
     * updateSeekTimer only builds and starts its loop while it is true.
     */
    public static boolean activityPaused, runAnim, playStatus;
    public static Activity andysActivity;
    public static SeekBar seekb;
    public final int radius = 19;
    public int REQUEST_CODE = 1001;
    public static String SD_PATH;
    /**
     * Adapters and data lists for the web playlist overlay; switchWebPlaylist fills them on each
     * show.
     */
    public static CastPagerAdapter featuredAdapter;
    public static CastTrendAdapter trendAdapter;
    public static ViewPager editorsList;
    public static ListView trendList;
    public static ArrayList<StreamInfo> trendArrayList, featuredArrayList;
    public static LinearLayout trendBucket;
    public static ImageView artistImage;
    public static TextView timeElapsed, totaltime;
    public static String shuffleState = "";
    /**
     * Body-text colour of the artwork's dominant swatch, stored by paletteListener on API 21 and
     * above.
     */
    public static int artColorInt;
    public static ImageView btnrepeat;
    /**
     * startVoid makes it a new empty list, and onDestroy saves it under PlayingList.
     */
    public static ArrayList<String> pathMap;
    /**
     * PrefStore created in startVoid; it holds the first-run timestamp, FRESH_INSTALL, the saved
     * playlists and the position saved on destroy.
     */
    public static PrefStore mainactivityDB;
    public static AsyncTask animal;
    /**
     * onDestroy unbinds billingConnection only when appBillingService is not null.
     */
    public IInAppBillingService appBillingService;
    public ServiceConnection billingConnection;
    public String mPremiumUpgradePrice;
    public MediaUtils utils;
    /**
     * Per-button crossfades, loaded and set to cross-fade in clicklisteners and started by the
     * touch listeners.
     */
    public TransitionDrawable transition, libraryTransition, radioTransition, andyTransition, artistTransition, sendTransition, evexTransition, strokeTransition;
    public AudioManager am;
    public static final Integer GPS_SETTINGS = 7;
    public static final int ANIM_DURATION = 500;
    public static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    public int mTopDelta;
    public int mLeftDelta;
    public float mWidthScale;
    public float mHeightScale;

    // Permission request codes
    public static final Integer WRITE_EXST = 0x3;
    public static final Integer READ_EXST = 0x4;
    public static final Integer CAMERA = 0x5;
    public static final Integer ACCOUNTS = 0x6;
    public static final Integer LOCATION = 0x1;
    public static final Integer CALL = 0x2;
    /**
     * playingOnLoad is read from EvePlayer.getPlayingState once, when the class initialises;
     * nothing in this class reassigns it.
     */
    public static boolean eveRunning = false;
    public static boolean playingOnLoad = EvePlayer.getPlayingState();

    /**
     * Copies the image into the static blurredBitmap, uploads the source to a RenderScript
     * allocation, runs the intrinsic Gaussian blur with radius blurMeGood into an output
     * allocation of the same type, and copies the result back into blurredBitmap, which it
     * returns. Element U8_4 means four bytes per pixel, so the source should be ARGB_8888. The
     * intrinsic accepts radii above 0 and up to 25, and the callers in this class pass 19. A null
     * image throws, and filemetadata catches that to try its fallback.
     */
    public static Bitmap CreateBlurredImage(Context context, Bitmap image, int blurMeGood) {

        blurredBitmap = Bitmap.createBitmap(image);
        RenderScript renderScript = RenderScript.create(context);
        Allocation blurInput = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        Allocation blurOut = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);

        Allocation blurOutput = Allocation.createTyped(renderScript, blurInput.getType());
        // The output allocation reuses blurInput's type, so it has the same width, height and
        // pixel format as the source and can be copied straight into blurredBitmap.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(blurMeGood);
        blur.forEach(blurOutput);
        blurOutput.copyTo(blurredBitmap);

        return blurredBitmap;
    }

    /**
     * Animates a seek bar's progress from one int to another over 500 ms with an ease-in/ease-out
     * curve. onResume uses it to sweep the bar from 100 to the player's position, for example from
     * 100 to 60000 when the track is one minute in.
     */
    public static void animateValues(final SeekBar s, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value comes back boxed as an Object. Turning it into a string and
                // parsing it yields the int that setProgress needs.
                s.setProgress(Integer.valueOf(animation.getAnimatedValue().toString()));
            }
        });
        animator.start();
    }

    /**
     * When both storage permissions are already granted, it calls startVoid at once. Otherwise it
     * sends requests under WRITE_EXST and READ_EXST, and startVoid runs later from
     * onRequestPermissionsResult when a grant comes back.
     */
    private void askForPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startVoid();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXST);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXST);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXST);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXST);
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXST);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXST);
            }
        }
    }

    /**
     * Called from the background task in switchWebPlaylist, once for featuredWebBundle and once
     * for trendWebBundle; the returned list becomes that overlay adapter's data.
     */
    public static ArrayList<StreamInfo> buildPlaylist(Bundle incomingBundle) {

        ArrayList<StreamInfo> trendTracks = new ArrayList<>();

        for (int i = 0; i < trendTracks.size(); i++) {
            byte[] artwork = incomingBundle.getByteArray("ARTWORK");
            String songs = incomingBundle.getString("SONG");
            String streams = incomingBundle.getString("LISTENERS");

            trendTracks.add(new StreamInfo(artwork, songs, streams));

        }
        return trendTracks;
    }

    /**
     * Repaints the now-playing screen for the file at path. MediaMetadataRetriever supplies the
     * embedded picture and the tags. Glide loads the artwork into albumart, and a blurred copy
     * fades in as blurredParent's background, with bundled drawables used when the file has no
     * picture. The method then sizes albumart by aspect ratio, animates the art container
     * according to action and playlistPop, fades in and fills the texts, and starts Palette
     * tinting. All views must already be bound by startVoid. setDataSource throws
     * IllegalArgumentException for an unreadable path, which the caller in onResume catches.
     */
    public static void filemetadata(final Context context, Resources resources, String path, String action, boolean playlistPop, boolean iscached) {
        MediaMetadataRetriever metadataretr = new MediaMetadataRetriever();
        metadataretr.setDataSource(path);
        byte[] art = metadataretr.getEmbeddedPicture();

        try {
            // Clearing first cancels any earlier Glide request on albumart, so a slower previous
            // load cannot land on top of the new art.
            Glide.with(context).clear(albumart);
            RequestBuilder<Drawable> requestartmysong = Glide.with(context).asDrawable();
            requestartmysong.load(art);
            requestartmysong.into(albumart);

        } catch (Exception e) {
            albumart.setImageResource(R.drawable.black_gradient);
        }

        // iscached chooses the starting layer of the crossfade: transparent when true, black when
        // false. Both callers in this class pass true.
        if (iscached) {
            backg[0] = resources.getDrawable(R.drawable.transient_transparent);
        } else {
            backg[0] = resources.getDrawable(R.color.text_black);
        }
        Bitmap imgArt;
        if (art != null) {
            // decodeByteArray returns null for bytes it cannot decode. CreateBlurredImage then
            // throws, and the catch below retries with the bytes held in EvePlayer.art.
            imgArt = BitmapFactory.decodeByteArray(art, 0, art.length);

            try {
                Glide.with(context).clear(blurredParent);
                RequestBuilder<Drawable> imageRequest = Glide.with(context).load(MainActivity.CreateBlurredImage(context, imgArt, 19));
                // A SimpleTarget is used because the result becomes a layout background rather
                // than an ImageView's content. The callback crossfades over 500 ms from backg[0]
                // to the loaded blur.
                SimpleTarget<Drawable> backgroundTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // layers is the shared static array itself, so every callback writes slot
                        // 1 of the same array that the next track's crossfade will also use.
                        Drawable[] layers = MainActivity.backg;
                        layers[1] = resource;
                        TransitionDrawable fade = new TransitionDrawable(layers);
                        blurredParent.setBackground(fade);
                        fade.startTransition(500);
                    }
                };
                imageRequest.into(backgroundTarget);

            } catch (Exception ez) {
                ez.printStackTrace();
                try {
                    Glide.with(context).clear(blurredParent);
                    // Second attempt that blurs the service's artwork bytes instead. If this also
                    // fails, only the stack trace is printed and the background keeps whatever it
                    // last showed.
                    RequestBuilder<Drawable> imageRequest = Glide.with(context).load(MainActivity.CreateBlurredImage(context, BitmapFactory.decodeByteArray(EvePlayer.art, 0, EvePlayer.art.length), 19));
                    SimpleTarget<Drawable> backgroundTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Drawable[] layers = MainActivity.backg;
                            layers[1] = resource;
                            TransitionDrawable fade = new TransitionDrawable(layers);
                            blurredParent.setBackground(fade);
                            fade.startTransition(500);
                        }
                    };
                    imageRequest.into(backgroundTarget);

                } catch (Exception el) {
                    el.printStackTrace();
                }
            }


        } else {
            // Without embedded art, a bundled screenshot is decoded into imgArt, so the
            // aspect-ratio step below still has a bitmap, while albumart and the background load
            // bundled drawables.
            imgArt = BitmapFactory.decodeResource(resources, R.drawable.screenshotscreenshot);
            Glide.with(context).clear(albumart);
            RequestBuilder<Drawable> requestartmysong = Glide.with(context).load(R.drawable.black_gradient_two);
            SimpleTarget<Drawable> albumTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    albumart.setImageDrawable(resource);
                }
            };
            requestartmysong.into(albumTarget);

            Glide.with(context).clear(blurredParent);
            RequestBuilder<Drawable> imageRequest = Glide.with(context).load(R.drawable.slide_background);
            SimpleTarget<Drawable> backgroundTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Drawable[] layers = MainActivity.backg;
                    layers[1] = resource;
                    TransitionDrawable fade = new TransitionDrawable(layers);
                    blurredParent.setBackground(fade);
                    fade.startTransition(500);
                }
            };
            imageRequest.into(backgroundTarget);


        }

        // Landscape art keeps MATCH_PARENT width and wraps the height; portrait art does the
        // reverse; square art leaves the parameters as they are. For example, 600x400 art fills
        // the width. adjustViewBounds keeps the aspect ratio. The try also covers a null imgArt
        // when decoding failed.
        try {
            if (imgArt.getWidth() > imgArt.getHeight()) {
                albumart.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                albumart.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

            } else if (imgArt.getWidth() < imgArt.getHeight()) {
                albumart.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                albumart.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            albumart.setAdjustViewBounds(true);

        } catch (Exception exz) {
            exz.printStackTrace();
        }

        Animation zoom;
        float startzoom = 1.2f, endzoom = 1.0f;
        int stime = 500;

        // Zooms from 1.2 to 1.0 about the view's centre (0.5, 0.5 relative to itself), so the art
        // appears to settle into place.
        zoom = new ScaleAnimation(startzoom, endzoom, startzoom, endzoom, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        float constant = 20;
        Animation slide = null;

        // next slides in from 20 px to the left (-20 to 0), prev moves from 0 to 20 px left, and
        // main keeps a zero-length translation so the set still has a slide.
        if (action.equals("corps.ran.com.andysbazz.utilitiesandtools.action.next")) {
            slide = new TranslateAnimation(-constant, 0, 0, 0);
        } else if (action.equals("corps.ran.com.andysbazz.utilitiesandtools.action.prev")) {
            slide = new TranslateAnimation(0, -constant, 0, 0);
        } else if (action.equals("corps.ran.com.andysbazz.utilitiesandtools.action.main")) {
            slide = new TranslateAnimation(0, 0, 0, 0);
        }

        // Passing true makes every child share the set's interpolator and duration.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(zoom);
        set.addAnimation(slide);

        // For main with playlistPop, a 1300 ms zoom plus fade from 0.2 alpha plays and fillAfter
        // is false, so the container returns to its normal state. For other actions with
        // playlistPop, a 150 ms set with fillAfter true holds the end frame. Without playlistPop
        // the container does not animate.
        if (action == "corps.ran.com.andysbazz.utilitiesandtools.action.main") {
            if (playlistPop) {

                AlphaAnimation fadeIn = new AlphaAnimation(.2f, 1);
                set.addAnimation(fadeIn);
                set.setDuration(1300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.setFillAfter(false);
                albumart_container.startAnimation(set);
            }

        } else {
            if (playlistPop) {
                set.setDuration(150);
                set.setFillAfter(true);
                albumart_container.startAnimation(set);
            }

        }
        // The title fades in over stime (500 ms). Artist and album share one 1000 ms alpha
        // animation instance, so they fade together.
        AlphaAnimation songFade = new AlphaAnimation(0, 1);
        songFade.setDuration(stime);
        songName.startAnimation(songFade);
        AlphaAnimation detailsFade = new AlphaAnimation(0, 1);
        detailsFade.setDuration(1000);

        artistName.startAnimation(detailsFade);
        albumTitle.startAnimation(detailsFade);
        // The album text gets an "in " prefix and the artist text gets a space and a bullet after
        // it; a missing tag blanks the field.
        if (metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) != null) {
            albumTitle.setText("in " + metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));

        } else {

            albumTitle.setText("");

        }
        if (metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) {
            artistName.setText(metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) + " " + "\u2022");
        } else {
            artistName.setText("");

        }
        if (metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) != null) {

            songName.setText(metadataretr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } else {

            // Without a title tag, the file name stands in, with underscores turned into spaces
            // and ".mp3" removed; for example, my_song.mp3 becomes "my song".
            songName.setText((new File(path).getName().replace("_", " ").replace(".mp3", "")));
        }

        // Palette runs asynchronously and only for tracks with embedded art, so art-less tracks
        // keep the previous tint.
        if (art != null) {
            try {
                Palette.from(imgArt)
                        .generate(paletteListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * When the image has a dominant swatch and the device is API 21 or later, it tints the seek
     * bar progress and the artist text with the swatch's body-text colour, keeps that colour in
     * artColorInt, and gives the album title the title-text colour. With no swatch, both texts get
     * a resource colour through andysContext. A swatch on an older device changes nothing.
     */
    static Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
        public void onGenerated(Palette p) {
            Palette.Swatch swatch = p.getDominantSwatch();
            if (swatch != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    final ColorStateList colors = ColorStateList.valueOf(swatch.getBodyTextColor());
                    seekb.setProgressTintList(colors);
                    artistName.setTextColor(colors);


                    artColorInt = swatch.getBodyTextColor();
                    albumTitle.setTextColor(swatch.getTitleTextColor());
                }
            } else {
                artistName.setTextColor(andysContext.getResources().getColor(R.color.text_shadow_white_shade));
                albumTitle.setTextColor(andysContext.getResources().getColor(R.color.text_shadow_white_shade));

            }

        }
    };

    /**
     * Sets btnrepeat's icon from the stored REPEAT_ACTION. A stored value that matches none of the
     * three constants leaves the icon unchanged.
     */
    public static void getRepeatState() {

        if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_OFF)) {
            btnrepeat.setImageResource(R.drawable.repeat_off);
        } else if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_ONE)) {
            btnrepeat.setImageResource(R.drawable.repeat_one);

        } else if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_ALL)) {
            btnrepeat.setImageResource(R.drawable.repeat_all);
        }

    }

    /**
     * Returns true when read access is granted. Otherwise it requests write and read together
     * under READ_EXST and returns false; the answer arrives in onRequestPermissionsResult.
     */
    private boolean isReadPermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXST);
            return false;
        }
    }

    /**
     * Same as isReadPermissionGranted for write access; its request uses the WRITE_EXST code.
     */
    private boolean isWritePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXST);
            return false;
        }
    }

    /**
     * Setting inBitmap lets BitmapFactory decode the embedded picture into recycledBMP's memory
     * instead of a new allocation. When the file has no picture, getEmbeddedPicture returns null
     * and reading .length throws; an inBitmap that cannot hold the picture also throws. In both
     * cases the bundled drawable is decoded and returned instead.
     */
    public static Bitmap recycledBitmap(BitmapFactory.Options op, Bitmap recycledBMP, MediaMetadataRetriever metadataretr, Resources resources) {
        op.inBitmap = recycledBMP;
        try {
            recycledBMP = BitmapFactory.decodeByteArray(metadataretr.getEmbeddedPicture(), 0, metadataretr.getEmbeddedPicture().length, op);
        } catch (Exception e) {
            e.printStackTrace();
            recycledBMP = BitmapFactory.decodeResource(resources, R.drawable.black_gradient_two);
        }

        return recycledBMP;
    }


    /**
     * Integer arithmetic truncates each step. Example: 2400x1600 becomes 1680x1120, then 1176x784,
     * then 823x548, where both sides are under 1000 and the recursion returns. Each pass creates a
     * new scaled bitmap from the one before.
     */
    public static Bitmap resizeTheBMP(Bitmap resizebmp){
        int oldWidth = resizebmp.getWidth();
        int oldHeight = resizebmp.getHeight();

        int newWidth = oldWidth * 7 / 10;
        int newHeight = oldHeight * 7 / 10;

        // shrink by 30% until both sides are below 1000px
        if (oldWidth >= 1000 || oldHeight >= 1000){
            resizebmp = Bitmap.createScaledBitmap(resizebmp, newWidth, newHeight, true);
            resizebmp = resizeTheBMP(resizebmp);
        }

        return resizebmp;
        }


    /**
     * Crops a strip as wide and tall as lowerLayout from the bottom of fallBMP. For a 1920-tall
     * bitmap and a 480-tall layout, rows 1440 to 1919 are kept. The strip is saved as a PNG in the
     * cache's images folder, exposed through FileProvider, and offered through an ACTION_SEND
     * chooser with the song and artist as text. createBitmap throws if lowerLayout is wider than
     * the bitmap.
     */
    public static void shareScreen(Bitmap fallBMP) {


        Bitmap image = Bitmap.createBitmap(fallBMP, 0, fallBMP.getHeight() - lowerLayout.getHeight(), lowerLayout.getWidth(), lowerLayout
                .getHeight());
        try {

            File imagePath = new File(andysActivity.getCacheDir(), "images");
            imagePath.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            FileOutputStream fos = new FileOutputStream(imagePath + "/image.png");
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        File imagePath = new File(andysActivity.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        // The authority string must match the FileProvider declared for the app, and the images
        // folder under the cache must be among its configured paths, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(andysContext, "corps.ran.com.andysbazz.fileprovider", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, andysActivity.getContentResolver().getType(contentUri));
            // The service's current song name is preferred; the on-screen texts are used when it
            // is null.
            if (EvePlayer.songName != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, EvePlayer.songName + "'\nby " + EvePlayer.artistName
                        + "\n\n________\n" + "\u2022" + andysContext.getString(R.string.app_name));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, songName.getText().toString() + "'\nby " + artistName.getText().toString() + "\n\n________\n" + "\u2022"
                        + andysContext.getString(R.string.app_name));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");
            andysActivity.startActivity(Intent.createChooser(shareIntent, EvePlayer.songName));
        }
        blurredParent.setDrawingCacheEnabled(false);
    }

    /**
     * Moves stat by end's window x and y while shrinking it from full size to nothing about its
     * top-left corner over 2000 ms. fillAfter keeps the shrunken end state on screen. The stat
     * centre values are only printed.
     */
    private void startAnimation(View stat, View end) {

        int[] statViewLocation = new int[2];
        int statXCord = stat.getLeft() + (stat.getWidth() / 2);
        int statYCord = stat.getTop() + (stat.getHeight() / 2);
        stat.getLocationInWindow(statViewLocation);

        int[] endViewLocation = new int[2];
        end.getLocationInWindow(endViewLocation);
        int endXCord = endViewLocation[0];
        int endYCord = endViewLocation[1];

        System.out.println("statX " + statXCord + " " + (stat.getLeft() + (stat.getWidth() / 2)));
        System.out.println("statY " + statYCord + " " + (stat.getTop() + (stat.getHeight() / 2)));
        System.out.println("endX " + endXCord + " " + endViewLocation[0]);
        System.out.println("endY " + endYCord + " " + endViewLocation[1]);

        TranslateAnimation transformAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endXCord,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, endYCord);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
        AnimationSet ani = new AnimationSet(true);
        ani.addAnimation(transformAnimation);
        ani.addAnimation(scaleAnimation);
        ani.setFillAfter(true);
        ani.setDuration(2000);
        ani.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationRepeat(Animation arg0) {

            }

            public void onAnimationEnd(Animation arg0) {

            }
        });
        stat.startAnimation(ani);
    }

    /**
     * Main setup, run once storage access is in place. It fills the static context, activity and
     * preference fields, records the first-run time, starts EvePlayer with the foreground action,
     * shows the welcome flow on a fresh install, binds every view, styles the texts, wires the
     * listeners and restores the last track's metadata. Views must be bound before clicklisteners
     * and filemetadata run, because both dereference the static view fields.
     */
    private void startVoid() {

        pathMap = new ArrayList<String>();
        mainHandler = new Handler();
        andysContext = getApplicationContext();
        andysActivity = MainActivity.this;
        mainactivityDB = new PrefStore(getApplicationContext());
        long value = System.nanoTime();

        // LAST_TIME is written only when it is still 0, so it keeps the value from the first run.
        // System.nanoTime is a monotonic counter, not wall-clock time.
        if (mainactivityDB.getLong("corps.ran.com.andysbazz.LAST_TIME", 0) == 0)
            mainactivityDB.putLong("corps.ran.com.andysbazz.LAST_TIME", value);

        utils = new MediaUtils();
        activityPaused = true;
        try {
            // Starting the service can throw, for example when the system refuses the start; the
            // failure is only logged and setup continues.
            startService(new Intent(getApplicationContext(), EvePlayer.class)
                    .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.startforeground"));

        } catch (Exception ev) {
            ev.printStackTrace();
        }
        try {

            // While FRESH_INSTALL is not 100, the welcome activity is launched and its static
            // pager is moved to welPage. Any exception here, including a pager that is still null,
            // is only logged.
            if (mainactivityDB.getInt(FRESH_INSTALL) != 100) {
                startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
                (WelcomeActivity.viewPager).setCurrentItem(welPage, true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        songName = (TextView) findViewById(R.id.songtitle);
        artistName = (TextView) findViewById(R.id.artistname);
        albumTitle = (TextView) findViewById(R.id.albumname);
        albumart = (ImageView) findViewById(R.id.albumArt);
        artistImage = (ImageView) findViewById(R.id.artistImage);
        eveX = (ImageView) findViewById(R.id.evex);
        blurredParent = (FrameLayout) findViewById(R.id.parentLayer);

        secondLayer = (LinearLayout) findViewById(R.id.bucketlayout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        lowerLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        buttonNext = (ImageView) findViewById(R.id.bNext);
        buttonPrev = (ImageView) findViewById(R.id.bPrev);
        buttonPlay = (ImageView) findViewById(R.id.bPlay);
        btnrepeat = (ImageView) findViewById(R.id.repeatButton);
        btnshuffle1 = (ImageView) findViewById(R.id.shuffleButton_one);
        timeElapsed = (TextView) findViewById(R.id.elapsedtime);
        totaltime = (TextView) findViewById(R.id.remainingtime);
        seekb = (SeekBar) findViewById(R.id.seekBarLine);
        btnplayist = (ImageView) findViewById(R.id.librarybtn);
        btnfx = (ImageView) findViewById(R.id.radiobtn);
        btnandys = (ImageView) findViewById(R.id.andybtn);
        albumart_container = (FrameLayout) findViewById(R.id.albumart_container);
        btnbuy = (ImageView) findViewById(R.id.buy_banner_btn);

        // Playlist
        trendBucket = (LinearLayout) findViewById(R.id.playlist_bottom_layout);
        editorsList = (ViewPager) findViewById(R.id.editors_list);
        trendList = (ListView) findViewById(R.id.playlist_trendlist);

        // eveX starts transparent, gone and disabled. onResume later sets its visibility to
        // VISIBLE.
        eveX.setAlpha(0);
        eveX.setVisibility(View.GONE);
        eveX.setEnabled(false);
        eveX.setBackgroundResource(R.drawable.black_gradient);

        // Resting thumb; the seek listener swaps in a different thumb during a drag and restores
        // this one on release.
        seekb.setThumb(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.thumb_btn_four)));

        runAnim = true;

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);

        albumart.startAnimation(alpha);
        // Both typefaces come from the assets folder; createFromAsset throws if a file is missing,
        // which would stop startVoid.
        Typeface eveTyp = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
        songName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf"));
        artistName.setTypeface(eveTyp);
        albumTitle.setTypeface(eveTyp);

        // Each text is kept to one line. The artist text scrolls horizontally and its marquee
        // repeats twice.
        songName.setLines(1);
        songName.setSingleLine(true);
        songName.setMaxLines(1);

        artistName.setSingleLine(true);
        artistName.setMaxLines(1);
        artistName.setHorizontallyScrolling(true);
        artistName.setMarqueeRepeatLimit(2);

        albumTitle.setSingleLine(true);
        albumTitle.setMaxLines(1);
        albumTitle.setHorizontallyScrolling(true);

        // update playbutton
        clicklisteners();

        // The banner is shown here whatever the premium state; onResume and onActivityResult are
        // where it is hidden for premium users.
        btnbuy.setVisibility(View.VISIBLE);

        try {

            if (!(EvePlayer.tinyDB.getBoolean("PREMIUMORNOT"))) {
                if (EvePlayer.dateLeft < 13) {
                    btnbuy.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
        }

        // Restores the last session when LAST_SAVED_PLAYLIST_MAIN has entries. SD_PATH takes the
        // entry at currentPosition, which is 0 unless it was assigned earlier in the process.
        if ((mainactivityDB.getListString("LAST_SAVED_PLAYLIST_MAIN")).size() > 0) {

            SD_PATH = mainactivityDB.getListString("LAST_SAVED_PLAYLIST_MAIN").get(currentPosition);

            // Metadata is reloaded only when albumart has no drawing cache, the cache is under 10
            // px tall, or the title is empty. The path comes from LAST_SAVED_PLAYLIST at the
            // stored index key, while SD_PATH above comes from LAST_SAVED_PLAYLIST_MAIN.
            if (albumart.getDrawingCache() == null || albumart.getDrawingCache().getHeight() < 10 || songName.getText() == null
                    || songName.getText() == "") {

                filemetadata(getApplicationContext(), getResources(),
                        mainactivityDB.getListString("LAST_SAVED_PLAYLIST").get(
                                mainactivityDB.getInt("corps.ran.com.andysbazz.index")),
                        "corps.ran.com.andysbazz.utilitiesandtools.action.main", true, true);

            }

        }
    }

    /**
     * Removes pending posts of the current refresher. Before startVoid, mainHandler is null and
     * the resulting exception is only logged.
     */
    public static void stopUpdateSeekTimer() {
        try {
            mainHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With show true, it disables the art and controls, enables the list area, and sets start
     * values. The lower controls then slide 100 px down and fade out over 250 ms while the art
     * fades out over 125 ms. A background task builds both lists, and on the UI thread it attaches
     * adapters and slides the list area up. With show false, the list area slides away while the
     * controls and art return over 500 ms. onBackPressed calls this whenever albumart's alpha is
     * not 1.
     */
    public static void switchWebPlaylist(boolean show) {

        editorsList.setBackgroundResource(R.drawable.black_gradient_unstroked);
        trendList.setBackgroundResource(R.drawable.black_gradient_unstroked);

        if (show) {
            albumart.setEnabled(false);
            lowerLayout.setEnabled(false);
            trendBucket.setEnabled(true);
            trendList.setEnabled(true);
            editorsList.setEnabled(true);
            // Start values are set explicitly before each animate call, so a switch always begins
            // from a known state, even if the previous switch was cut off mid-animation.
            trendBucket.setTranslationY(100);
            trendBucket.setAlpha(0);
            lowerLayout.setTranslationY(0);
            albumart.setAlpha(1);
            editorsList.setAlpha(0);

            lowerLayout.animate().translationY(100).alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).start();
            albumart.animate().alpha(0).setDuration(125).start();

            final AsyncTask listLoader = new AsyncTask() {

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);


                    trendAdapter = new CastTrendAdapter(andysContext, trendArrayList);
                    featuredAdapter = new CastPagerAdapter(andysContext, featuredArrayList);


                    editorsList.setAdapter(featuredAdapter);
                    trendList.setAdapter(trendAdapter);

                    // The list area slides up and takes lowerLayout's vertical scale, so both bars
                    // match in size.
                    trendBucket.animate().translationY(0).alpha(1).scaleY(lowerLayout.getScaleY()).setInterpolator(
                            new AccelerateDecelerateInterpolator()).setDuration(250).start();
                    editorsList.animate().alpha(1).setDuration(125).start();

                    try {
                        this.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    // doInBackground runs off the UI thread. The static lists it writes are read
                    // in onPostExecute, which AsyncTask runs on the UI thread after this method
                    // returns.
                    featuredArrayList = buildPlaylist(featuredWebBundle);
                    trendArrayList = buildPlaylist(trendWebBundle);
                    return null;
                }
            };


            try {
                listLoader.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            albumart.setEnabled(true);
            lowerLayout.setEnabled(true);
            trendBucket.setEnabled(false);
            trendList.setEnabled(false);
            editorsList.setEnabled(false);
            trendBucket.setTranslationY(0);
            trendBucket.setAlpha(1);
            lowerLayout.setTranslationY(100);
            albumart.setAlpha(0);
            editorsList.setAlpha(1);

            // Scaling the list area's Y to 0 while fading it out collapses it as the controls come
            // back.
            trendBucket.animate().translationY(100).alpha(0).scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(500).start();
            lowerLayout.animate().translationY(0).alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(500).start();
            albumart.animate().alpha(1).setDuration(500).start();
            editorsList.animate().alpha(0).setDuration(500).start();

        }
    }

    /**
     * Runs only while activityPaused is true. It sets the bar's maximum to the track duration,
     * builds a runnable that reads the player's position, writes the remaining time with a leading
     * minus, the elapsed time and the progress, and posts itself again every 300 ms. The first
     * tick runs at once on the calling thread. Example: with a duration of 240000 and a position
     * of 60000, the labels show the timer text for 180000 with a minus, and for 60000.
     */
    public static void updateSeekTimer() {

        if (activityPaused) {

            try {
                seekb.setMax(EvePlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }

            runnable = new Runnable() {
                public MediaUtils utilities = new MediaUtils();

                @Override
                public void run() {
                    int currentDuration = 0;
                    try {
                        currentDuration = (int) EvePlayer.getPosition();
                        int endTime = (EvePlayer.getDuration() - currentDuration);
                        try {
                            totaltime.setText("-" + utilities.milliSecondsToTimer(endTime));
                            timeElapsed.setText(utilities.milliSecondsToTimer(currentDuration));
                            seekb.setProgress(currentDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } finally {
                        // Reposting in finally keeps the loop alive even when a player call
                        // throws. The loop ends only when removeCallbacks runs, from
                        // stopUpdateSeekTimer or from the seek-bar drag.
                        mainHandler.postDelayed(runnable, 300);
                    }
                }
            };

            if (activityPaused)
                runnable.run();
        }
    }

    /**
     * Loads each button's selector as a TransitionDrawable, so each selector resource must be a
     * transition drawable or the cast throws. It then prepares the slide-out animations for the
     * top and lower bars, registers every listener, and sets the play icon from the current
     * playback state. It must run after startVoid has bound the views.
     */
    public void clicklisteners() {

        libraryTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.library_selector);
        radioTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.radio_selector);
        andyTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.andy_selector);
        artistTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.artist_selector);
        sendTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.send_selector);
        evexTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.evex_selector);
        strokeTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.stroke_selector);
        playTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.play_selector);
        pauseTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.pause_selector);

        // With cross-fade on, the first layer fades out while the second fades in, instead of the
        // second being drawn over a layer that stays visible.
        libraryTransition.setCrossFadeEnabled(true);
        radioTransition.setCrossFadeEnabled(true);
        andyTransition.setCrossFadeEnabled(true);
        artistTransition.setCrossFadeEnabled(true);
        sendTransition.setCrossFadeEnabled(true);
        evexTransition.setCrossFadeEnabled(true);
        strokeTransition.setCrossFadeEnabled(true);
        playTransition.setCrossFadeEnabled(true);
        pauseTransition.setCrossFadeEnabled(true);

        // The top bar moves up 100 px and the lower bar down 100 px, each fading out over 400 ms.
        // Touching the album art starts both animations, and the top set's end listener opens the
        // library.
        TranslateAnimation topSlide = new TranslateAnimation(0, 0, 0, -100);
        AlphaAnimation topFade = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation lowerSlide = new TranslateAnimation(0, 0, 0, 100);
        AlphaAnimation lowerFade = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set2 = new AnimationSet(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                try {
                    // The library opens only once FRESH_INSTALL has reached 100.
                    // overridePendingTransition(0, 0) drops the window animation, so the slide-out
                    // is the only motion the user sees.
                    if (mainactivityDB.getInt(FRESH_INSTALL) == 100) {
                        startActivity(new Intent(getApplicationContext(),

                                LibraryActivity.class));

                    }
                    overridePendingTransition(0, 0);

                } catch (Exception ev) {
                    ev.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        set.addAnimation(topSlide);
        set.addAnimation(topFade);
        set2.addAnimation(lowerSlide);
        set2.addAnimation(lowerFade);

        set.setDuration(400);
        set2.setDuration(400);
        final MediaUtils utilities = new MediaUtils();
        // While the user drags, the service's repeating task and this screen's refresher are both
        // stopped. On release, if the player is ready, the maximum and progress are resynced and
        // both loops start again.
        seekb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

                seekb.setThumb(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.thumb_btn_four)));

                if (EvePlayer.isProcessed()) {
                    seekb.setMax(EvePlayer.getDuration());
                    seekb.setProgress((int) EvePlayer.getPosition());
                    MainActivity.updateSeekTimer();
                    EvePlayer.startRepeatingTask();

                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

                seekb.setThumb(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.thumb_btn_three)));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is false for setProgress calls from the refresher and from
                // animateValues, so only a real drag seeks.
                if (fromUser) {
                    EvePlayer.stopRepeatingTask();
                    mainHandler.removeCallbacks(runnable);
                    if (EvePlayer.isProcessed()) {

                        // The player seeks on every progress change during the drag, not only when
                        // the finger lifts, and the labels follow the position the player reports
                        // back.
                        EvePlayer.setSongPositionAt(seekBar.getProgress());

                        int currentDuration = (int) EvePlayer.getPosition();
                        int endTime = EvePlayer.getDuration() - currentDuration;

                        totaltime.setText("-" + utilities.milliSecondsToTimer(endTime));

                        timeElapsed.setText(utilities.milliSecondsToTimer(currentDuration));

                    }
                }
            }

        });

        // There are three cases. While playing, it clears valifyer, marks the pause transition,
        // and hands the fade-out to EvePlayer.volumeFade with the stored treble and bass values.
        // When paused on a prepared track, it resumes. Otherwise it prepares a path and plays it,
        // trying pathSeries at clickedIndex first, then currentPath, then SD_PATH; if all are
        // unavailable, the tap does nothing.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View src) {


                if (EvePlayer.getPlayingState()) {
                    EvePlayer.valifyer = false;
                    switchPlayDrawable = true;
                    EvePlayer.volumeFade(EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"), 0, EvePlayer.tinyDB.getInt("BASS_VALUE_FX"), 0, 500);

                } else if (!(EvePlayer.getPlayingState()) && EvePlayer.isProcessed()) {

                    switchPlayDrawable = false;
                    EvePlayer.play("");
                    // On every fifth resume tap, the counter goes back to 0 and the artist image
                    // plays its transition. For example, taps one to four only count, and tap five
                    // triggers the transition.
                    bounceCounter++;
                    if (bounceCounter >= 5) {
                        bounceCounter = 0;
                        artistImage.setImageDrawable(artistTransition);
                        artistTransition.startTransition(500);
                    }

                } else {
                    switchPlayDrawable = false;
                    if (EvePlayer.clickedIndex < EvePlayer.pathSeries.size() && EvePlayer.pathSeries.get(EvePlayer.clickedIndex) != null) {
                        EvePlayer.Eve(EvePlayer.pathSeries.get(EvePlayer.clickedIndex), EvePlayer.sr, EvePlayer.bs);
                        EvePlayer.play("");
                        // After a new start, IS_DESTROYED is set to false; onBackPressed and
                        // onDestroy set it to true when they stop the player's threads.
                        EvePlayer.tinyDB.putBoolean("IS_DESTROYED", false);
                    } else {
                        if (EvePlayer.currentPath != null) {

                            EvePlayer.Eve(EvePlayer.currentPath, EvePlayer.sr, EvePlayer.bs);
                            EvePlayer.play("");
                            EvePlayer.tinyDB.putBoolean("IS_DESTROYED", false);
                        } else if (MainActivity.SD_PATH != null) {
                            EvePlayer.Eve(MainActivity.SD_PATH, EvePlayer.sr, EvePlayer.bs);
                            EvePlayer.play("");
                            EvePlayer.tinyDB.putBoolean("IS_DESTROYED", false);

                        }

                    }
                }

            }
        });

        // Returning true consumes the long press, so the click listener does not also fire after
        // the fade-to-stop.
        buttonPlay.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View src) {
                EvePlayer.volumeFadeToStop();
                return true;
            }
        });

        // Runs for every touch event before the click is delivered. The icon transition it shows
        // follows the switchPlayDrawable value left by the previous click. It sets valifyer to
        // true, so a click on the playing branch leaves valifyer false. Returning false lets the
        // click go through.
        buttonPlay.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {

                if (!switchPlayDrawable) {

                    buttonPlay.setImageDrawable(playTransition);
                    playTransition.startTransition(1000);
                } else {

                    buttonPlay.setImageDrawable(pauseTransition);
                    pauseTransition.startTransition(1000);
                }

                EvePlayer.valifyer = true;
                return false;
            }

        });

        // Next and previous go to the service as startService intents with the next and prev
        // actions rather than as direct calls.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View src) {

                playNext(getApplicationContext(), getResources());
            }
        });

        buttonPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View src) {
                playPrev(getApplicationContext(), getResources());

            }
        });

        // Returning false leaves the long press unconsumed, so the click, and with it a
        // previous-track request, still fires on release.
        buttonPrev.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Cycles ONE to ALL to OFF to ONE, updating the icon and the stored setting together. A
        // stored value that matches none of the three leaves both unchanged.
        btnrepeat.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_ONE)) {
                    btnrepeat.setImageResource(R.drawable.repeat_all);
                    EvePlayer.tinyDB.putString(REPEAT_ACTION, REPEAT_ALL);
                } else if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_ALL)) {
                    btnrepeat.setImageResource(R.drawable.repeat_off);
                    EvePlayer.tinyDB.putString(REPEAT_ACTION, REPEAT_OFF);

                } else if (EvePlayer.tinyDB.getString(REPEAT_ACTION).equals(REPEAT_OFF)) {
                    btnrepeat.setImageResource(R.drawable.repeat_one);
                    EvePlayer.tinyDB.putString(REPEAT_ACTION, REPEAT_ONE);

                }

            }

        });

        // ON turns to OFF and OFF turns to ON, each with its icon. A blank stored value only
        // stores OFF without changing the icon, so from a fresh state the first tap seeds OFF and
        // the second tap turns shuffle on.
        btnshuffle1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (EvePlayer.tinyDB.getString(SHUFFLED_ACTION).equals(SHUFFLE_ON)
                        ) {
                    btnshuffle1.setImageResource(R.drawable.shuffle_off);
                    EvePlayer.tinyDB.putString(SHUFFLED_ACTION, SHUFFLE_OFF);
                } else if (!EvePlayer.tinyDB.getString(SHUFFLED_ACTION).equals(null) && !EvePlayer.tinyDB.getString(SHUFFLED_ACTION).equals("")) {
                    if (EvePlayer.tinyDB.getString(SHUFFLED_ACTION).equals(SHUFFLE_OFF)) {
                        btnshuffle1.setImageResource(R.drawable.shuffle_on);

                        EvePlayer.tinyDB.putString(SHUFFLED_ACTION, SHUFFLE_ON);
                    }
                } else

                {
                    EvePlayer.tinyDB.putString(SHUFFLED_ACTION, SHUFFLE_OFF);
                }

            }
        });
        albumart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        // Touching the art hides it, starts the two slide-out animations, and hides the bars, the
        // buy banner and eveX; onResume brings them all back. Returning false lets the touch carry
        // on to the click listener.
        albumart.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                albumart.setVisibility(View.INVISIBLE);
                topLayout.startAnimation(set);
                lowerLayout.startAnimation(set2);
                topLayout.setVisibility(View.INVISIBLE);
                lowerLayout.setVisibility(View.INVISIBLE);
                btnbuy.setVisibility(View.INVISIBLE);
                eveX.setVisibility(View.INVISIBLE);

                return false;
            }
        });

        // Purchase errors are swallowed. The result of a completed purchase arrives in
        // onActivityResult.
        btnbuy.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View arg0) {

                try {
                    EvePlayer.makePurchase();
                } catch (Exception e) {

                }
            }
        });

        // The button's on-screen coordinates go to PlaylistPopped as the buttonLeft and buttonTop
        // extras.
        btnplayist.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                startActivity(new Intent(MainActivity.this, PlaylistPopped.class).putExtra(
                        "buttonLeft", location[0]).putExtra("buttonTop", location[1]));

            }
        });
        btnplayist.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                btnplayist.setImageDrawable(libraryTransition);
                libraryTransition.startTransition(500);

                return false;
            }
        });

        // EQActivity opens on ACTION_DOWN without a window animation. The radio crossfade restarts
        // on every touch event, and returning true consumes the touch, so no click listener on
        // btnfx would run.
        btnfx.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startActivity(new Intent(getApplicationContext(), EQActivity.class));
                    overridePendingTransition(0, 0);
                }

                btnfx.setImageResource(R.drawable.radio_selector);
                btnfx.setImageDrawable(radioTransition);
                radioTransition.startTransition(500);

                return true;
            }
        });

        // Plays the andy crossfade on each touch and returns false, so btnandys' click and
        // long-click listeners still run.
        btnandys.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                overridePendingTransition(R.anim.translate_upward_animation, R.anim.translate_upward_animation);
                btnandys.setImageResource(R.drawable.andy_selector);
                btnandys.setImageDrawable(andyTransition);
                andyTransition.startTransition(1000);

                return false;
            }
        });
        // A 1000 ms fade-in, restarted on the artist image with each touch event.
        AlphaAnimation sub = new AlphaAnimation(0, 1);
        sub.setDuration(1000);
        sub.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
            }
        });
        // Each touch replays the fade and opens SearchMedia; returning false lets later touch
        // events through.
        artistImage.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                artistImage.startAnimation(sub);
                startActivity(new Intent(getApplicationContext(), SearchMedia.class));


                return false;
            }
        });

        // The icon and its stroke background crossfade together over 750 ms; the click listener
        // below opens EveX.
        eveX.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                eveX.setImageDrawable(evexTransition);
                eveX.setBackground(strokeTransition);
                evexTransition.startTransition(750);
                strokeTransition.startTransition(750);

                return false;
            }
        });

        eveX.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(andysContext, EveX.class));
            }
        });

        // Shows a short snackbar and flips runj; onBackPressed passes the flipped value to
        // switchWebPlaylist.
        btnandys.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {

                try {
                    Snackbar.make(albumart,
                            getString(R.string.unavailable_playlist), Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runj = !runj;
            }
        });

        // Consuming the long press keeps the click, and its runj flip, from following it.
        btnandys.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View p1) {
                return true;
            }
        });

        // Initial play or pause icon taken from the service's current state; onResume sets the
        // same icons again.
        if (EvePlayer.getPlayingState()) {
            try {
                buttonPlay.setImageResource(R.drawable.pause_pressed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                buttonPlay.setImageResource(R.drawable.play_one);
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        }
    }

    /**
     * Any RESULT_OK, whatever the request code, is treated as a completed purchase: the thanks
     * screen opens, PREMIUMORNOT becomes true and the banner is removed. Any other result stores
     * false, and the banner shows only when dateLeft is 7 or more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            startActivity(new Intent(getApplicationContext(), PurchaseThanks.class));
            EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);
            btnbuy.setVisibility(View.GONE);

        } else {
            try {

                EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", false);
                if (EvePlayer.dateLeft >= 7) {
                    btnbuy.setVisibility(View.VISIBLE);
                }

            } catch (Exception ev) {
                ev.printStackTrace();
            }

        }
    }

    /**
     * While the web playlist overlay is up, albumart has been faded toward 0, so any alpha other
     * than exactly 1 makes back toggle the overlay instead of leaving. If albumart is still null,
     * the exception falls through to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {

            if (!(albumart.getAlpha() == 1)) {
                switchWebPlaylist(!runj);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }

        // This runs after either branch above. A prepared but paused player has its threads
        // stopped, and IS_DESTROYED is recorded as true.
        if (EvePlayer.isProcessed())
            if (!EvePlayer.getPlayingState()) {
                EvePlayer.setDestroyAllThreads();
                EvePlayer.tinyDB.putBoolean("IS_DESTROYED", true);

            }
    }

    /**
     * The layout must be set before startVoid, whose findViewById calls depend on it. Runtime
     * permission checks apply from API 23 (M); on older releases, permissions are granted at
     * install, so startVoid runs directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermission();
        } else {
            try {
                startVoid();
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        }
    }

    /**
     * Tears down in this order: asks the service to build its notification, stops the refresher,
     * saves the playlist, the position and the seek progress, unbinds billing if it is bound,
     * recycles bitmaps, and stops the library updater. It then stops the player's threads if
     * nothing is playing and destroys the billing manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EvePlayer.buildNotification(EvePlayer.eveService);
        } catch (Exception ev) {
            ev.printStackTrace();
        }

        stopUpdateSeekTimer();
        activityPaused = false;
        try {
            (mainactivityDB).putListString("PlayingList", MainActivity.pathMap);
            (mainactivityDB).putInt("PlayingPosition", MainActivity.currentPosition);
            (mainactivityDB).putInt("PlayingSeek", seekb.getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // null check.
        if (appBillingService != null)
            unbindService(billingConnection);

        // The first null or failing recycle jumps to the catch, so any bitmaps after it in this
        // block are not recycled.
        try {
            bbb.recycle();
            blurredBitmap.recycle();
            bmp.recycle();
            albumart.getDrawingCache().recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LibraryUpdater.stopUpdate();
        } catch (Exception evz) {
            evz.printStackTrace();
        }
        updateScreen = true;

        if (EvePlayer.isProcessed())
            if (!EvePlayer.getPlayingState()) {
                EvePlayer.setDestroyAllThreads();
                EvePlayer.tinyDB.putBoolean("IS_DESTROYED", true);

            }

        if (EvePlayer.billingManager != null) {
            EvePlayer.billingManager.destroy();
        }
    }

    /**
     * Stops the refresher and shows the service notification. Setting activityPaused to false
     * keeps updateSeekTimer from starting while the screen is hidden, and setting updateScreen to
     * true makes onResume reload the track's metadata.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopUpdateSeekTimer();
        try {
            EvePlayer.buildNotification(EvePlayer.eveService);
        } catch (Exception ev) {
            ev.printStackTrace();
        }
        activityPaused = false;
        updateScreen = true;

    }

    /**
     * Code 0x3 is WRITE_EXST and 0x4 is READ_EXST; a grant under either code calls startVoid.
     * Other codes go to the default handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0x3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startVoid();
                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
                break;

            case 0x4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    startVoid();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Marks the screen active, clears the notification, and sets the play icon, restarting the
     * seek loop when playing. It reloads metadata for the service's current path, brings hidden
     * bars and art back with slide and fade animations, and refreshes the repeat icon and the buy
     * banner. It ends by creating a new BillingManager. activityPaused must be set before
     * updateSeekTimer, which does nothing while it is false.
     */
    @Override
    public void onResume() {

        super.onResume();

        activityPaused = true;

        try {
            // A failure here, such as the service not having started yet, is only logged.
            EvePlayer.cleanNotification(EvePlayer.eveService, true);
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            if (EvePlayer.getPlayingState()) {
                updateSeekTimer();
                try {
                    buttonPlay.setImageResource(R.drawable.pause_pressed);
                } catch (Exception ev) {
                    ev.printStackTrace();
                }
            } else {
                try {
                    buttonPlay.setImageResource(R.drawable.play_one);
                } catch (Exception ev) {
                    ev.printStackTrace();
                }
            }

            try {
                SD_PATH = EvePlayer.currentPath;
                if (updateScreen) {

                    filemetadata(getApplicationContext(), getResources(), SD_PATH, "corps.ran.com.andysbazz.utilitiesandtools.action.main", false, true);
                    // updateScreen stays true after the reload, so every resume repaints the
                    // metadata.
                    updateScreen = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                if (!(EvePlayer.tinyDB.getBoolean("PREMIUMORNOT"))) {
                    btnbuy.getVisibility();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Each hidden bar slides back from 100 px outside the screen edge it left by while
                // fading in over 400 ms. The visibility change right after the start makes the
                // view show during the animation.
                if (topLayout.getVisibility() != View.VISIBLE) {
                    TranslateAnimation up = new TranslateAnimation(0, 0, -100, 0);
                    AlphaAnimation showup = new AlphaAnimation(0, 1);
                    AnimationSet togetherUp = new AnimationSet(true);

                    togetherUp.addAnimation(up);
                    togetherUp.addAnimation(showup);
                    togetherUp.setDuration(400);
                    topLayout.startAnimation(togetherUp);

                    topLayout.setVisibility(View.VISIBLE);

                }
                if (lowerLayout.getVisibility() != View.VISIBLE) {

                    TranslateAnimation beneath = new TranslateAnimation(0, 0, 100, 0);
                    AlphaAnimation showdown = new AlphaAnimation(0, 1);
                    AnimationSet togetherDown = new AnimationSet(true);
                    togetherDown.addAnimation(beneath);
                    togetherDown.addAnimation(showdown);
                    togetherDown.setDuration(400);
                    lowerLayout.startAnimation(togetherDown);
                    lowerLayout.setVisibility(View.VISIBLE);

                }
                // The buy banner is made visible here; the PREMIUMORNOT check near the end of this
                // method hides it again for premium users.
                if (btnbuy.getVisibility() != View.VISIBLE) {
                    btnbuy.setVisibility(View.VISIBLE);
                }
                if (eveX.getVisibility() != View.VISIBLE) {
                    eveX.setVisibility(View.VISIBLE);
                }
                if (albumart.getVisibility() != View.VISIBLE) {

                    AlphaAnimation fadein = new AlphaAnimation(0, 1);

                    // The pivot is the art's centre in pixels, taken from its current size, and
                    // the art settles from 1.1 to 1.0 scale.
                    ScaleAnimation scaleit = new ScaleAnimation(1.1f, 1, 1.1f, 1, albumart.getWidth() / 2, albumart.getHeight() / 2);

                    AnimationSet superFade = new AnimationSet(true);
                    superFade.addAnimation(fadein);
                    superFade.addAnimation(scaleit);
                    superFade.setDuration(400);
                    superFade.setInterpolator(new AccelerateDecelerateInterpolator());
                    albumart.startAnimation(superFade);
                    superFade.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation arg0) {
                        }

                        public void onAnimationRepeat(Animation arg0) {
                        }

                        // Visibility is restored only when the fade-in ends.
                        public void onAnimationEnd(Animation arg0) {
                            albumart.setVisibility(View.VISIBLE);
                        }
                    });

                    if (EvePlayer.isProcessed()) {

                        if (EvePlayer.getPosition() > 0) {
                            // The bar sweeps from 100 to the player's position; it is skipped when
                            // the position is 0 or the player is not prepared.
                            animateValues(seekb, 100, (int) EvePlayer.getPosition());
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            try {
                getRepeatState();
            } catch (Exception ev) {
                ev.printStackTrace();
            }

            try {

                // Premium users lose the banner that was made visible above.
                if (EvePlayer.tinyDB.getBoolean("PREMIUMORNOT")) {
                    btnbuy.setVisibility(View.GONE);
                }

            } catch (Exception event) {
                event.printStackTrace();
            }
        } catch (Exception em) {
            em.printStackTrace();
            // If anything in the main resume block throws, the screen relaunches MainActivity.
            try {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        }
        try {
            EvePlayer.cleanNotification(EvePlayer.eveService, true);

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // A new BillingManager with the service's listener is created on every resume;
            // onDestroy destroys the one held at that time.
            EvePlayer.billingManager = new BillingManager(this, EvePlayer.updatesListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void RadiosClicked(View v) {

    }

    /**
     * Asks EvePlayer to skip forward by starting it with the next action.
     */
    public void playNext(Context context, Resources resources) {

        startService(new Intent(MainActivity.this, EvePlayer.class)
                .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.next"));

    }

    /**
     * Asks EvePlayer to go back by starting it with the prev action.
     */
    public void playPrev(Context context, Resources resources) {

        startService(new Intent(MainActivity.this, EvePlayer.class)
                .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.prev"));

    }

    private void checkValue() {

    }

    public void AndysClicked(View v) {

    }
}
