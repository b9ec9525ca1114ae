/*
 * Stores video entries in the SQLite table "video", with duration, title, path, size, a PNG image
 * blob and a description. The entries come back as SongDetails objects whose image is decoded into
 * a Bitmap, or as title or id lists. A shared BitmapFactory.Options and bmp carry decode settings
 * from onCreate to byteToBitmap. onCreate runs only when the database file is first created, on
 * the first getReadableDatabase or getWritableDatabase call, or from onUpgrade, so only the
 * instance that triggers it gets its options prepared.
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

import corps.ran.com.andysbazz.services.LibraryUpdater;

import app.model.SongDetails;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class VideoDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "video";
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "video";
	
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " (id integer primary key autoincrement, "
            + "duration text, title text, path text, size text, image blob, description text);";
	
	public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;
	
	public ArrayList<String> arrayList;
	public final String duration = "duration";
	public final String title = "title";
	public final String path = "path";
	public final String size = "size";
	public final String image = "image";
    public final String description = "description";
	public final String number = "id";

    public BitmapFactory.Options options = new BitmapFactory.Options();
    public Bitmap bmp;
	
	public VideoDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * PNG ignores the quality value 100 because it is lossless. A null bitmap throws a
	 * NullPointerException to the caller.
	 */
	public static byte[] bitmapToByte( Bitmap bitmap ) {
		  ByteArrayOutputStream stream = new ByteArrayOutputStream();
		  bitmap.compress( Bitmap.CompressFormat.PNG,
		                   100, stream );
		  return stream.toByteArray();
		}
	
	/**
	 * Decodes into a new bitmap every time, never into one returned earlier, so each row keeps its
	 * own image. bytes must be non-null, or bytes.length throws.
	 */
	private Bitmap byteToBitmap(byte[] bytes) {
        options.inBitmap = null;
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        try {
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	
	public boolean addVideo(String duration, String title, String path, String size, byte[] image, String description) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(this.duration, duration);
		values.put(this.title,title);
		values.put(this.path,path);
		values.put(this.size, size);
		// getAllVideo decodes every row's blob with BitmapFactory, so image should be PNG or other
		// encoded image bytes such as bitmapToByte produces.
		values.put(this.image, image);
        values.put(this.description, description);
		// insert reports failure as row id -1 instead of throwing, and the comparison turns that
		// into false.
		return db.insert(TABLE_NAME, null, values) != -1;
	}
	
	public int rowNumber() {
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries returns a long, and the cast to int keeps the count exact below about
		// 2.1 billion rows.
		int rows = (int)DatabaseUtils.queryNumEntries(db, TABLE_NAME);
		return rows;
	}
	
	public Cursor selectMedia(int inputId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// id is the primary key, so the cursor holds at most one row; the caller must close it.
		Cursor returnCursor = db.rawQuery("select * from " + TABLE_NAME + "  where id = " + inputId, null);
		return returnCursor;
	}
	
	public boolean deleteAllMedia() {
		   SQLiteDatabase db = this.getWritableDatabase();
		   // The where clause "1" matches every row and makes delete return the count removed, so
		   // an empty table gives false.
		   int rowsDeleted = db.delete(TABLE_NAME, "1", null);
		   if (rowsDeleted > 0) {
		      return true;
		   } else {
		      return false;
		   }
	}
	
	public ArrayList<String> getMedia() {
		 // Each call replaces the shared field with a new list and returns it, and getMediaIndex
		 // does the same, so the field always holds the most recent of the two results.
		 arrayList = new ArrayList<String>();
		   SQLiteDatabase db = this.getReadableDatabase();
		   Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		   cursor.moveToFirst();
		   while(cursor.isAfterLast() == false){
			      int index1 = cursor.getColumnIndex(title);
			      arrayList.add(cursor.getString(index1));
			      cursor.moveToNext();
		   }
		   cursor.close();
		   return arrayList;
	}
	
    public ArrayList<String> getMediaIndex() {
        arrayList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            int index1 = cursor.getColumnIndex(number);
            // The integer id is read as text, so row id 7 becomes "7".
            arrayList.add(cursor.getString(index1));
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

	
	public ArrayList<SongDetails> getAllVideo() {
		 ArrayList<SongDetails> arraylist = new ArrayList<SongDetails>();
		   SQLiteDatabase db = this.getReadableDatabase();
		   Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		   cursor.moveToFirst();
		   while(cursor.isAfterLast() == false){ 
			      int index1 = cursor.getColumnIndex(duration);
			      int index2 = cursor.getColumnIndex(title);
			      int index3 = cursor.getColumnIndex(path);
			      int index4 = cursor.getColumnIndex(size);
			      int index5 = cursor.getColumnIndex(image);
                  int index6 = cursor.getColumnIndex(description);

			      String dur = cursor.getString(index1);
			      String tit = cursor.getString(index2);
			      String pa = cursor.getString(index3);
			      String si = cursor.getString(index4);
			      byte[] img = cursor.getBlob(index5);
                  String descr = cursor.getString(index6);

			      // Each row's blob is decoded into its own Bitmap here, so the returned list
			      // keeps one full decoded image per video in memory.
			      SongDetails songdets = new SongDetails(dur, tit, pa, si, byteToBitmap(img), descr);
			      arraylist.add(songdets);	
			      cursor.moveToNext();
		   }
		   cursor.close();
		   return arraylist;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		  db.execSQL(CREATE_TABLE);
		  // Prepare a reusable bitmap for decoding stored images
          try {
              // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills
              // options.outWidth and outHeight, which size the blank ARGB_8888 bitmap made next;
              // it needs LibraryUpdater.context to be set.
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeResource(LibraryUpdater.context.getResources(), corps.ran.com.andysbazz.R.drawable.screenshotthreehundred);
              try {
                  // createBitmap throws for a zero or negative width or height; that exception is
                  // caught, bmp keeps its previous value, and the option setup continues.
                  bmp = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              // Turning inJustDecodeBounds back off is required: left on, every later decode with
              // these options would return no bitmap. inSampleSize 1 decodes at full size.
              options.inJustDecodeBounds = false;
              options.inBitmap = bmp;
              options.inSampleSize = 1;
          } catch (Exception e) {
              e.printStackTrace();
          }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored video; onCreate then rebuilds it and prepares
		// the decode options again.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}
}
