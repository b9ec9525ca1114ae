/*
 * Prepares a fake device for Robolectric tests. start grants storage permissions, registers
 * MediaProvider under the media authority and resets the service controllers. song and video then
 * write small files and matching rows, and teach the media shadows their tags and duration.
 * runServices and settle stand in for the system's service starts and the passage of time, so a
 * test calls them after any step that starts a service or a background task.
 */
package corps.ran.com.andysbazz;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Plays the device's part in tests: granted storage, a MediaStore with the test's rows, media info for its files. */
public class Device {

    /** Answers MediaStore queries from an in-memory table of songs and one of videos. */
    public static class MediaProvider extends ContentProvider {
        /**
         * One in-memory database per provider instance, so each start begins with empty tables.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                    + " _data TEXT, is_music INTEGER, duration INTEGER, track INTEGER)");
            // Albums and artists are views over audio, so a song inserted there shows up in them
            // without further rows.
            db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs FROM audio GROUP BY album_id");
            db.execSQL("CREATE VIEW artists AS SELECT min(_id) AS _id, artist, count(DISTINCT album_id) AS number_of_albums,"
                    + " count(*) AS number_of_tracks FROM audio GROUP BY artist");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER, _data TEXT,"
                    + " description TEXT, tags TEXT, _size INTEGER)");
            return true;
        }

        /**
         * Picks the table by URI path: anything with /video/ is video, then /albums and /artists
         * are checked, and every other URI falls back to audio.
         */
        static String table(Uri uri) {
            String path = uri.getPath();
            return path.contains("/video/") ? "video" : path.contains("/albums") ? "albums"
                    : path.contains("/artists") ? "artists" : "audio";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Like the platform's MediaStore, only plain column names are accepted in a projection.
            for (String column : projection == null ? new String[0] : projection) {
                if (!column.matches("\\w+")) throw new IllegalArgumentException("Invalid column " + column);
            }
            // A null projection returns all columns; selection, arguments and sort pass straight
            // to SQLite.
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Answers with the URI plus the new row id, which is -1 when SQLite rejects the
            // insert.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static MediaProvider media;

    /** Grants storage and installs the MediaStore; call first in each test. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        services.clear();
        return app;
    }

    /** A song file on the device, with its tags and its MediaStore row. */
    public static String song(String title, String artist, String album, int durationMs) {
        String path = file(title + ".mp3", durationMs);
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        // Derived from the album name, so an album's songs share one id and group into one albums
        // row; abs keeps a negative hash remainder within 0 to 999.
        v.put("album_id", Math.abs(album.hashCode() % 1000));
        v.put("_data", path);
        v.put("is_music", 1);
        v.put("duration", durationMs);
        v.put("track", 1);
        // Written straight to the provider's database, without going through its insert method.
        media.db.insert("audio", null, v);
        // The retriever shadow answers by path, so code reading tags from the file sees the same
        // values as the MediaStore row.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    /** A video file on the device, with its MediaStore row. */
    public static String video(String title, int durationMs) {
        String path = file(title + ".mp4", durationMs);
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("duration", durationMs);
        v.put("_data", path);
        v.put("description", "about " + title);
        // 3 * 1024 * 1024 is 3145728 bytes, whatever the file's real 16 bytes.
        v.put("_size", 3 * 1024 * 1024);
        media.db.insert("video", null, v);
        return path;
    }

    static String file(String name, int durationMs) {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Sixteen zero bytes are enough for the file to exist; its duration comes from the
            // media player shadow below.
            out.write(new byte[16]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Registers the duration with no preparation delay, so a MediaPlayer given this path
        // prepares and reports durationMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return f.getAbsolutePath();
    }

    /**
     * Static, so start must clear it to keep one test's services out of the next.
     */
    static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Plays the system's part for startService: each started service is created once and gets every intent sent to it. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // Started intents name their service class; keeping one controller per class means
                // a second intent reaches the service already created, as on a device.
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null) {
                    controller = Robolectric.buildService(cls, intent).create();
                    services.put(cls, controller);
                }
                // Every command is sent with flags 0 and start id 1.
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Settling after each command lets intents that the service itself starts join this
            // same loop.
            settle();
        }
    }

    /** Runs what the main thread has queued, letting background tasks (AsyncTask's pool) finish first. */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At least 20 rounds of 20 ms, about 0.4 s, then more rounds while the AsyncTask pool has
        // active or queued work, up to 1500 rounds, about 30 s.
        for (int i = 0; i < 20 || (i < 1500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty())); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever the final round's tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
