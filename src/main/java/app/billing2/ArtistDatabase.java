/*
 * Keeps one row per album artist in the SQLite table "artist", with the artist name, album and
 * song counts and an image column, and reads the rows back as name lists, id lists or ArtistCounts
 * objects. The table is created the first time a database handle is opened. It is dropped and
 * rebuilt, losing every row, when DB_VERSION rises. Each method opens its own handle, so calls
 * need no set order, and only selectMedia hands back a cursor the caller must close.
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

import app.model.ArtistCounts;

import java.util.ArrayList;

public class ArtistDatabase extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "artist";
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "artist";
	
	/**
	 * The count columns are declared "number", which gives them numeric affinity: a count inserted
	 * as the text "12" is stored as the integer 12 and read back by getString as "12".
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " (id integer primary key autoincrement, "
            + "albumnum number, songnum number, albumartist text, albumimage blob);";
	
	public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;
	
	/**
	 * getMedia and getMediaIndex each replace this with a fresh list and return that same object,
	 * so a list returned earlier is not changed by later calls.
	 */
	public ArrayList<String> arrayList;
	public final String albumArtist = "albumartist";
	public final String albumImage = "albumimage";
	public final String albumNum = "albumnum";
	public final String songNum = "songnum";
	public final String number = "id";

	
	public ArtistDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	private Bitmap byteToBitmap(byte[] bytes) {
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/**
	 * Returns false when the insert fails.
	 */
	public boolean addArtist(String name, String albumnum, String songnum) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(albumArtist, name);
		values.put(albumNum, albumnum);
		values.put(songNum, songnum);
		// insert reports failure as row id -1 instead of throwing, and the comparison turns that
		// into false; albumimage is left null.
		return db.insert(TABLE_NAME, null, values) != -1;
	}
	public int rowNumber() {
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries returns a long, and the cast to int keeps the count exact for any table
		// below about 2.1 billion rows.
		int rows = (int)DatabaseUtils.queryNumEntries(db, TABLE_NAME);
		return rows;
	}
	
	public Cursor selectMedia(int inputId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// id is the primary key, so the cursor holds one row or none; the caller owns it and must
		// close it.
		Cursor returnCursor = db.rawQuery("select * from " + TABLE_NAME + "  where id = " + inputId, null);
		return returnCursor;
	}
	
	public boolean deleteAllMedia() {
		   SQLiteDatabase db = this.getWritableDatabase();
		   // The where clause "1" matches every row and makes delete return how many rows it
		   // removed, so an already empty table gives false.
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
		   // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		   // skipped and an empty list is returned.
		   cursor.moveToFirst();
		   while(cursor.isAfterLast() == false){
			      int index1 = cursor.getColumnIndex(albumArtist);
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
			      // The integer id is read as text, so id 3 becomes "3".
			      int index1 = cursor.getColumnIndex(number);
			      arrayList.add(cursor.getString(index1));
			      cursor.moveToNext();
		   }
		   cursor.close();
		   return arrayList;
	}
	
	public ArrayList<ArtistCounts> getAllArtists() {
		 ArrayList<ArtistCounts> arraylist = new ArrayList<ArtistCounts>();
		   SQLiteDatabase db = this.getReadableDatabase();
		   Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		   cursor.moveToFirst();
		   while(cursor.isAfterLast() == false){ 
			   	  int albumNumIndex = cursor.getColumnIndex(albumNum);
			      int songNumIndex = cursor.getColumnIndex(songNum);
			      int albumArtistIndex = cursor.getColumnIndex(albumArtist);
			      
			      String albumnum = cursor.getString(albumNumIndex);
			      String songnum = cursor.getString(songNumIndex);
			      String albumartist = cursor.getString(albumArtistIndex);
			      
                  ArtistCounts art = new ArtistCounts(albumnum, songnum, albumartist);
			      arraylist.add(art);	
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
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}

}
