/*
 * Stores album entries (image URI string, title, artist and number) in one SQLite table through
 * Android's SQLiteOpenHelper, and reads them back as full AlbumInfo objects, as title or id lists,
 * as a cursor for a single id, or as a row count. Each method opens the helper's database on
 * demand and builds its own query, and the list readers close their cursors before returning.
 * onCreate also measures a drawable resource and allocates a matching bitmap into the shared
 * decode options, which needs the static LibraryUpdater.context to be set before the database is
 * first created.
 */
package app.billing2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.model.AlbumInfo;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AlbumDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes the framework call onUpgrade, which drops every stored album.
     */
    public static final int DB_VERSION = 1;
    /**
     * Used as both the database file name and the table name inside CREATE_TABLE and DROP_TABLE,
     * so it must stay equal to TABLE_NAME or the queries will target a different table.
     */
    public static final String DB_NAME = "album";
    public static final String TABLE_NAME = "album";
    /**
     * Column names are kept as instance fields and must match the column names written literally
     * in CREATE_TABLE; getColumnIndex returns -1 for a name that is not there.
     */
    public final String albumTitle = "albumtitle";
    public final String albumArtist = "albumartist";
    public final String albumImage = "albumimage";
    public final String albumNum = "albumnum";
    public final String number = "id";
    public static final String CREATE_TABLE = "create table " + DB_NAME + " (id integer primary key autoincrement,  albumimage blob, albumtitle text, albumartist text, albumnum text);";
    public static final String DROP_TABLE = "drop table if exists " + DB_NAME;
    /**
     * Shared result list for getMedia and getMediaIndex; each call replaces it with a new list, so
     * a list a caller already holds is not cleared by a later call.
     */
    public ArrayList<String> arrayList;


    public AlbumDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Decode options and the bitmap they point to, which onCreate fills in only when the database
     * file is first created.
     */
    public BitmapFactory.Options options = new BitmapFactory.Options();
    public Bitmap bmp;

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; the whole image is encoded
     * into memory and returned as one byte array.
     */
    public static byte[] albumBitmapToByte(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] image = stream.toByteArray();
        return image;
    }
    private Bitmap byteToAlbumBitmap(byte[] image){
        options.inBitmap = bmp;
        bmp = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        try {
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the image URI as text into the blob-declared column, which SQLite's dynamic typing
     * accepts. Returns true when insert gives back a row id and false when it returns -1 on
     * failure.
     */
    public boolean addAlbum(Uri imageUri, String title, String artist, String number) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(albumImage, imageUri.toString());
        contentValues.put(albumTitle, title);
        contentValues.put(albumArtist, artist);
        contentValues.put(albumNum, number);

        return database.insert(TABLE_NAME, null, contentValues) != -1;
    }

    public boolean deleteAllMedia() {
        SQLiteDatabase database = this.getWritableDatabase();
        // A where clause of "1" matches every row and makes delete report how many it removed. An
        // empty table therefore gives 0, and the method returns false.
        int rowNumbers = database.delete(TABLE_NAME, "1", null);
        return rowNumbers > 0;
    }

    public ArrayList<AlbumInfo> getAllAlbumMedia() {

        ArrayList<AlbumInfo> allMedia = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            //Fetch column indexes
            int columnTitle = cursor.getColumnIndex(albumTitle);
            int columnArtist = cursor.getColumnIndex(albumArtist);
            int columnNum = cursor.getColumnIndex(albumNum);
            int columnAlbumImage = cursor.getColumnIndex(albumImage);

            //Fetch recent row column values
            String titleAlbum = cursor.getString(columnTitle);
            String artistAlbum = cursor.getString(columnArtist);
            String numAlbum = cursor.getString(columnNum);
            String imageAlbum = cursor.getString(columnAlbumImage);

                    // The stored text is turned back into a Uri, which is the reverse of the
                    // toString call in addAlbum.
                    AlbumInfo albumInfo = new AlbumInfo(Uri.parse(imageAlbum), titleAlbum, artistAlbum, numAlbum);
            allMedia.add(albumInfo);

            cursor.moveToNext();
        }
        cursor.close();
        return allMedia;
    }

    public ArrayList<String> getMedia() {

        // Titles come back in the order the query returns the rows, and a row with a null title
        // adds a null entry.
        arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            //Fetch column index
            int columnTitle = cursor.getColumnIndex(albumTitle);

            //Fetch recent row column value
            String result = cursor.getString(columnTitle);

            arrayList.add(result);
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }
    /**
     * Collects each row's autoincrement id as a string, in the same order getMedia uses for
     * titles, so the two lists line up by position when no row is added or removed between the
     * calls.
     */
    public ArrayList<String> getMediaIndex() {
        arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            int columnNumber = res.getColumnIndex(number);
            String result = res.getString(columnNumber);
            arrayList.add(result);
            res.moveToNext();
        }
        res.close();
        return arrayList;
    }

    /**
     * The returned cursor is positioned before the first row and is never closed here; the caller
     * owns it and must close it.
     */
    public Cursor selectMedia(int id) {

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + "  where id = " + id, null);

        return cursor;
    }

    public int rowNumber() {
        SQLiteDatabase database = this.getReadableDatabase();
        // queryNumEntries returns a long; the cast assumes the count fits in an int.
        int rowNumber = (int) DatabaseUtils.queryNumEntries(database, TABLE_NAME);
        return rowNumber;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the framework only when the database file does not yet exist.
        db.execSQL(CREATE_TABLE);

        try {

            // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight
            // without allocating pixels. A bitmap of that size is then created and set as inBitmap
            // so later decodes through these options can reuse its memory.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource( LibraryUpdater.context.getResources(), R.drawable.screenshotthreehundred, options);
            bmp = Bitmap.createBitmap(options.outWidth, options.outHeight,
                    Bitmap.Config.ARGB_8888);
            options.inJustDecodeBounds = false;
            options.inBitmap = bmp;
            options.inSampleSize = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and all its rows, then rebuilds it through onCreate; nothing is
        // migrated.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
