/*
 * Provides a pop-up search over the device's media, showing titles that match as the user types
 * and passing a picked result to the audio service or the video page. On each text change the two
 * parallel result lists are cleared and refilled from MediaStore, either from videos when the
 * library pager shows page 3 or from audio otherwise, and a new adapter is bound to the list view.
 * Tapping a result reads the same two lists by position and either starts that video in
 * VideoFragment's player or hands the whole result list to EvePlayer as a new play series. A long
 * press opens a video full screen or appends a song to the saved playlist. All of this works
 * through static fields shared with LibraryActivity, VideoFragment, MainActivity and EvePlayer.
 */
package corps.ran.com.andysbazz.popups.mediapops;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.FullScreenVideo;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import app.ui.fragment.VideoFragment;

import java.util.ArrayList;

public class SearchMedia extends AppCompatActivity {
    /**
     * Set in onCreate and used only to show the soft keyboard for the search field.
     */
    public InputMethodManager inm;
    public static EditText searchInput;
    public static ListView resultListView;
    public static ImageView lens;
    public static FrameLayout popSearch;
    /**
     * Application context, set in onCreate, used for MediaStore queries, adapters and the
     * list-search toasts, so none of these hold a reference to the activity.
     */
    public static Context context;
    /**
     * songResult and songPathResult are parallel lists, where index i holds a title and its file
     * path, and they hold video rows when a video search filled them; the album, artist and video
     * lists are only allocated in this class.
     */
    public static ArrayList<String> songResult, videoResult, songPathResult, videoPathResult, albumResult,
            artistResult;
    /**
     * Only songResultAdapter is assigned in this class; it is rebuilt after every query.
     */
    public static ArrayAdapter<String> songResultAdapter, artistResultAdapter, albumResultAdapter, videoResultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_media);

        context = getApplicationContext();

        // The lists are created before the listeners below, because the first keystroke clears
        // them and the query methods append to them.
        songPathResult = new ArrayList<>();
        videoPathResult = new ArrayList<>();
        songResult = new ArrayList<>();
        albumResult = new ArrayList<>();
        artistResult = new ArrayList<>();
        videoResult = new ArrayList<>();

        searchInput = findViewById(R.id.search_input);
        resultListView = findViewById(R.id.new_added_and_search_results);
        popSearch = findViewById(R.id.search_popbg);
        lens = findViewById(R.id.search_lens);

        // The lens starts hidden, tilted 45 degrees and at 20% scale, and grows into place once
        // the pop-up animation ends.
        popSearch.setSelected(true);
        lens.setAlpha(0);
        lens.setRotation(45);
        lens.setScaleX(0.2f);
        lens.setScaleY(0.2f);

        // Scales the pop-up horizontally from 30% to full width while its height stays fixed; the
        // set also fades it in from 0 to 1 over 300 ms.
        ScaleAnimation scale = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f, popSearch.getWidth()/2.0f, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        popSearch.startAnimation(animationSet);
        // When the pop-up animation ends, the lens fades in, grows from 0.2 to 1 and turns from 45
        // back to 0 degrees.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lens.animate().alpha(1).scaleY(1).scaleX(1).rotation(0)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change is a fresh search: the lists are emptied first, because the query
                // methods only append, so typing "lo" then "lov" shows only the "%lov%" matches.
                // Clearing the field binds an empty adapter so no stale rows remain.
                if(s.length() > 0){
                    songPathResult.clear();
                    songResult.clear();
                    try{
                        // Page 3 of the library pager selects a video search; any other page
                        // selects audio.
                        if(LibraryActivity.viewPager.getCurrentItem() == 3){
                            getVideoList(s.toString());
                        } else {
                            getSongList(s.toString());
                        }
                    } catch (Exception e){
                        getSongList(s.toString());
                    }

                } else {
                    songResult.clear();
                    songPathResult.clear();
                    songResultAdapter = new ArrayAdapter<>(context, R.layout.search_item, R.id.title_title,
                            songResult);
                    resultListView.setAdapter(songResultAdapter);
                    songResultAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try{
                    // A ViewPager made here has never been given pages, so its current item is 0
                    // and the tap takes the audio branch.
                    if(LibraryActivity.viewPager == null){
                        try{
                            LibraryActivity.viewPager = new ViewPager(getApplicationContext());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if(LibraryActivity.viewPager.getCurrentItem() == 3){
                        try{
                            // Any failure here is only logged, so the click still goes on to play
                            // the video.
                            VideoFragment.finishedHolder.setAlpha(0);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Fades any playing audio down over 700 ms, passing the saved treble and
                        // bass effect values, before a video starts.
                        if(EvePlayer.getPlayingState()) {
                            EvePlayer.volumeFade(EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"), 0,
                                    EvePlayer.tinyDB.getInt("BASS_VALUE_FX"), 0, 700);
                        }
                        VideoFragment.timerRunnable.run();
                        VideoFragment.controllerHolder.
                                setBackgroundResource(R.drawable.transient_transparent);
                        // The titles and paths come from songResult and songPathResult, because
                        // getVideoList fills those same lists.
                        VideoFragment.currentlyPlaying = songResult.get(position);
                        VideoFragment.clonedPosition = position;
                        VideoFragment.vidTit = VideoFragment.currentlyPlaying;
                        // The resume point is stored per video title; 0 is treated as no saved
                        // point, so that path plays from the start without seeking.
                        int last = MainActivity.mainactivityDB
                                .getInt("LastPlayedVideo" + VideoFragment.currentlyPlaying);
                        if (last != 0) {
                            // Nothing changes when the tapped index equals positionPlaying. This
                            // index counts rows in the search results, not in VideoFragment's own
                            // list.
                            if (VideoFragment.positionPlaying != position) {
                                VideoFragment.eveVideo.stopPlayback();
                                VideoFragment.eveVideo.setVideoPath(songPathResult.get(position));
                                VideoFragment.currentlyPath = songPathResult.get(position);
                                // Seeks to the saved point before start so playback resumes where
                                // it stopped.
                                VideoFragment.eveVideo.seekTo(last);
                                VideoFragment.firstPrev.setAlpha(1);
                                VideoFragment.lastNext.setAlpha(1);
                                VideoFragment.eveVideo.start();
                                VideoFragment.vidListMask.animate().alpha(1).setDuration(5000)
                                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                                VideoFragment.positionPlaying = position;
                                try{
                                    // Landscape video fills the width and wraps its height;
                                    // portrait fills the height and wraps its width; a square view
                                    // keeps its current layout.
                                    if(VideoFragment.eveVideo.getWidth() > VideoFragment.eveVideo.getHeight()) {
                                        VideoFragment.eveVideo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        VideoFragment.eveVideo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    } else if(VideoFragment.eveVideo.getWidth() < VideoFragment.eveVideo.getHeight()) {
                                        VideoFragment.eveVideo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        VideoFragment.eveVideo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else if (last == 0) {
                            if( VideoFragment.positionPlaying != position) {
                                try{
                                    VideoFragment.eveVideo.stopPlayback();
                                    VideoFragment.eveVideo.setVideoPath(songPathResult.get(position));
                                    VideoFragment.eveVideo.start();
                                    VideoFragment.vidListMask.animate().alpha(1).setDuration(5000)
                                            .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                                    VideoFragment.positionPlaying = position;
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    } else {
                        // Audio pick: the player's series is replaced by the entire current result
                        // list, so the next and previous tracks are the neighbouring search
                        // results.
                        EvePlayer.newSeries.clear();
                        EvePlayer.pathSeries.clear();
                        EvePlayer.nameSeries.clear();

                        EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                        EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                        // The result list and the tapped index are saved so the same series can be
                        // restored later under these keys.
                        EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", songPathResult);
                        EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", songResult);
                        EvePlayer.tinyDB.putInt("corps.ran.com.andysbazz.index", position);

                        // Copies, so the next keystroke's clear() leaves the player's series alone.
                        EvePlayer.pathSeries = new ArrayList<>(songPathResult);
                        EvePlayer.clickedIndex = position;
                        EvePlayer.currentPath = EvePlayer.pathSeries.get(position);
                        EvePlayer.nameSeries = new ArrayList<>(songResult);

                        // The NEW_LIST action tells EvePlayer to load the series and index set
                        // just above.
                        startService(new Intent(SearchMedia.this, EvePlayer.class)
                                .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.NEW_LIST"));
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        } );

        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                ArrayList<String> searchPaths, searchSongs;

                // Same null guard as the tap handler: a new pager reports item 0, which takes the
                // audio branch.
                if(LibraryActivity.viewPager == null){
                    LibraryActivity.viewPager = new ViewPager(getApplicationContext());
                }
                // On the video page a long press opens the video full screen instead of adding to
                // a playlist.
                if(LibraryActivity.viewPager.getCurrentItem() == 3) {
                    if(EvePlayer.getPlayingState()) {
                        EvePlayer.volumeFade(EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"), 0,
                                EvePlayer.tinyDB.getInt("BASS_VALUE_FX"), 0, 500);
                    }

                    // Passes the chosen file path and VideoFragment's current playback position as
                    // extras.
                    startActivity(new Intent(getApplicationContext(), FullScreenVideo.class)
                            .putExtra("receivedVideo", songPathResult.get(position))
                            .putExtra("videoPosition", VideoFragment.eveVideo.getCurrentPosition()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {

                    // Reads the saved playlist, appends the long-pressed title and path, and
                    // writes it back, so repeated long presses keep growing the saved list.
                    searchSongs = EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST");
                    searchPaths = EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST");

                    // Only the path is appended to the in-memory series; nameSeries is left as it
                    // is.
                    EvePlayer.pathSeries.add(songPathResult.get(position));

                    EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                    EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();

                    searchSongs.add(songResult.get(position));
                    searchPaths.add((songPathResult.get(position)));

                    EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", searchSongs);
                    EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", searchPaths);

                    try{
                        // Snackbar needs a view inside a suitable parent layout; if making it
                        // throws, a toast shows the same message.
                        Snackbar.make(view, "added to playlist...", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(SearchMedia.this, "added to playlist...", Toast.LENGTH_SHORT).show();
                    }
                }
                try{
                    // Selecting the whole query means the next key typed replaces it and starts a
                    // new search.
                    searchInput.selectAll();
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        try{
            // Asks for the soft keyboard on the search field; any failure is only logged.
            inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests audio titles and paths newest first by DATE_ADDED and appends every row to the
     * result lists, counting them in limit. The adapter is replaced and the "added" toast shown
     * only when fewer than 50 rows were appended.
     */
    private void getRecentList(){
        String[] projection = {
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA
        };

        String where = MediaStore.MediaColumns.TITLE + " LIKE ?";

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        int limit = 0;
        if (cursor != null && cursor.moveToFirst()) {

            int namei = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int pathi = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                String path = cursor.getString(pathi);
                String name = cursor.getString(namei);
                songResult.add(name);
                songPathResult.add(path);
                limit ++;
            } while (cursor.moveToNext());
        }
        if(limit < 50) {
            songResultAdapter = new ArrayAdapter<>(context, R.layout.search_item, R.id.title_title,
                    songResult);
            resultListView.setAdapter(songResultAdapter);

            songResultAdapter.notifyDataSetChanged();
            Toast.makeText(context, "added", Toast.LENGTH_SHORT).show();
        }
    }

    // needs to be run to limit results based on keys pressed
    private void getSongList(String likeThis){
        String[] projection = {
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA
        };

        String where = MediaStore.MediaColumns.TITLE + " LIKE ?";

        // Wrapping the typed text in % matches it anywhere in the title: "ove" matches "Love Song"
        // and "Groove". Passing it as a bound argument keeps quotes in the text from changing the
        // SQL.
        String[] whereParams = new String[]{"%" + likeThis + "%"};

        // Results come back sorted by title, so list positions follow alphabetical order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, whereParams, MediaStore.Audio.Media.TITLE + " ASC");

        // moveToFirst is false for an empty result; the lists then stay empty and an empty adapter
        // is still bound below.
        if (cursor != null && cursor.moveToFirst()) {

            int namei = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int pathi = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                String path = cursor.getString(pathi);
                String name = cursor.getString(namei);
                songResult.add(name);
                songPathResult.add(path);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, after its rows have been copied into the lists.
        if (cursor != null) {
            cursor.close();
        }
        // A new adapter over songResult is bound on every call, so the list view always shows the
        // lists as they stand after this query.
        songResultAdapter = new ArrayAdapter<>(context, R.layout.search_item, R.id.title_title,
                songResult);
        resultListView.setAdapter(songResultAdapter);

        songResultAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as getSongList but against the video table; the rows go into songResult and
     * songPathResult, which the click handlers read.
     */
    private void getVideoList(String search){
        String[] projection = {
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA
        };

        String where = MediaStore.MediaColumns.TITLE + " LIKE ?";

        // The same %-wrapped bound argument as the audio search, so typed text matches anywhere in
        // a video title.
        String[] whereParams = new String[]{"%" + search + "%"};

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereParams, MediaStore.Audio.Media.TITLE + " ASC");

        if (cursor != null && cursor.moveToFirst()) {

            int namei = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int pathi = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                String path = cursor.getString(pathi);
                String name = cursor.getString(namei);
                songResult.add(name);
                songPathResult.add(path);
            } while (cursor.moveToNext());
        }
        // Closed after the rows have been copied, just as in getSongList.
        if (cursor != null) {
            cursor.close();
        }
        // Rebinding here lets a video search replace whatever audio results the list showed
        // before.
        songResultAdapter = new ArrayAdapter<>(context, R.layout.search_item, R.id.title_title,
                songResult);
        resultListView.setAdapter(songResultAdapter);

        songResultAdapter.notifyDataSetChanged();
    }
}
