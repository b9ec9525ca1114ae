/*
 * Builds the media library behind the library screen as a started Service. Each start compares the
 * device's MediaStore audio and video row counts with counts saved in PrefStore, then either
 * reloads songs, albums, artists and videos from the app's databases or empties those tables and
 * rescans MediaStore with one AsyncTask per category. Each task fills a static list in the
 * background and, in onPostExecute, attaches a new adapter and click listeners to the matching
 * fragment's static view. The listeners hand songs to EvePlayer's static queue and saved playlist,
 * or open PopAlbum, PopArtist or FullScreenVideo. Static fields need onCreate to have run first.
 */
package corps.ran.com.andysbazz.services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.FullScreenVideo;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.popups.mediapops.PopAlbum;
import corps.ran.com.andysbazz.popups.mediapops.PopArtist;

import app.ui.adapter.AlbumAdapter;
import app.ui.adapter.ArtistAdapter;
import app.ui.adapter.SongListAdapter;
import app.ui.adapter.VideoAdapter;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.SongFragment;
import app.ui.fragment.VideoFragment;
import app.model.AlbumInfo;
import app.model.ArtistCounts;
import app.model.SongItem;
import app.model.SongDetails;
import app.welcome.LibraryBuildFragment;
import app.welcome.AudioConfigFragment;
import app.billing2.AlbumDatabase;
import app.billing2.ArtistDatabase;
import app.billing2.MediaDatabase;
import app.billing2.VideoDatabase;
import app.billing2.PrefStore;
import app.billing2.MediaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most state is static, so activities, fragments and EvePlayer reach the lists, views and database
 * helpers through the class itself; each new instance overwrites these statics in onCreate and
 * onStartCommand.
 */
public class LibraryUpdater extends Service
{
    public MediaUtils utils;
    public String albumAlbums, songSongs;
    /**
     * Keys of the saved song and video counts; the code below writes the same keys as literal
     * strings, so a renamed key must be changed in both places.
     */
    public final String VIDEO_NUMBER = "VIDEO_NUMBER", SONGS_NUMBER = "SONGS_NUMBER";
    public ArrayList<String> singleSongList, singleAlbumList, singleArtistList, singleVideoList;
    /**
     * Song paths and titles in the same row order as songsList; the song click listeners index
     * sspaths and sstitles with the list position they receive, so all three must stay aligned.
     */
    public static ArrayList<String> songsPathsArray, sspaths, sstitles;
    public PrefStore tinyDB;
    public ArtistAdapter artistAdapter;
    /**
     * Each of these task fields is set to null by its own task's onPostExecute, and onStartCommand
     * or manualUpdate creates a fresh instance before every execute.
     */
    public ArtistLoadTask artistAsync;
    public AlbumLoadTask albumAsync;
    public SongLoadTask songAsync;
    /**
     * Decode options whose inBitmap is set in onStartCommand to the preallocated songBMP, albumBMP
     * or videoBMP, so a decode with them writes into that bitmap.
     */
    public static BitmapFactory.Options songOptions, albumOptions, videoOptions;
    /**
     * songBMP and albumBMP are recycled by stopUpdater; the shared bitmap is overwritten on every
     * artist row and every video row and is recycled there too.
     */
    public static Bitmap songBMP, albumBMP, bitmap;
    /**
     * artistTitle holds the name of the last clicked artist; stillFetching is "started" after
     * onCreate and becomes "done" when VideoLoadTask finishes.
     */
    public static String artistTitle, stillFetching = "";
    public String sngs;
    /**
     * Last intent passed to onStartCommand; stopUpdater passes it to stopService to end the
     * service.
     */
    public static Intent updateIntent;
    public VideoLoadTask videoAsync;
    public static Bitmap videoBMP;
    public static Uri bitImageArt;
    /**
     * Of these, videoPos is set here, to the position of the last clicked video row.
     */
    public static int height, videoPos, width, x, y;
    /**
     * lastClickedCell is the grid cell most recently clicked in the album or artist view, saved
     * before the popup opens.
     */
    public static View view1, lastClickedCell;

    public final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    public static ContentResolver contentResolver;
    /**
     * Backing lists of the four adapters; a scan adds to them and a database reload replaces them,
     * so an adapter shows whichever list object was current when it was built.
     */
    public static ArrayList<SongItem> songsList;
    public static ArrayList<AlbumInfo> albumList;
    public static ArrayList<ArtistCounts> artistList;
    public static ArrayList<SongDetails> videoList;

    /**
     * Application context saved in onCreate; static methods such as currentSongNumber query
     * through it, so they fail with a NullPointerException before any instance has been created.
     */
    public static Context context;
    /**
     * One helper per table: albums, artists, songs and videos. They are created in onCreate and
     * shared through these static fields.
     */
    public static  AlbumDatabase dbHelperAlbum;

    public static ArtistDatabase dbHelperArtist;
    public static MediaDatabase dbHelperSong;
    public static VideoDatabase dbHelperVideo;
    public AlbumAdapter albumAdapter;
    /**
     * Both are set to this instance in onCreate and again in onStartCommand; stopUpdate stops
     * runningService and stopUpdater stops through updateService.
     */
    public static Service updateService, runningService;
    /**
     * destroyed starts true before any instance exists and started starts false; finishedUpdate
     * becomes true after VideoLoadTask or the artist reload from the database finishes.
     */
    public static boolean destroyed = true, started, finishedUpdate;

    /**
     * Scratch values for the album row getAlbumList is reading; each row overwrites them.
     */
    public long newId;
    public String newAlbum;
    public String newArtist;
    public int newCount;
    /**
     * Options for video thumbnails; onCreate sets inSampleSize to 1, so thumbnails decode at full
     * size before scaling.
     */
    public final BitmapFactory.Options options = new BitmapFactory.Options();

    /**
     * nameList and pathList start as the saved playlist and are cleared and refilled by
     * getNameAndPaths; titles and paths are reset on each start and only grow as getNameAndPaths
     * appends.
     */
    public ArrayList<String> titles, paths, nameList, pathList;
    public SongListAdapter songAdapter;
    public VideoAdapter videoAdapter;

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Runs once per instance before the first onStartCommand. It replaces the static lists,
     * database helpers and tasks with new ones, so an instance the system recreates starts from
     * empty lists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        started = true;
        updateService = this;
        runningService = this;
        context = getApplicationContext();
        utils = new MediaUtils();
        tinyDB = new PrefStore(context);
        songsList = new ArrayList<>();
        sspaths = new ArrayList<>();
        sstitles = new ArrayList<>();
        songsPathsArray = new ArrayList<>();
        albumList = new ArrayList<>();
        artistList = new ArrayList<>();
        videoList = new ArrayList<>();
        singleSongList = new ArrayList<>();
        singleAlbumList = new ArrayList<>();
        singleArtistList = new ArrayList<>();
        singleVideoList = new ArrayList<>();
        dbHelperSong = new MediaDatabase(context);
        dbHelperAlbum = new AlbumDatabase(context);
        dbHelperArtist = new ArtistDatabase(context);
        dbHelperVideo = new VideoDatabase(context);
        // These task instances may be replaced in onStartCommand before they run, since an
        // AsyncTask can execute only once.
        albumAsync = new AlbumLoadTask();
        songAsync = new SongLoadTask();
        artistAsync = new ArtistLoadTask();
        videoAsync = new VideoLoadTask();
        stillFetching = "started";
        // A sample size of 1 means no subsampling: the full-size thumbnail is decoded and then
        // scaled in getVideoList.
        options.inSampleSize = 1;
    }

    /**
     * Only flips the two flags; the static lists, views and bitmaps stay in place and are released
     * by stopUpdater, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        started = false;
    }

    /**
     * Runs on the main thread for every start. A MANUAL_UPDATE action first runs manualUpdate;
     * then the three reusable bitmaps are prepared, and the audio and video libraries are each
     * reloaded from the databases or rescanned, depending on whether the MediaStore count equals
     * the saved one. Returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        started = true;
         // After a sticky restart the intent is null, and an intent without an action returns null
         // from getAction; both throw a NullPointerException that the catch prints, so only a
         // MANUAL_UPDATE action reaches manualUpdate.
         try
         {
             if (intent.getAction().equals("MANUAL_UPDATE"))
             {
                 manualUpdate();
             }
         } catch (Exception e){e.printStackTrace();}
        destroyed = false;
        updateService = this;
        runningService = this;
        updateIntent = intent;
        // getNameAndPaths clears and refills these two lists when an album or artist is
        // long-clicked.
        nameList = tinyDB.getListString("LAST_SAVED_NAMELIST");
        pathList = tinyDB.getListString("LAST_SAVED_PLAYLIST");
        // Each of the three options gets the same two-step setup: a bounds-only decode of the
        // placeholder drawable, then a full decode into a preallocated ARGB_8888 bitmap given as
        // inBitmap, so the shared bitmap holds the placeholder's pixels.
        LibraryUpdater.songOptions = new BitmapFactory.Options();
        LibraryUpdater.albumOptions = new BitmapFactory.Options();
        LibraryUpdater.videoOptions = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeResource reads only the image size into the options
        // and returns no bitmap.
        LibraryUpdater.songOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.songOptions);
        // 180 x 180 pixels at 4 bytes each is 129,600 bytes, allocated once and reused by every
        // decode that passes songOptions.
        LibraryUpdater.songBMP = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        LibraryUpdater.songOptions.inJustDecodeBounds = false;
        // If the drawable cannot be decoded into this bitmap, BitmapFactory throws
        // IllegalArgumentException, which the catch below prints and ignores, leaving songBMP
        // blank.
        LibraryUpdater.songOptions.inBitmap = LibraryUpdater.songBMP;
        LibraryUpdater.songOptions.inSampleSize = 1;
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.songOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LibraryUpdater.albumOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.albumOptions);
        // 300 x 300 pixels at 4 bytes each is 360,000 bytes for the album bitmap.
        LibraryUpdater.albumBMP = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        LibraryUpdater.albumOptions.inJustDecodeBounds = false;
        LibraryUpdater.albumOptions.inBitmap = LibraryUpdater.albumBMP;
        LibraryUpdater.albumOptions.inSampleSize = 1;
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.albumOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LibraryUpdater.videoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.videoOptions);
        // 135 x 90 matches the size getVideoList scales thumbnails to; at 4 bytes a pixel that is
        // 48,600 bytes.
        LibraryUpdater.videoBMP = Bitmap.createBitmap(135, 90, Bitmap.Config.ARGB_8888);
        LibraryUpdater.videoOptions.inJustDecodeBounds = false;
        LibraryUpdater.videoOptions.inBitmap = LibraryUpdater.videoBMP;
        LibraryUpdater.videoOptions.inSampleSize = 1;
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.screenshotscreenshot, LibraryUpdater.videoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuild the audio library only when the device's song count changed
        if (currentSongNumber()==tinyDB.getInt("SONGS_NUMBER"))
        {
            // Counts match: songs, albums and artists are read back from the database tables, and
            // MediaStore is not scanned.
            fetchSongLibraryFromDatabase();
        }
        else {
            try {
                // Skipped while the welcome screens are open; otherwise a Snackbar is shown on the
                // library's tab layout, and if that throws, a Toast through the running service is
                // shown instead.
                if (WelcomeActivity.welcomeContext == null) {try {Snackbar.make(LibraryActivity.tabLayout, getResources().getString(R.string.updating_library), Snackbar.LENGTH_LONG).show();} catch (Exception e) {e.printStackTrace();Toast.makeText(runningService, getResources().getString(R.string.updating_library), Toast.LENGTH_SHORT).show();} }
            } catch (Exception e){
            }
            // The indicator is hidden by the video path's onPostExecute, not by any audio task.
            if (LibraryActivity.libraryLoading!= null)
            {
                LibraryActivity.libraryLoading.smoothToShow();
            }
            try {
                // The tables are emptied before the scans because the scans only add rows; a
                // failed delete is printed and the scans still run.
                dbHelperSong.deleteAllMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dbHelperAlbum.deleteAllMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dbHelperArtist.deleteAllMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each run needs new tasks (a task runs once) and new lists (the scans only add).
            songsList = new ArrayList<>(); songsPathsArray = new ArrayList<>(); sspaths = new ArrayList<>(); sstitles = new ArrayList<>(); albumList = new ArrayList<>(); artistList = new ArrayList<>();
            songAsync = new SongLoadTask(); albumAsync = new AlbumLoadTask(); artistAsync = new ArtistLoadTask();
            try {
                // execute queues the three tasks in this order; if execute throws, for example
                // IllegalStateException for a task that already ran, cancel is tried and the next
                // task is still started.
                songAsync.execute();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    songAsync.cancel(true);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            try {
                albumAsync.execute();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    albumAsync.cancel(true);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            try {
                artistAsync.execute();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    artistAsync.cancel(true);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }

        // Fresh lists on each start; getNameAndPaths appends every long-clicked album's or
        // artist's tracks to them.
        titles = new ArrayList<>();
        paths = new ArrayList<>();

        // Rebuild the video library only when the device's video count changed
        if (currentVideoNumber()==tinyDB.getInt("VIDEO_NUMBER"))
        {
            // Counts match: the video list is read back from the video table, thumbnails included,
            // without scanning MediaStore.
            fetchVideoLibraryFromDatabase();
        }
        else
        {
            if (LibraryActivity.libraryLoading!= null)
            {
                LibraryActivity.libraryLoading.smoothToShow();
            }

            try
            {
                // Only the video table is emptied here; the audio tables are handled by the
                // song-count check above.
                dbHelperVideo.deleteAllMedia();
            } catch (Exception e) {e.printStackTrace();}

            // The video list and task are renewed here for the same reasons as the audio ones
            // above.
            videoList = new ArrayList<>(); videoAsync = new VideoLoadTask();
            try
            {
                // The video task is queued after any audio tasks started above; its onPostExecute
                // hides the loading indicator and sets stillFetching and finishedUpdate.
                videoAsync.execute();
            } catch (Exception e)
            {
                e.printStackTrace();
                try {videoAsync.cancel(true);} catch (Exception x){x.printStackTrace();}
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }


    /**
     * Opens the content at url, decodes it with the given options and closes the stream.
     * openInputStream throws FileNotFoundException when the URI cannot be opened, and decodeStream
     * returns null when the data is not a decodable image.
     */
    public static final Bitmap getBitmap(ContentResolver cr, Uri url, BitmapFactory.Options options) throws IOException
    {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * Queries audio rows whose ARTIST or ALBUM equals selectArgs[0], sorted by track number, and
     * adds a map with SONG and PATH keys for each row with a positive duration.
     */
    private ArrayList<HashMap<String, String>> fetchSpecifiedSongs(String[] selectArgs, String fetchtype)
    {
        ArrayList<HashMap<String, String>> fetchedsongslist = new ArrayList<>();
        HashMap<String, String> song = new HashMap<>();
        if (fetchtype == "ARTIST")
        {
            String[] proj = { MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE + " ASC",
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.TRACK,
                    MediaStore.Audio.Media.ARTIST};
            // The =? placeholder binds the artist name from selectArgs, so quotes or other SQL
            // characters in a name need no escaping.
            String whereart = MediaStore.Audio.Media.ARTIST + "=?";
            Cursor myCursor = getApplicationContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            proj, whereart,
                            selectArgs,
                            MediaStore.Audio.Media.TRACK);
            if (myCursor != null && myCursor.moveToFirst())
            {
                int title_col = myCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int path_col = myCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int duration_col = myCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                do
                {
                    // Rows with a duration of 0 or less are passed over and add nothing.
                    if (myCursor.getInt(duration_col) <= 0) {} else
                        {
                        String fPath = myCursor.getString(path_col);
                        song.put("SONG", myCursor.getString(title_col));
                        song.put("PATH", fPath);
                        fetchedsongslist.add(song);
                        }
                } while (myCursor.moveToNext());
            }
        }
        if (fetchtype == "ALBUM")
        {
            String[] proj = {
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE + " ASC",
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.TRACK};
            // Same query as the artist branch, but filtered on the album name.
            String wherealbum = MediaStore.Audio.Media.ALBUM + "=?";
            Cursor myCursor = getApplicationContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            proj, wherealbum,
                            selectArgs,
                            MediaStore.Audio.Media.TRACK);
            if (myCursor != null && myCursor.moveToFirst())
            {
                int title_col = myCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int path_col = myCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int duration_col = myCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                do
                {
                    // As above, only rows with a positive duration are added.
                    if (myCursor.getInt(duration_col) <= 0) {} else {
                        String fPath = myCursor.getString(path_col);
                        song.put("SONG", myCursor.getString(title_col));
                        song.put("PATH", fPath);
                        fetchedsongslist.add(song);
                    }
                } while (myCursor.moveToNext());
            }
        }
        return fetchedsongslist;
    }

    /**
     * Runs on ArtistLoadTask's background thread. Reads every artist from MediaStore in name order
     * and, for each row, adds one row to the artist table and one ArtistCounts to artistList,
     * keeping both in the same order; a null or empty cursor adds nothing.
     */
    public void getArtistList()
    {
        String[] artistsProjection =
                {
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS
                };
        final String artistSortOrder = MediaStore.Audio.Artists.ARTIST + " ASC";
        Cursor artistCursor = (context.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                artistsProjection,
                null,
                null,
                artistSortOrder));

        if (artistCursor != null && artistCursor.moveToFirst())
        {
            int artistIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int albumsIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
            int tracksIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
            int idIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists._ID);
            do
            {

                String artistName = artistCursor.getString(artistIndex);
                int numberofAlbums = artistCursor.getInt(albumsIndex);
                int numberofTracks = artistCursor.getInt(tracksIndex);
                Uri sArt = ContentUris.withAppendedId(ART_CONTENT_URI, idIndex);

                // The shared bitmap is overwritten with the default artist image on every row.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.two_artist_img);

                // Counts are passed as strings, so 3 albums and 27 tracks become "3" and "27" in
                // both the list entry and the table row.
                ArtistCounts thisArtist = new ArtistCounts(String.valueOf(numberofAlbums), String.valueOf(numberofTracks), artistName);
                dbHelperArtist.addArtist(artistName, String.valueOf(numberofAlbums), String.valueOf(numberofTracks));

                String[] selectionArgs = { artistName };
                artistList.add(thisArtist);
            }while (artistCursor.moveToNext());
        }
    }

    /**
     * Collects every music track of one album or artist, matched by exact name and sorted by track
     * number. Each name is the title, " • " and the duration text from milliSecondsToTimer; paths
     * go to pathList and paths. A nameType other than ALBUM or ARTIST leaves cursor null, so the
     * lists stay empty. Called from the long-click tasks' background thread.
     */
    private void getNameAndPaths(String nameHolder, String nameType)

    {
        // Cleared first so that afterwards these two lists hold only the tracks of this one album
        // or artist.
        nameList.clear();
        pathList.clear();
        MediaUtils mediaUtils = new MediaUtils();
        String[] proj =
                {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.IS_MUSIC,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TITLE
                };
        String[] selectArgs = {nameHolder};
        final ContentResolver contentResolver = getApplicationContext().getContentResolver();
        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        {
            if (nameType.equals("ALBUM")) {
                cursor = contentResolver.query(uri,
                        proj,
                        MediaStore.Audio.Media.ALBUM + "=?",
                        selectArgs,
                        MediaStore.Audio.Media.TRACK);
            }
            else if (nameType.equals("ARTIST")) {
                cursor = contentResolver.query(uri,
                        proj, MediaStore.Audio.Media.ARTIST + "=?",
                        selectArgs,
                        MediaStore.Audio.Media.TRACK);
            }

        }
        if (cursor != null && cursor.moveToFirst())
        {
            int pathCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isMusicCol = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
            int lengthCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int titleCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);

            do
            {
                // A row is kept only if it is flagged as music, has a path and has a length above
                // 0 ms.
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                int isMusic = cursor.getInt(isMusicCol);
                if (isMusic != 0 && filePath != null)
                {
                    int fileLength = cursor.getInt(lengthCol);
                    if (fileLength <= 0) {}
                    else
                        {
                        String fPath = cursor.getString(pathCol);
                        String fTitle = cursor.getString(titleCol);
                        long duration = cursor.getLong(lengthCol);
                        String dur = mediaUtils.milliSecondsToTimer(duration);

                        // titles and paths keep growing across calls, while nameList and pathList
                        // hold only this call's tracks.
                        titles.add(fTitle+" • "+dur);
                        paths.add(fPath);

                        nameList.add(fTitle+" • "+dur);
                        pathList.add(fPath);
                        }
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Counts every row of the audio table with no filter. getSongList stores this count as
     * SONGS_NUMBER, so an unchanged library gives an equal count. Needs context, which onCreate
     * sets.
     */
    public static int currentSongNumber()
    {
        // Only the title column is requested because only the row count is used.
        String[] proj =
                {
                        MediaStore.Audio.Media.TITLE,
                };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj,
                null,
                null,
                null);

        // getCount counts every audio row, including rows getSongList skips, so the stored and
        // current counts are computed the same way.
        return cursor.getCount();
    }

    /**
     * Counts video rows by reading each title into a list and returning its size; a null or empty
     * cursor gives 0. onStartCommand compares this with VIDEO_NUMBER, which getVideoList saves as
     * one entry per row, so the two match while the video collection is unchanged.
     */
    private int currentVideoNumber()
    {
        ArrayList<String> newVideoTitles = new ArrayList<>();
        String[] videoProjection =
                {
                        MediaStore.Video.Media.TITLE,
                };

        final String sortOrder = MediaStore.Video.Media.TITLE + " ASC";

        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection,
                null,
                null,
                sortOrder);

        if (videoCursor != null && videoCursor.moveToFirst())
        {
            int title_col = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            do
            {
                newVideoTitles.add(videoCursor.getString(title_col));
            } while (videoCursor.moveToNext());
        }

        return (newVideoTitles.size());
    }

    /**
     * Runs on VideoLoadTask's background thread. For every video row in title order it builds a
     * SongDetails with duration text, title, path, size, a 135 x 90 thumbnail and description,
     * adds it to videoList and the video table, and finally saves the list size as VIDEO_NUMBER.
     */
    public void getVideoList()
    {
        String[] videoProjection =
                {
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.ARTIST,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DESCRIPTION,
                        MediaStore.Video.Media.TAGS,
                        MediaStore.Video.Media.SIZE
                };
        final String sortOrder = MediaStore.Video.Media.TITLE + " ASC";
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection,
                null,
                null,
                sortOrder);

        if (videoCursor != null && videoCursor.moveToFirst()) {

            int title_col = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int id_col = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
            int albumartist_col = videoCursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
            int duration_col = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int cursorDescription = videoCursor.getColumnIndex(MediaStore.Video.Media.DESCRIPTION);
            int cursorTags = videoCursor.getColumnIndex(MediaStore.Video.Media.TAGS);
            int cursorSize = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);

            do {
                String filePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long videoId = videoCursor.getLong(id_col);
                String fTitle = videoCursor.getString(title_col);
                long duration = videoCursor.getLong(duration_col);
                long size = videoCursor.getLong(cursorSize);
                String tags = videoCursor.getString(cursorTags);
                String description = videoCursor.getString(cursorDescription);
                // The size below is integer division by 1,000,000, so 52,400,000 bytes gives "52"
                // and any file under 1,000,000 bytes gives "0".
                String dur = utils.milliSecondsToTimer(duration);
                // size in megabytes
                String sz = String.valueOf(size / 1000000);
                // A missing description becomes an empty string, so SongDetails and the table
                // never receive null here.
                if (description == null) {description = "";}

                Uri sArt = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, videoId);
                try
                {
                    // Asks MediaStore for the MINI_KIND thumbnail of this video ID and scales it
                    // to 135 x 90 without filtering. If no thumbnail comes back,
                    // createScaledBitmap throws and the catch uses the transparent drawable
                    // instead.
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                            videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)),
                            MediaStore.Video.Thumbnails.MINI_KIND,
                            options);
                    int bitheightthumb = 90;
                    int bitwidththumb = 135;
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitwidththumb, bitheightthumb, false);
                }catch(Exception e){e.printStackTrace();bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transient_transparent, options);}

                SongDetails thisSong = new SongDetails(dur, fTitle, filePath, sz, bitmap, description);
                videoList.add(thisSong);
                // The thumbnail goes into the table as bytes from MediaDatabase.bitmapToByte, so
                // fetchVideoLibraryFromDatabase can rebuild videoList from the table alone.
                dbHelperVideo.addVideo(dur, fTitle, filePath, sz, MediaDatabase.bitmapToByte(bitmap), description);
            } while (videoCursor.moveToNext());

        }

        // Saved after the loop, so a scan that throws part way leaves the old count in place and
        // the next start rescans.
        tinyDB.putInt("VIDEO_NUMBER", videoList.size());

    }

    /**
     * Runs on a background thread from SongLoadTask. Every music row with a path, in title order,
     * goes to the song database, songsList and songsPathsArray.
     */
    private void getSongList()
    {
        String[] songsProjection =
                {
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.IS_MUSIC,
                        MediaStore.Audio.Media.DURATION
                };
        String [] selectionArgs = { "Don Moen" };
        final String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                songsProjection,
                null,
                null,
                sortOrder);

        if (songCursor != null && songCursor.moveToFirst())
        {
            int titleIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idIndex = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int albumCoverIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int artistIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int pathCol = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isMusicCol = songCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
            int lengthCol = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

            do {

                String filePath = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                int isMusic = songCursor.getInt(isMusicCol);
                // Rows not flagged as music or without a path are skipped; unlike getNameAndPaths,
                // rows with a length of 0 are kept.
                if (isMusic != 0 && filePath != null)
                {
                    int fileLength = songCursor.getInt(lengthCol);
                long thisAlbumCoverId = songCursor.getLong(albumCoverIndex);
                String thisTitle = songCursor.getString(titleIndex);
                String thisArtist = songCursor.getString(artistIndex);
                long duration = songCursor.getLong(lengthCol);
                String dur = utils.milliSecondsToTimer(duration);

                Uri sArt = ContentUris.withAppendedId(ART_CONTENT_URI, thisAlbumCoverId);
                dbHelperSong.addMedia(thisAlbumCoverId, dur, thisTitle, thisArtist, filePath, sArt);

                songsList.add( new SongItem(thisAlbumCoverId, dur, thisTitle, thisArtist, filePath, sArt));
                // All four lists get one entry per added song in the same order, so list position
                // 5 in the song view is sspaths.get(5) and sstitles.get(5).
                songsPathsArray.add(filePath);
                sspaths.add(filePath);
                sstitles.add(thisTitle);
                }
            } while (songCursor.moveToNext());

        }
        // The stored value is the unfiltered row count, not the number of songs added, so it
        // equals currentSongNumber on the next start even when some rows were skipped.
        tinyDB.putInt("SONGS_NUMBER", currentSongNumber());

    }

    /**
     * Runs on AlbumLoadTask's background thread. For every album in name order it builds the cover
     * URI from the album ID and adds one row to the album table and one AlbumInfo to albumList,
     * with the song count as a string; a null or empty cursor adds nothing.
     */
    public void getAlbumList()
    {


        String[] projection = {
                // album name, artist, album ID and song count
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };

        // Query for all albums on the device
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Audio.Albums.ALBUM + " ASC");

        // Check if some albums have been fetched
        if (cursor != null && cursor.moveToFirst()) {

            // Save the column indexes
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int songCountColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumArtColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID);

            do {

                // Read the album data
                long thisId = cursor.getLong(albumIdColumn);
                String thisArtist = cursor.getString(artistColumn);
                String thisAlbum = cursor.getString(albumColumn);
                int songsAmount = cursor.getInt(songCountColumn);
                sngs = null;
                // One song or none gives " Song" and more gives " Songs", so 0 and 1 both read "
                // Song" and 5 reads " Songs".
                if (songsAmount > 1) {sngs = " Songs";} else if (songsAmount <= 1) {sngs = " Song";}

                // These fields hold only the row being read; the next row overwrites them.
                newAlbum = thisAlbum;
                newArtist = thisArtist;
                newCount = songsAmount;
                newId = thisId;

                // The album's own ID is appended to the art base, so album 7 has the cover URI
                // .../albumart/7.
                Uri sArt = ContentUris.withAppendedId(ART_CONTENT_URI, newId);
                dbHelperAlbum.addAlbum(sArt, newAlbum, newArtist, String.valueOf(newCount));

                AlbumInfo thisAlbumList = new AlbumInfo(sArt, newAlbum, newArtist, String.valueOf(newCount));
                albumList.add(thisAlbumList);

            }

            while(cursor.moveToNext());
        }
    }

    /**
     * Runs from onStartCommand for a MANUAL_UPDATE action. Empties the lists the adapters show and
     * notifies the adapters, shows the update message and loading indicator, empties the three
     * audio tables and starts a full audio rescan; the videos are left to the count check in
     * onStartCommand.
     */
    private void manualUpdate() {
        // Cleared in place before the notify calls below, then replaced with new list objects
        // further down.
        albumList.clear();
        songsList.clear();
        artistList.clear();
        videoList.clear();
        // A service that this intent has just created has no adapters yet.
        if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
        if (songAdapter != null) songAdapter.notifyDataSetChanged();
        if (artistAdapter != null) artistAdapter.notifyDataSetChanged();
        if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
        try
        {
            // Same message as an automatic update: a Snackbar on the tab layout, or a Toast when
            // the Snackbar throws.
            Snackbar.make(LibraryActivity.tabLayout, getResources().getString(R.string.updating_library), Snackbar.LENGTH_LONG).show();
        }
        catch (Exception e){e.printStackTrace();Toast.makeText(runningService, getResources().getString(R.string.updating_library), Toast.LENGTH_SHORT).show();}
        if (LibraryActivity.libraryLoading!= null)
        {
            LibraryActivity.libraryLoading.smoothToShow();
        }
        // A failed delete is printed and the rescan still runs.
        try {dbHelperSong.deleteAllMedia();} catch(Exception e){e.printStackTrace();}
        try {dbHelperAlbum.deleteAllMedia();} catch(Exception e){e.printStackTrace();}
        try {dbHelperArtist.deleteAllMedia();} catch(Exception e){e.printStackTrace();}
        // Each run needs new tasks (a task runs once) and new lists (the scans only add). The count
        // is stored now, so the start that follows reads the rebuilt tables instead of scanning twice.
        songsList = new ArrayList<>(); songsPathsArray = new ArrayList<>(); sspaths = new ArrayList<>(); sstitles = new ArrayList<>(); albumList = new ArrayList<>(); artistList = new ArrayList<>();
        songAsync = new SongLoadTask(); albumAsync = new AlbumLoadTask(); artistAsync = new ArtistLoadTask();
        tinyDB.putInt("SONGS_NUMBER", currentSongNumber());
        // Each execute failure is printed and answered with cancel, and the next task is started
        // anyway.
        try {songAsync.execute();} catch(Exception e){e.printStackTrace(); try{songAsync.cancel(true);}catch(Exception x){x.printStackTrace();}}
        try {albumAsync.execute();} catch(Exception e){e.printStackTrace();try{albumAsync.cancel(true);}catch(Exception x){x.printStackTrace();}}
        try {artistAsync.execute();} catch(Exception e){e.printStackTrace();try{artistAsync.cancel(true);}catch(Exception x){x.printStackTrace();}}

    }

    /**
     * Static entry point for stopping: asks the running instance to stop, then recycles the shared
     * bitmaps and stops the service through the saved intent. If runningService is null the
     * exception is caught before stopUpdater runs, so the bitmaps stay allocated.
     */
    public static void stopUpdate()
    {
        try
        {
            runningService.stopSelf();
            stopUpdater();
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Recycles the four shared bitmaps on a background thread, each in its own try so a null or
     * failing one does not stop the others, and then, on the main thread, stops the service with
     * the intent saved by onStartCommand.
     */
    public static void stopUpdater()
    {
        new AsyncTask() {
            public Object doInBackground(Object[] ob) {
                try {
                    songBMP.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }try {
                    albumBMP.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }try {
                    videoBMP.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                try
                {
                    // stopService is called through the saved service instance with the last start
                    // intent.
                    updateService.stopService(updateIntent);
                    } catch (Exception e){e.printStackTrace();}
                try {
                    cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * A click on a song replaces EvePlayer's queue and the saved playlist with the whole song
     * list, stores the clicked position, and starts EvePlayer with the NEW_LIST action so playback
     * begins at that position.
     */
    private AdapterView.OnItemClickListener songListListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View clickedView, int clickedPosition, long id) {
                EvePlayer.newSeries.clear();
                EvePlayer.pathSeries.clear();
                EvePlayer.nameSeries.clear();
                tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                tinyDB.putListString("LAST_SAVED_PLAYLIST", sspaths);
                tinyDB.putListString("LAST_SAVED_NAMELIST", sstitles);
                // The stored index is the list position, so tapping the third row stores 2 and
                // pathSeries.get(2) becomes currentPath.
                tinyDB.putInt("corps.ran.com.andysbazz.index", clickedPosition);
                // Copies of the lists, so later changes to sspaths or sstitles do not change the
                // player's series.
                EvePlayer.pathSeries = new ArrayList<>(sspaths);
                EvePlayer.clickedIndex = clickedPosition;
                EvePlayer.currentPath = EvePlayer.pathSeries.get(clickedPosition);
                EvePlayer.nameSeries = new ArrayList<>(sstitles);
                // Started through the service context with an intent aimed at EvePlayer; the
                // action string tells it a new list has been set.
                LibraryUpdater.this.startService(new Intent(LibraryActivity.context, EvePlayer.class).setAction("corps.ran.com.andysbazz.utilitiesandtools.action.NEW_LIST"));
            }
        };
    }

    /**
     * A long click on a song appends that one song to EvePlayer's queue and to the end of the
     * saved playlist and name list, shows a short message, and redraws the notification with the
     * play or pause action for the current state. Returning true consumes the event, so no click
     * follows.
     */
    private AdapterView.OnItemLongClickListener songItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int longClickedPosition, long id) {
                EvePlayer.pathSeries.add(sspaths.get(longClickedPosition));
                ArrayList<String> double_selection_namelist = tinyDB.getListString("LAST_SAVED_NAMELIST");
                ArrayList<String> double_selection_pathlist = tinyDB.getListString("LAST_SAVED_PLAYLIST");
                tinyDB.getListString("LAST_SAVED_NAMELIST").clear();
                tinyDB.getListString("LAST_SAVED_PLAYLIST").clear();
                // Added at the end, so a saved playlist of 8 entries becomes 9 with this song
                // last.
                double_selection_namelist.add(sstitles.get(longClickedPosition));
                double_selection_pathlist.add(sspaths.get(longClickedPosition));
                tinyDB.putListString("LAST_SAVED_NAMELIST", double_selection_namelist);
                tinyDB.putListString("LAST_SAVED_PLAYLIST", double_selection_pathlist);
                // The Snackbar is anchored to the pressed row; if it cannot be shown, a Toast
                // through the service is used.
                try {Snackbar.make(view,"added to playlist...",Snackbar.LENGTH_SHORT).show();} catch (Exception e){e.printStackTrace();Toast.makeText(LibraryUpdater.this, "added to playlist...",Toast.LENGTH_SHORT).show();}
                if (EvePlayer.getPlayingState()){EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);} else {EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);}
                return true;
            }
        };
    }

    /**
     * A click on an album saves the cell, its on-screen position and size and the album's cover
     * URI, then opens PopAlbum with those values, the artist, the album title and the orientation.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context.
     */
    private AdapterView.OnItemClickListener albumListListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View clickedView, final int clickedPosition, long id) {
                int location[] = new int[2];
                LibraryUpdater.lastClickedCell = clickedView;
                clickedView.getLocationOnScreen(location);
                bitImageArt = albumList.get(clickedPosition).getArt();
                startActivity(new Intent(LibraryActivity.context, PopAlbum.class)
                        .putExtra("viewLeft", location[0])
                        .putExtra("viewTop", location[1])
                        .putExtra("viewHeight", clickedView.getHeight())
                        .putExtra("viewWidth", clickedView.getWidth())
                        .putExtra("viewArtist" , (albumList.get(clickedPosition).getArtist()) )
                        .putExtra("clickedTitle", (albumList.get(clickedPosition).getAlbum()) )
                        .putExtra("viewOrientation", getResources().getConfiguration().orientation)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // overridePendingTransition(0, 0) turns off the default window animation for the
                // PopAlbum start.
                LibraryActivity.activity.overridePendingTransition(0, 0);
                AlbumFragment.getFrag(clickedView);
                // The clicked cell fades to 15% opacity over 500 ms.
                clickedView.animate().alpha(0.15f).setDuration(500);
                // The grid's selected position is stored under gridPosition in the player's
                // PrefStore.
                EvePlayer.tinyDB.putInt("gridPosition", AlbumFragment.fragmentGrids.getSelectedItemPosition());
            }
        };
    }

    /**
     * A long click on an album plays a press-and-release scale on the cell, then in the background
     * appends every music track of that album to the saved playlist and name list. Back on the
     * main thread it appends the paths to EvePlayer's queue, reports how many songs were added and
     * redraws the notification.
     */
    private AdapterView.OnItemLongClickListener albumItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int longClickedPosition, long id) {
                try
                {
                    // Scales the cell to 95% around its centre over 200 ms; the listener below
                    // scales it back to full size over 400 ms.
                    final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator());
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(final Animation animation) {
                        }

                        public void onAnimationRepeat(final Animation animation) {
                        }

                        public void onAnimationEnd(final Animation animation) {
                            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
                            scaleAnimation.setDuration(400);
                            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            view.startAnimation(scaleAnimation);
                        }
                    });
                    view.startAnimation(scaleAnimation);
                }
                catch (Exception e){e.printStackTrace();}

                new AsyncTask() {
                    @Override
                    public Object doInBackground(Object[] ob) {
                        ArrayList<String> double_selection_pathlist = new ArrayList<>();
                        ArrayList<String> double_selection_namelist = new ArrayList<>();
                        // getNameAndPaths clears and refills pathList and nameList, so after this
                        // call they hold only this album's tracks.
                        getNameAndPaths(albumList.get(longClickedPosition).getAlbum(), "ALBUM");
                        // Saved entries come first and the album's tracks after, so a saved list
                        // of 4 and an album of 10 tracks give 14 entries with the album last.
                        double_selection_pathlist.addAll(tinyDB.getListString("LAST_SAVED_PLAYLIST"));
                        double_selection_namelist.addAll(tinyDB.getListString("LAST_SAVED_NAMELIST"));
                        double_selection_pathlist.addAll(pathList);
                        double_selection_namelist.addAll(nameList);
                        tinyDB.putListString("LAST_SAVED_NAMELIST", double_selection_namelist);
                        tinyDB.putListString("LAST_SAVED_PLAYLIST", double_selection_pathlist);

                        return null;
                    }
                    @Override
                    public void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        EvePlayer.pathSeries.addAll(pathList);
                        try
                        {
                            // More than one track uses the plural message; 0 or 1 uses the
                            // singular, as in "1 song added to playlist...".
                            if (pathList.size()>1)
                            {
                                Snackbar.make(LibraryActivity.toolbar, String.valueOf(pathList.size())+" songs added to playlist...", Snackbar.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Snackbar.make(LibraryActivity.toolbar, String.valueOf(pathList.size())+" song added to playlist...", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){e.printStackTrace();if (pathList.size()>1){Toast.makeText(context, String.valueOf(pathList.size())+" songs added to playlist...",Toast.LENGTH_SHORT).show();}
                        else {Toast.makeText(context, String.valueOf(pathList.size())+" song added to playlist...",Toast.LENGTH_SHORT).show();}}
                        if (EvePlayer.getPlayingState()){EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);} else {EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);}
                        cancel(true);
                    }
                }.execute();

                return true;
            }
        };
    }

    /**
     * A click on an artist saves the cell and the artist name, opens PopArtist with the cell's
     * screen position and size, the name, the album and song counts and the orientation, and then
     * plays an exit animation on the cell.
     */
    private AdapterView.OnItemClickListener artistListListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View clickedView, int clickedPosition, long id) {
                int location[] = new int[2];
                LibraryUpdater.lastClickedCell = clickedView;
                clickedView.getLocationOnScreen(location);
                artistTitle = artistList.get(clickedPosition).getArtist();
                startActivity(new Intent(LibraryActivity.context, PopArtist.class)
                        .putExtra("artistViewLeft", location[0])
                        .putExtra("artistViewTop", location[1])
                        .putExtra("artistViewHeight", clickedView.getHeight())
                        .putExtra("artistViewWidth", clickedView.getWidth())
                        .putExtra("artistViewArtist" , (artistList.get(clickedPosition).getArtist()))
                        .putExtra("artistViewAlbumCount", (artistList.get(clickedPosition).getAlbumCounts()))
                        .putExtra("artistViewSongCount", (artistList.get(clickedPosition).getSongCounts()))
                        .putExtra("artistViewOrientation", getResources().getConfiguration().orientation)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                LibraryActivity.activity.overridePendingTransition(0, 0);
                ArtistFragment.getFrag(clickedView);
                // Over 500 ms the cell shrinks to half its width, stretches to 2.5 times its
                // height around its centre and fades out together.
                final Animation ScaleAndAlphaOut = new ScaleAnimation(1.0f, 0.5f, 1.0f, 2.5f,
                        clickedView.getWidth()/2.0f, clickedView.getHeight()/2.0f);
                final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(ScaleAndAlphaOut);
                animationSet.addAnimation(fadeOut);
                animationSet.setDuration(500);
                animationSet.setInterpolator(new AccelerateInterpolator());
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Alpha is set to 0 at the end because a view returns to its old look once
                        // an animation ends unless fillAfter is set; this keeps the cell hidden.
                        clickedView.setAlpha(0f);
                    }
                });
                clickedView.startAnimation(animationSet);
            }
        };
    }

    /**
     * A long click on an artist appends every music track by that artist to the saved playlist and
     * name list in the background, then on the main thread appends the paths to EvePlayer's queue,
     * shows a message and redraws the notification. Unlike the album long click it plays no
     * animation and shows no count.
     */
    private AdapterView.OnItemLongClickListener artistItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int longClickedPosition, long id) {
                new AsyncTask() {
                    @Override
                    public Object doInBackground(Object[] ob) {
                        ArrayList<String> double_selection_pathlist = new ArrayList<>();
                        ArrayList<String> double_selection_namelist = new ArrayList<>();
                        // After this call pathList and nameList hold only this artist's tracks,
                        // sorted by track number.
                        getNameAndPaths(artistList.get(longClickedPosition).getArtist(), "ARTIST");
                        // Saved entries first and the artist's tracks after, so the artist is
                        // added to the end of the playlist.
                        double_selection_pathlist.addAll(tinyDB.getListString("LAST_SAVED_PLAYLIST"));
                        double_selection_namelist.addAll(tinyDB.getListString("LAST_SAVED_NAMELIST"));
                        double_selection_pathlist.addAll(pathList);
                        double_selection_namelist.addAll(nameList);
                        tinyDB.putListString("LAST_SAVED_NAMELIST", double_selection_namelist);
                        tinyDB.putListString("LAST_SAVED_PLAYLIST", double_selection_pathlist);

                        return null;
                    }
                    @Override
                    public void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        EvePlayer.pathSeries.addAll(pathList);
                        try
                        {
                            Snackbar.make(LibraryActivity.toolbar, "added to playlist...", Snackbar.LENGTH_SHORT).show();
                        }
                        catch (Exception e){e.printStackTrace(); Toast.makeText(context, "added to playlist...", Toast.LENGTH_SHORT).show();}
                        if (EvePlayer.getPlayingState()){EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.play", false);} else {EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);}
                        cancel(true);
                    }
                }.execute();
                return true;
            }
        };
    }

    /**
     * Scans videos in the background; on the main thread it attaches the list to the video
     * fragment, hides both loading indicators and, while the welcome build screen is shown, fades
     * in "done!" and moves the welcome pager on. Of the four scan tasks, only this one sets
     * stillFetching to "done" and finishedUpdate.
     */
    public class VideoLoadTask extends AsyncTask
    {
        @Override
        public Object doInBackground(Object[] params)
        {
            getVideoList();
            return null;
        }
        @Override
        public void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            videoAdapter = new VideoAdapter(context, videoList);
            videoAdapter.notifyDataSetChanged();
            try
            {
                // The fragment's views are static fields; if they are not set yet the exception is
                // printed and the list stays unattached until the next load.
                VideoFragment.fragmentVideoListview.setAdapter(videoAdapter);
                VideoFragment.fragmentVideoListview.setOnItemClickListener(videoListListener());
                VideoFragment.fragmentVideoListview.setOnItemLongClickListener(videoListLongListener());
            }catch (Exception e){e.printStackTrace();}
            if (LibraryActivity.libraryLoading!= null)
            {
                LibraryActivity.libraryLoading.smoothToHide();
            }
            if (LibraryBuildFragment.libLoading!= null)
            {
                LibraryBuildFragment.libLoading.smoothToHide();
            }

            try
            {
                MainActivity.welPage = 2;
            } catch (Exception e){e.printStackTrace();}
            // Runs only when the welcome build screen's text view exists, so an update started
            // from the library screen skips it.
            if (LibraryBuildFragment.pleaseWait != null)
            {
                final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(1500);
                LibraryBuildFragment.pleaseWait.setText("done!");
                LibraryBuildFragment.pleaseWait.startAnimation(fadeOut);

                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // After the 1500 ms fade it moves the welcome pager to page index 2 with
                    // animation, runs the audio setup step, and stores BUILD as true and
                    // LAST_WELCOME_PAGER as 1.
                    public void onAnimationEnd(Animation animation) {
                        try
                        {
                            WelcomeActivity.viewPager.setCurrentItem(2, true);
                            AudioConfigFragment.two(WelcomeActivity.activity);
                            tinyDB.putBoolean("BUILD", true);
                            tinyDB.putInt("LAST_WELCOME_PAGER", 1);
                        } catch (Exception e){e.printStackTrace();}
                    }
                });
            }
            cancel(true);
            // The field is cleared so the next start creates a new task instead of trying to run
            // this finished one.
            try {videoAsync.cancel(true);} catch (Exception e){e.printStackTrace();} videoAsync = null;
            stillFetching = "done";
            finishedUpdate = true;
        }

        @Override
        public void onProgressUpdate(Object[] values)
        {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Scans artists in the background and, on the main thread, attaches a new adapter and the
     * click and long-click listeners to the artist grid, then clears artistAsync.
     */
    public class ArtistLoadTask extends AsyncTask {
        @Override
        public Void doInBackground(Object[] params)
        {
            getArtistList();

            return null;
        }
        @Override
        public void onPostExecute(final Object result){
            super.onPostExecute(result);
            // A new adapter wraps the current artistList; an adapter from an earlier load keeps
            // the older list object.
            artistAdapter = new ArtistAdapter(context, artistList);
            artistAdapter.notifyDataSetChanged();
            try
            {
                ArtistFragment.fragmentArtistCells.setAdapter(artistAdapter);
                ArtistFragment.fragmentArtistCells.setOnItemClickListener(artistListListener());
                ArtistFragment.fragmentArtistCells.setOnItemLongClickListener(artistItemLongClickListener());
            } catch (Exception e) {e.printStackTrace();}

            cancel(true);
            try {artistAsync.cancel(true);} catch (Exception e){e.printStackTrace();} artistAsync = null;
        }
    }

    /**
     * Scans albums in the background and, on the main thread, attaches a new adapter and listeners
     * to the album grid, clears albumAsync, and makes the library's buy banner fully opaque.
     */
    public class AlbumLoadTask extends AsyncTask {
        @Override
        public Void doInBackground(Object[] params)
        {
            getAlbumList();
            return null;
        }
        @Override
        public void onPostExecute(final Object result){

            super.onPostExecute(result);
            albumAdapter = new AlbumAdapter(context, albumList);
            albumAdapter.notifyDataSetChanged();
            try
            {
                AlbumFragment.fragmentGrids.setAdapter(albumAdapter);
                AlbumFragment.fragmentGrids.setOnItemClickListener(albumListListener());
                AlbumFragment.fragmentGrids.setOnItemLongClickListener(albumItemLongClickListener());
            } catch (Exception e) { e.printStackTrace(); }

            cancel(true);
            try {albumAsync.cancel(true);} catch (Exception e){e.printStackTrace();} albumAsync= null;
            try
            {
                // If the banner view is not set, the exception is printed and nothing else
                // changes.
                LibraryActivity.buyBanner.setAlpha(1f);
            } catch (Exception e) {e.printStackTrace();}
            cancel(true);
        }
    }

    /**
     * Scans songs in the background and, on the main thread, sets FRAGMENT_SONGS_VALUE to true,
     * attaches a new adapter and the song listeners to the song list view, and clears songAsync.
     */
    public class SongLoadTask extends AsyncTask

    {
        @Override
        public Void doInBackground(Object[] params)
        {
            getSongList();
            return null;
        }

        @Override
        public void onPostExecute(final Object result)
        {
            super.onPostExecute(result);
            tinyDB.putBoolean("FRAGMENT_SONGS_VALUE", true);
            songAdapter = new SongListAdapter(context, songsList);
            songAdapter.notifyDataSetChanged();
            try
            {
                SongFragment.fragmentSongListView.setAdapter(songAdapter);
                SongFragment.fragmentSongListView.setOnItemClickListener(songListListener());
                SongFragment.fragmentSongListView.setOnItemLongClickListener(songItemLongClickListener());
            }
            catch (Exception e) {e.printStackTrace();}
            cancel(true);
            try {songAsync.cancel(true);} catch (Exception e){e.printStackTrace();} songAsync = null;
        }
    }

    /**
     * Used when the video count is unchanged: shows the loading indicator, reads every stored
     * video from the video table on a background thread and, on the main thread, attaches a new
     * adapter and listeners and hides the indicator. Unlike VideoLoadTask it does not set
     * finishedUpdate or stillFetching.
     */
    private void fetchVideoLibraryFromDatabase()
    {
        if (LibraryActivity.libraryLoading!= null)
        {
            try
            {
                LibraryActivity.libraryLoading.smoothToShow();
            } catch (Exception e){e.printStackTrace();}

        }
        try
        {
            // Cleared in place first; the background step then replaces videoList with the list
            // read from the table.
            videoList.clear();
        } catch (Exception e) {e.printStackTrace();}
        final AsyncTask videoTask = new AsyncTask()
        {
            public Object doInBackground(Object[] ob)
            {
                videoList = dbHelperVideo.getAllVideo();
                return null;
            }
            @Override
            protected void onPostExecute(final Object result)
            {
                super.onPostExecute(result);
                videoAdapter = new VideoAdapter(context, videoList);
                try
                {
                    VideoFragment.fragmentVideoListview.setAdapter(videoAdapter);
                    videoAdapter.notifyDataSetChanged();
                    VideoFragment.fragmentVideoListview.setOnItemClickListener(videoListListener());

                    VideoFragment.fragmentVideoListview.setOnItemLongClickListener(videoListLongListener());
                }catch (Exception e){e.printStackTrace();}

                try
                {
                    LibraryActivity.libraryLoading.smoothToHide();
                } catch (Exception e){e.printStackTrace();}
                cancel(true);
            }
        };
        try
        {
            videoTask.execute();
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Used when the song count is unchanged: three tasks read songs, albums and artists back from
     * their tables, each replacing its static list in the background and attaching a new adapter
     * and listeners on the main thread. The song rows come from LibraryActivity.dbHelper rather
     * than this service's dbHelperSong. The artist task hides the indicator and sets
     * finishedUpdate.
     */
    private void fetchSongLibraryFromDatabase()
    {
        try{LibraryActivity.libraryLoading.smoothToShow();} catch (Exception e) {e.printStackTrace();}
        // Cleared in place first; the tasks below then replace these lists with the ones read from
        // the tables.
        songsList.clear();
        songsPathsArray.clear();
        albumList.clear();
        artistList.clear();
        try
        {
            final AsyncTask songsAsync = new AsyncTask() {
                @Override
                public Object doInBackground(Object[] ob) {
                    try {
                        songsList = LibraryActivity.dbHelper.getAllSongMedia();
                        songsPathsArray = LibraryActivity.dbHelper.getAllSongPath();
                        // Here sspaths becomes the same list object as songsPathsArray, so both
                        // see any later change.
                        sspaths = songsPathsArray;
                        sstitles = LibraryActivity.dbHelper.getAllSongTitle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(final Object result) {
                    super.onPostExecute(result);

                    try
                    {
                        songAdapter = new SongListAdapter(context, songsList);
                    }
                    catch (Exception e){e.printStackTrace();}

                    try
                    {
                        SongFragment.fragmentSongListView.setAdapter(songAdapter);
                        SongFragment.fragmentSongListView.setOnItemClickListener(songListListener());
                        SongFragment.fragmentSongListView.setOnItemLongClickListener(songItemLongClickListener());
                    }
                    catch (Exception e) {e.printStackTrace();}

                    try
                    {
                        // notifyDataSetChanged sits in its own try, so a failed adapter
                        // construction above only prints a NullPointerException here.
                        songAdapter.notifyDataSetChanged();
                    } catch (Exception e) {e.printStackTrace();}

                    cancel(true);
                }
            };
            final AsyncTask albAsync = new AsyncTask() {
                @Override
                public Object doInBackground(Object[] ob) {
                    try
                    {
                        albumList = dbHelperAlbum.getAllAlbumMedia();
                    } catch (Exception e){e.printStackTrace();}
                    return null;
                }
                @Override
                public void onPostExecute(final Object result) {
                    super.onPostExecute(result);

                    final Animation fadeIn = new AlphaAnimation(0.0f,1.0f);
                    AnimationSet fadeAnim = new AnimationSet(true);
                    fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    fadeAnim.addAnimation(fadeIn);
                    fadeAnim.setDuration(300);
                    try
                    {
                        albumAdapter = new AlbumAdapter(context, albumList);
                        AlbumFragment.fragmentGrids.setAdapter(albumAdapter);
                        albumAdapter.notifyDataSetChanged();
                        AlbumFragment.fragmentGrids.setOnItemClickListener(albumListListener());
                        AlbumFragment.fragmentGrids.setOnItemLongClickListener(albumItemLongClickListener());
                    }
                    catch (Exception e) { e.printStackTrace(); }

                    cancel(true);
                }

            };
            final AsyncTask artAsync = new AsyncTask() {
                @Override
                public Object doInBackground(Object[] ob) {
                    // Unlike the song and album loads this read has no try, so an exception from
                    // getAllArtists is not caught inside the task.
                    artistList = dbHelperArtist.getAllArtists();
                    return null;
                }
                @Override
                public void onPostExecute(final Object result) {
                    super.onPostExecute(result);
                    try
                    {
                        artistAdapter = new ArtistAdapter(context, artistList);
                        ArtistFragment.fragmentArtistCells.setAdapter(artistAdapter);
                        ArtistFragment.fragmentArtistCells.setOnItemClickListener(artistListListener());
                        ArtistFragment.fragmentArtistCells.setOnItemLongClickListener(artistItemLongClickListener());
                        artistAdapter.notifyDataSetChanged();
                    } catch (Exception e) {e.printStackTrace();}
                    try
                    {
                        LibraryActivity.libraryLoading.smoothToHide();
                    } catch (Exception e){e.printStackTrace();}
                    // finishedUpdate is set here even when the artist view could not be updated.
                    finishedUpdate = true;
                    cancel(true);
                }
            };
            // Queued in this order, so the artist task, which hides the indicator, is the last of
            // the three to run.
            songsAsync.execute();
            albAsync.execute();
            artAsync.execute();
        } catch (Exception f){f.printStackTrace();}
    }

    private ArrayList<Bundle> getAllContent(String column, final String where) {
        final Bundle result = new Bundle();
        final ArrayList<Bundle> content = new ArrayList<>();

        AsyncTask getContent = new AsyncTask() {
            public Object doInBackground(Object[] ob) {
                if (where.equals("ARTIST")) {

                } else if (where.equals("ALBUM")) {

                }
                return null;
            }
        };

        getContent.execute();

        return content;

    }

    /**
     * A click on a video pauses music with a fade if EvePlayer is playing, runs the fragment's
     * timer once and records the video's title and position. It then either switches the embedded
     * player to the tapped video, seeking to its saved position when it has one, or, when that
     * video is already loaded, opens it in FullScreenVideo at the current playback position.
     */
    private AdapterView.OnItemClickListener videoListListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    VideoFragment.finishedHolder.setAlpha(0f);
                } catch (Exception e){e.printStackTrace();}
                if (EvePlayer.getPlayingState()){
                    EvePlayer.volumeFade(tinyDB.getInt("TREBLE_VALUE_FX"),0,tinyDB.getInt("BASS_VALUE_FX"),0,700);
                    EvePlayer.upDateNotification("corps.ran.com.andysbazz.utilitiesandtools.action.pause", false);
                }
                videoPos = (position);
                // Called directly, so the runnable's body runs once now on the main thread rather
                // than being posted.
                VideoFragment.timerRunnable.run();
                VideoFragment.controllerHolder.setBackgroundResource(R.drawable.transient_transparent);
                VideoFragment.currentlyPlaying = videoList.get(position).getTitle().toString();
                VideoFragment.clonedPosition = position;

                VideoFragment.vidTit = VideoFragment.currentlyPlaying;

                // last saved playback position of this video, 0 if none
                int seekPosition = MainActivity.mainactivityDB.getInt("LastPlayedVideo" + VideoFragment.currentlyPlaying);
                // The video already loaded is not resumed again: a second tap opens it full screen.
                if (VideoFragment.positionPlaying == position) seekPosition = 0;

                // For example, with position 1 loaded and position 3 saved at 42000 ms, tapping 3
                // stops playback, loads 3 and seeks to 42000; tapping 1 again forces the position
                // to 0 and takes the else branch.
                if (seekPosition != 0) {
                    // With a saved position, tapping a different video switches to it and seeks to
                    // that position.
                    if (VideoFragment.positionPlaying != position) {
                        // Playback is stopped before the new path is set, so the old video does
                        // not keep playing underneath.
                        VideoFragment.eveVideo.stopPlayback();
                        VideoFragment.eveVideo.setVideoPath(videoList.get(position).getPath().toString());
                        VideoFragment.currentlyPath = videoList.get(position).getPath().toString();
                        VideoFragment.eveVideo.seekTo(seekPosition);
                        VideoFragment.firstPrev.setAlpha(1f);
                        VideoFragment.lastNext.setAlpha(1f);
                        VideoFragment.eveVideo.start();
                        VideoFragment.vidListMask.animate().alpha(1f).setDuration(5000).setInterpolator(new AccelerateDecelerateInterpolator()).start();


                    // Updated so that a second tap on this row counts as the loaded video and
                    // opens full screen.
                    VideoFragment.positionPlaying = position;
                    try
                    {
                        // A view wider than tall fills the width and wraps its height; a taller
                        // one fills the height and wraps its width; a square view keeps its
                        // layout.
                        if (VideoFragment.eveVideo.getWidth() > VideoFragment.eveVideo.getHeight())
                        {
                            VideoFragment.eveVideo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            VideoFragment.eveVideo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        else if (VideoFragment.eveVideo.getWidth() < VideoFragment.eveVideo.getHeight())
                        {
                            VideoFragment.eveVideo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            VideoFragment.eveVideo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } catch (Exception e){e.printStackTrace();}
                    }
                } else{

                    // No saved position: a different row starts from the beginning, and the row
                    // already loaded opens full screen.
                    if (seekPosition == 0) {
                        if (VideoFragment.positionPlaying != position) {
                            try {
                                VideoFragment.eveVideo.stopPlayback();
                                VideoFragment.eveVideo.setVideoPath(videoList.get(position).getPath().toString());
                                VideoFragment.eveVideo.start();
                                VideoFragment.positionPlaying = position;
                                VideoFragment.vidListMask.animate().alpha(1f).setDuration(5000).setInterpolator(new AccelerateDecelerateInterpolator()).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // FullScreenVideo gets the path and the embedded player's current
                            // position in milliseconds; FLAG_ACTIVITY_NEW_TASK is needed for a
                            // start from a service context.
                            startActivity(new Intent(getApplicationContext(), FullScreenVideo.class)
                                    .putExtra("receivedVideo", videoList.get(position).getPath().toString())
                                    .putExtra("videoPosition", VideoFragment.eveVideo.getCurrentPosition())
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                    }
                }
            }
        };
    }

    /**
     * A long click on any row opens FullScreenVideo directly, fading the music first if it is
     * playing. It resumes from the embedded player's current position only when the row is the
     * loaded video; any other row starts at 0.
     */
    private AdapterView.OnItemLongClickListener videoListLongListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (EvePlayer.getPlayingState()){
                    EvePlayer.volumeFade(EvePlayer.tinyDB.getInt("TREBLE_VALUE_FX"),0,EvePlayer.tinyDB.getInt("BASS_VALUE_FX"),0,500);
                }
                VideoFragment.vidTit = videoList.get(position).getTitle().toString();
                startActivity(new Intent(getApplicationContext(), FullScreenVideo.class)
                        .putExtra("receivedVideo", videoList.get(position).getPath().toString())
                        .putExtra("videoPosition", VideoFragment.positionPlaying == position ? VideoFragment.eveVideo.getCurrentPosition() : 0)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }

}
