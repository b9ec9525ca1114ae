/*
 * Shows a popup listing the music tracks of one album, looked up in the device MediaStore by the
 * album title passed as the clickedTitle extra. onCreate binds the views and starts an AsyncTask
 * that fills the parallel titles and paths lists off the main thread, then binds them to the list
 * and shows the song count. A tap on a row replaces the shared EvePlayer queue with this album,
 * starting at that row, and starts the service. A long press appends one track to the queue, and
 * touching the art appends the whole album. On first creation a pre-draw listener measures the
 * popup and grows it out of the screen rectangle given by the view extras.
 */
package corps.ran.com.andysbazz.popups.mediapops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import app.billing2.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PopAlbum extends AppCompatActivity {

    public LinearLayout poppedAlbum;

    /**
     * Parallel lists: index i in titles and index i in paths describe the same track. They are
     * filled only by getSongList and read by list position in every click handler.
     */
    public ArrayList<String> titles, paths;
    public ArrayList<HashMap<String, String>> titlesAndPathsPack;

    public TextView poppedTitle, poppedAlbumName;

    public ImageView artWork;

    /**
     * Offsets in pixels from the popup's on-screen corner to the launching rectangle, and the size
     * ratios between the two, all set in onPreDraw before runEnterAnimation reads them.
     */
    public int leftDelta, topDelta;
    public float widthScale, heightScale;

    /**
     * Stays null until onPostExecute, so the art touch listener uses it as a sign that loading has
     * finished.
     */
    public ArrayAdapter poppedAdapter;

    public ListView poppedListView;

    public MediaUtils utilities;

    public HashMap<String, String> titlesAndPaths;

    public int quantity;

    /**
     * Queries external audio for rows whose ALBUM equals byThisAlbum, sorted by TRACK. For each
     * row that is flagged as music, has a path and has a positive duration, it appends "title •
     * duration" to titles and the file path to paths. It runs on the AsyncTask worker thread, and
     * its results go into those fields rather than into the returned list.
     */
    @SuppressLint({"Range", "StaticFieldLeak"})
    private ArrayList<HashMap<String, String>> getSongList(String byThisAlbum) {

        ArrayList<HashMap<String, String>> songList = new ArrayList<>();
        HashMap<String, String> song = new HashMap<String, String>();
        // titlesAndPathsPack is replaced with a new list on every call.
        titlesAndPathsPack = new ArrayList<HashMap<String, String>>();
        titlesAndPathsPack.clear();

        String songtitle, songduration, songpath;
        String[] STAR = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE};
        // The album name goes in as a selection argument for the "?" placeholder, so quotes or
        // other SQL characters in a name are treated as data.
        String ALBUMPLACEHOLDER = MediaStore.Audio.Media.ALBUM + "=?";
        String[] ALBUMtoFind = {byThisAlbum};
        String albumSORTORDER = MediaStore.Audio.Media.TRACK;
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, STAR, ALBUMPLACEHOLDER, ALBUMtoFind, albumSORTORDER);

        if (cursor != null) {
            // moveToFirst is false for an empty result, so nothing is appended. The list then has
            // no rows, and the count text reads "Artist • 0 Song".
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int songData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int songisMusic = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);

                do {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    int isMusic = cursor.getInt(songisMusic);

                    // A row with IS_MUSIC 0 or duration 0 is skipped whole. Titles and paths are
                    // only ever appended together, so their positions stay aligned with the list
                    // rows.
                    if (isMusic != 0 && filePath != null  && cursor.getInt(durationColumn) > 0) {
                        songpath = cursor.getString(songData);
                        songtitle = cursor.getString(titleColumn);
                        songduration = utilities.milliSecondsToTimer(cursor.getLong(durationColumn));

                        // The separator is U+2022, a bullet, and the duration text comes from
                        // MediaUtils.
                        titles.add(songtitle + " \u2022 " + songduration);
                        paths.add(songpath);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when the query returned one; a null cursor leaves both
            // lists empty.
            cursor.close();
        }
        return songList;
    }

    /**
     * The pivot is at the top-left, so scaling lines up with the translation to the launching
     * rectangle's left and top. For example, a 200 px wide rectangle and an 800 px wide popup give
     * widthScale 0.25. The popup starts that small, at that spot and transparent, then returns to
     * full size, position and opacity over 300 ms.
     */
    private void runEnterAnimation(){
        poppedAlbum.setPivotX(0);
        poppedAlbum.setPivotY(0);
        poppedAlbum.setScaleX(widthScale);
        poppedAlbum.setScaleY(heightScale);
        poppedAlbum.setTranslationX(leftDelta);
        poppedAlbum.setTranslationY(topDelta);
        poppedAlbum.setAlpha(0);
        poppedAlbum
                .animate()
                .setDuration(300)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_album);

        // The launching intent must carry extras, because bundle is used below without a null
        // check.
        Bundle bundle = getIntent().getExtras();

        utilities = new MediaUtils();

        // The lists are created before the AsyncTask starts, because the worker appends to them.
        titlesAndPathsPack = new ArrayList<HashMap<String, String>>();
        titlesAndPaths = new HashMap<String, String>();

        titles = new ArrayList<>();
        paths = new ArrayList<>();

        poppedAlbum = findViewById(R.id.popped_album);

        poppedListView = findViewById(R.id.songs_from_popped);
        artWork = findViewById(R.id.popped_image_art);

        poppedTitle = findViewById(R.id.popped_album_title);
        poppedAlbumName = findViewById(R.id.popped_album_artist);

        poppedTitle.setText(bundle.getString("clickedTitle"));

        // Layout params are in pixels, so the art is fixed at 300 by 300 pixels whatever the
        // screen density.
        artWork.getLayoutParams().height = 300;
        artWork.getLayoutParams().width = 300;

        // The image is the static LibraryUpdater.bitImageArt, not anything from the intent, and it
        // is loaded through Glide with LibraryActivity.context.
        Glide.with(LibraryActivity.context).load(LibraryUpdater.bitImageArt).into(artWork);

        // add all songs
        artWork.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on the first touch event rather than a completed click. The album is
                // appended to the current queue and the activity closes at once. Until the adapter
                // is set in onPostExecute the lists are still being filled, so the touch is ignored.
                if (poppedAdapter == null) {
                    return false;
                }
                // The album is appended to the live path queue. The saved playlist is then
                // rewritten from the whole pathSeries, while the saved name list has this album's
                // titles appended to whatever was stored.
                EvePlayer.pathSeries.addAll(paths);
                EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", EvePlayer.pathSeries);
                ArrayList<String> names = EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST");
                names.addAll(titles);
                EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", names);
                Toast.makeText(PopAlbum.this,
                        "All added to playlist...", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        });

        // doInBackground runs the query off the main thread. onPostExecute runs on the main
        // thread, so it is the place that touches views.
        new AsyncTask() {
            @Override
            public Object doInBackground(Object... objects) {
                getSongList(bundle.getString("clickedTitle"));
                return null;
            }
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The adapter wraps the titles list itself. Setting this field also turns on the
                // art touch action.
                poppedAdapter =
                        new ArrayAdapter<String>(getApplicationContext(), R.layout.pop_list_text, R.id.pop_text, titles);
                poppedListView.setAdapter(poppedAdapter);

                quantity = titles.size();
                // For example, one track gives "Artist • 1 Song" and twelve give "Artist • 12
                // Songs".
                if(quantity > 1)
                    poppedAlbumName.setText(bundle.getString("viewArtist") + " \u2022 " + quantity + " Songs");
                else
                    poppedAlbumName.setText(bundle.getString("viewArtist") + " \u2022 " + quantity + " Song");

                // The list slides down from 30 px above its place while fading in, over 800 ms.
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, -30.0f, 0.0f);
                AlphaAnimation anim2 = new AlphaAnimation( 0, 1);
                final AnimationSet s = new AnimationSet(true);
                s.addAnimation(anim2);
                s.addAnimation(anim);
                s.setDuration(800);
                s.setInterpolator(new AccelerateDecelerateInterpolator());
                poppedListView.startAnimation(s);
            }
        }.execute();

        poppedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The old series are cleared before the assignments below. Those assignments take
                // copies of this activity's paths and titles, so clearing the series later, as the
                // next tap does, leaves this list alone.
                EvePlayer.newSeries.clear();
                EvePlayer.pathSeries.clear();
                EvePlayer.nameSeries.clear();

                // The saved playlist and name list become this album's lists, and the tapped
                // position is saved under the index key.
                EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();

                EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", paths);
                EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", titles);

                EvePlayer.tinyDB.putInt("corps.ran.com.andysbazz.index", position);

                // The tapped position indexes the new copy, so currentPath is the path shown on
                // that row.
                EvePlayer.pathSeries = new ArrayList<>(paths);
                EvePlayer.clickedIndex = position;
                EvePlayer.currentPath = EvePlayer.pathSeries.get(EvePlayer.clickedIndex);
                EvePlayer.nameSeries = new ArrayList<>(titles);

                // All the static queue fields are set before the service start is requested with
                // the NEW_LIST action.
                startService(new Intent(PopAlbum.this, EvePlayer.class).setAction(
                        "corps.ran.com.andysbazz.utilitiesandtools.action.NEW_LIST"));
            }
        });

        poppedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {

                // A long press appends a single track to the live queue without changing what is
                // playing.
                EvePlayer.pathSeries.add(paths.get(position));

                // The stored lists are read, the row's title and path are appended, and both are
                // written back under the same keys.
                ArrayList<String> getTitle = EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST");
                ArrayList<String> getPath = EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST");

                EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                EvePlayer.tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();

                getTitle.add(titles.get(position));
                getPath.add(paths.get(position));

                EvePlayer.tinyDB.putListString("LAST_SAVED_NAMELIST", getTitle);
                EvePlayer.tinyDB.putListString("LAST_SAVED_PLAYLIST", getPath);

                // Snackbar.make throws IllegalArgumentException when it finds no suitable parent
                // view. In that case the same message is shown as a Toast instead.
                try {
                    Snackbar.make(view, "added to playlist...", Snackbar.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(PopAlbum.this,
                            "added to playlist...", Toast.LENGTH_SHORT).show();
                }

                // The notification is refreshed with the play or the pause action, chosen from the
                // current playing state.
                if(EvePlayer.getPlayingState()) {
                    EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);
                }
                else {
                    EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // These values are the launching view's screen rectangle, which the enter animation starts
        // from.
        final int top = bundle.getInt("viewTop");
        final int left = bundle.getInt("viewLeft");
        final int width = bundle.getInt("viewWidth");
        final int height = bundle.getInt("viewHeight");
        bundle.getInt("viewOrientation");


        // This runs only on first creation, so recreating the activity, for example after
        // rotation, does not replay the enter animation.
        if (savedInstanceState == null) {
            poppedAlbum.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself at once, so it runs only for the first
                            // frame. Returning true lets that frame draw.
                            poppedAlbum.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Figure out where the thumbnail and full size versions are, relative
                            // to the screen and each other
                            int[] screenLocation = new int[2];
                            poppedAlbum.getLocationOnScreen(screenLocation);
                            // For example, a thumbnail at left 100 and a popup at screen x 40 give
                            // leftDelta 60.
                            leftDelta = left - screenLocation[0];
                            topDelta = top - screenLocation[1];
                            // Scale factors to make the large version the same size as the thumbnail
                            widthScale = (float) width / poppedAlbum.getWidth();
                            heightScale = (float) height / poppedAlbum.getHeight();
                            runEnterAnimation();
                            return true;
                        }
                    });
        }

    }
}
