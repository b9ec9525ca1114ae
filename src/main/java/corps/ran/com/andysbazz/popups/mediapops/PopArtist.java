/*
 * Shows a popup listing the music tracks by one artist, looked up in the MediaStore by the
 * artistViewArtist extra. onCreate starts an AsyncTask that fills the parallel keysPaths and
 * keysTitles lists off the main thread, then binds the titles to the list. A tap replaces the
 * shared EvePlayer queue with these tracks, starting at the tapped row, and starts the service. A
 * long press appends one track. On first creation a pre-draw listener scales and moves the popup
 * in from the rectangle given by the artistView extras.
 */
package corps.ran.com.andysbazz.popups.mediapops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import app.billing2.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PopArtist extends AppCompatActivity {

    public ListView albumsAndSongs;

    public HashMap<String, String> cells;

    public ArrayList<View> cellsArrayList;

    public Bundle bundle;

    public ArrayList<HashMap<String, String>> songsNpaths;
    /**
     * Parallel lists: index i in each describes the same track. They are created with the
     * activity, so each popup starts empty and getSongList only appends to them.
     */
    public ArrayList<String > keysPaths = new ArrayList<>();
    public ArrayList<String > keysTitles = new ArrayList<>();


    /**
     * The adapter is null until onPostExecute binds it to keysTitles.
     */
    public ArrayAdapter poppedAdapter;

    public int leftDelta, topDelta;
    public float widthScale, heightScale;

    public FrameLayout poppedLayout;


    /**
     * Queries external audio for rows whose ARTIST equals includeTheseArtists, sorted by TRACK.
     * For each row flagged as music, with a path and a positive duration, it appends "title •
     * duration" to keysTitles and the path to keysPaths. It runs on the worker thread, and its
     * results go into those fields, not into the returned list.
     */
    @SuppressLint({"Range", "StaticFieldLeak"})
    private ArrayList<HashMap<String, String>> getSongList(String includeTheseArtists) {

        ArrayList<HashMap<String, String>> songList = new ArrayList<>();
        songsNpaths = new ArrayList<HashMap<String, String>>();
        songsNpaths.clear();

        MediaUtils utilities = new MediaUtils();

        String songtitle, songduration, songpath;
        String[] STAR = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE};
        // The artist name is passed as a selection argument, so quotes in a name cannot break the
        // query.
        String ARTISTPLACEHOLDER = MediaStore.Audio.Media.ARTIST + "=?";
        String[] ARTISTtoFind = {includeTheseArtists};
        String songSORTORDER = MediaStore.Audio.Media.TRACK;
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, STAR, ARTISTPLACEHOLDER, ARTISTtoFind, songSORTORDER);

        if (cursor != null) {
            // An empty result skips the loop, and the popup shows an empty list.
            if (cursor.moveToFirst()) {
                int songData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int songisMusic = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);

                do {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    int isMusic = cursor.getInt(songisMusic);

                    // Skipped rows add to neither list, which keeps the two lists aligned with the
                    // list rows.
                    if (isMusic != 0 && filePath != null && cursor.getInt(durationColumn) > 0) {
                        songpath = cursor.getString(songData);
                        songtitle = cursor.getString(titleColumn);
                        songduration = utilities.milliSecondsToTimer(cursor.getLong(durationColumn));

                        keysTitles.add(songtitle + " \u2022 " + songduration);
                        keysPaths.add(songpath);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when the query returned one.
            cursor.close();
        }
        return songList;
    }

    /**
     * The pivot is at the centre, and the start offsets are half of the deltas. Integer division
     * truncates toward zero, so a leftDelta of 60 starts at 30 and -61 starts at -30. The popup
     * then grows back to full size and opacity over 300 ms.
     */
    private void runEnterAnimation(){
        poppedLayout.setPivotX(poppedLayout.getWidth()/2);
        poppedLayout.setPivotY(poppedLayout.getHeight()/2);
        poppedLayout.setScaleX(widthScale);
        poppedLayout.setScaleY(heightScale);
        poppedLayout.setTranslationX(leftDelta/2);
        poppedLayout.setTranslationY(topDelta/2);
        poppedLayout.setAlpha(0);

        poppedLayout
                .animate()
                .setDuration(300)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @SuppressLint({"RestrictedApi", "StaticFieldLeak"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_artist);

        albumsAndSongs = findViewById(R.id.songs_from_artists);

        poppedLayout = findViewById(R.id.popped_artist);

        songsNpaths = new ArrayList<HashMap<String, String>>();
        cellsArrayList = new ArrayList<View>();
        cells = new HashMap<String, String>();

        bundle = getIntent().getExtras();

        // The query runs on the worker thread. The adapter and the animation are set up in
        // onPostExecute on the main thread.
        new AsyncTask() {
            @Override
            public Object doInBackground(Object... objects) {
                getSongList(bundle.getString("artistViewArtist"));
                return null;
            }
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);

                // The adapter wraps keysTitles directly, so row positions match indexes in
                // keysPaths.
                poppedAdapter =
                        new ArrayAdapter<String>(getApplicationContext(),
                                R.layout.pop_list_text, R.id.pop_text, keysTitles);
                albumsAndSongs.setAdapter(poppedAdapter);

                // The list slides down 30 px while fading in, over 800 ms.
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, -30.0f, 0.0f);
                AlphaAnimation anim2 = new AlphaAnimation( 0, 1);
                final AnimationSet s = new AnimationSet(true);
                s.addAnimation(anim2);
                s.addAnimation(anim);
                s.setDuration(800);
                s.setInterpolator(new AccelerateDecelerateInterpolator());
                albumsAndSongs.startAnimation(s);
            }
        }.execute();

        // A tap makes this artist's tracks the new queue, both in memory and in the saved lists.
        albumsAndSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Old series are cleared before pathSeries and nameSeries are set to copies of
                // keysPaths and keysTitles, so clearing them afterwards leaves this popup's lists.
                EvePlayer.newSeries.clear();
                EvePlayer.pathSeries.clear();
                EvePlayer.nameSeries.clear();

                EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();

                EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", keysPaths);
                EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", keysTitles);

                // The tapped position is saved under the index key alongside the lists.
                EvePlayer.tinyDB.putInt("corps.ran.com.andysbazz.index", position);

                EvePlayer.pathSeries = new ArrayList<>(keysPaths);
                EvePlayer.clickedIndex = position;
                // currentPath is taken from the fresh copy at the tapped position.
                EvePlayer.currentPath = EvePlayer.pathSeries.get(EvePlayer.clickedIndex);
                EvePlayer.nameSeries = new ArrayList<>(keysTitles);

                // The queue fields are assigned before the service start is requested with the
                // NEW_LIST action.
                startService(new Intent(PopArtist.this, EvePlayer.class).setAction(
                        "corps.ran.com.andysbazz.utilitiesandtools.action.NEW_LIST"));

            }
        });

        albumsAndSongs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {

                // A long press appends the row's path to the live queue only.
                EvePlayer.pathSeries.add(keysPaths.get(position));

                // The stored name and path lists are read, the row's values are appended, and both
                // are written back.
                ArrayList<String> getTitle = EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST");
                ArrayList<String> getPath = EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST");

                EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();

                getTitle.add(keysTitles.get(position));
                getPath.add(keysPaths.get(position));

                EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", getTitle);
                EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", getPath);

                Snackbar.make(view, "added to playlist...", Snackbar.LENGTH_SHORT).show();

                // The notification is refreshed with the play or the pause action, depending on
                // whether EvePlayer reports it is playing.
                if(EvePlayer.getPlayingState()) {
                    EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);
                }
                else {
                    EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);
                }

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // These values are the screen rectangle of the view that opened this popup.
        final int top = bundle.getInt("artistViewTop");
        final int left = bundle.getInt("artistViewLeft");
        final int width = bundle.getInt("artistViewWidth");
        final int height = bundle.getInt("artistViewHeight");
        bundle.getInt("artistViewOrientation");

        // This is skipped when the activity is recreated, so the animation plays only once.
        if (savedInstanceState == null) {
            poppedLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself before measuring, so it runs for one
                            // frame only.
                            poppedLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Figure out where the thumbnail and full size versions are, relative
                            // to the screen and each other
                            int[] screenLocation = new int[2];
                            poppedLayout.getLocationOnScreen(screenLocation);
                            // Each delta is the launching rectangle's position minus the popup's
                            // on-screen position.
                            leftDelta = left - screenLocation[0];
                            topDelta = top - screenLocation[1];
                            // Scale factors to make the large version the same size as the thumbnail
                            widthScale = (float) width / poppedLayout.getWidth();
                            heightScale = (float) height / poppedLayout.getHeight();
                            runEnterAnimation();
                            return true;
                        }
                    });
        }

    }
}
