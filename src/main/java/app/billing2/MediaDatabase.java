/*
 * Keeps a catalogue of songs in the SQLite table "media", one row per track with its tag number,
 * duration, title, artist, file path and image. Rows go in through addMedia and come out through
 * the get methods, which return either SongItem objects or single-column string lists. Each get
 * method reads every row with its own query and closes its cursor before returning. The table is
 * created on first open and dropped with all its rows when DB_VERSION rises. The options and bmp
 * fields are shared by every decode made through byteToBitmap.
 */
package app.billing2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.model.SongItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MediaDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "media";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "media";

    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " (id integer primary key autoincrement, "
            + "idTag number, duration text, title text, artist text, path text, image blob);";

    public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * getMedia replaces this with a new list on each call and returns that same object, so callers
     * holding an earlier result keep their own list.
     */
    public ArrayList<String> arrayList;
    public final String idTag = "idTag";
    public final String duration = "duration";
    public final String title = "title";
    public final String artist = "artist";
    public final String path = "path";
    public final String image = "image";
    public final String albumTitle = "albumtitle";
    public final String albumArtist = "albumartist";
    public final String albumImage = "albumimage";
    public final String albumNum =  "albumnum";
    public final String number = "number";

    public BitmapFactory.Options options = new BitmapFactory.Options();
    public Bitmap bmp;

    public MediaDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. A null bitmap makes compress throw
     * a NullPointerException, which is caught here, so the method returns null.
     */
    public static byte[] bitmapToByte( Bitmap bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            bitmap.compress( Bitmap.CompressFormat.PNG,
                    100, stream );
            return stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap byteToBitmap(byte[] bytes) {
        // The previous result becomes the decode target, so BitmapFactory tries to reuse its
        // memory, and successive calls can hand back the same Bitmap object with new pixels.
        options.inBitmap = bmp;
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        try {
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public boolean addMedia(long idTag, String duration, String title, String artist, String path, Uri image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.idTag, idTag);
        values.put(this.duration, duration);
        values.put(this.title,title);
        values.put(this.artist,artist);
        values.put(this.path, path);
        // The Uri is stored in its string form, which getAllSongMedia turns back into a Uri with
        // Uri.parse. A null Uri throws here, before anything is inserted.
        values.put(this.image, image.toString());
        // insert reports failure as row id -1 instead of throwing, and the comparison turns that
        // into false.
        return db.insert(TABLE_NAME, null, values) != -1;
    }

    public boolean deleteAllMedia() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause "1" matches every row and makes delete return the number removed, so
        // deleting from an empty table returns false.
        int rowsDeleted = db.delete(TABLE_NAME, "1", null);
        if (rowsDeleted > 0) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<String> getMedia() {
        arrayList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        // On an empty table the cursor is already after the last row, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            int index1 = cursor.getColumnIndex(title);
            arrayList.add(cursor.getString(index1));
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<SongItem> getAllSongMedia() {
        ArrayList<SongItem> arraylist = new ArrayList<SongItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            int index7 = cursor.getColumnIndex(number);
            int index = cursor.getColumnIndex(idTag);
            int index1 = cursor.getColumnIndex(duration);
            int index2 = cursor.getColumnIndex(title);
            int index3 = cursor.getColumnIndex(artist);
            int index4 = cursor.getColumnIndex(path);
            int index6 = cursor.getColumnIndex(image);
            // idTag has numeric affinity, so a value stored through addMedia's long comes back
            // unchanged through getLong.
            long idtag = cursor.getLong(index);
            String dur = cursor.getString(index1);
            String tit = cursor.getString(index2);
            String art = cursor.getString(index3);
            String p = cursor.getString(index4);
            String img = cursor.getString(index6);
            // If building a SongItem throws, the error is logged and the row is skipped, so the
            // returned list can be shorter than the table. For example, a null image string makes
            // Uri.parse throw.
            try {
                SongItem songdets = new SongItem(idtag, dur, tit, art, p, Uri.parse(img));
                arraylist.add(songdets);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    public ArrayList<String> getAllSongTitle() {
        // Returns the same values as getMedia, but in a local list, leaving the arrayList field
        // untouched.
        ArrayList<String> arraylist = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            int index2 = cursor.getColumnIndex(title);
            arraylist.add(cursor.getString(index2));
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Paths come back in the same row order as the other full-table queries, which is what lets
     * callers line them up with getAllSongTitle by position.
     */
    public ArrayList<String> getAllSongPath() {
        ArrayList<String> arraylist = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            int index = cursor.getColumnIndex(path);
            String p = cursor.getString(index);
            arraylist.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored song before the empty table is recreated.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
