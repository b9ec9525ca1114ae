/*
 * Reads the tags and cover art of the audio file at a path into static fields, so every instance
 * and every getter shows what the most recent constructor call stored. For a missing file nothing
 * is read and the earlier values stay. A missing artist becomes "Artist" and a missing album
 * becomes "". A missing title is built from the file name.
 */
package app.billing2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.io.File;
import java.io.IOException;

public class MediaMetadata {

	public static String title;
	public static String artist;
	public static Bitmap bitmap;
	public static String album;
	public static String duration;
	public static String elapsed;
	public static String remaining;
    public static BitmapFactory.Options options;

	public MediaMetadata(String path){
		File f = new File(path);
		if(f.exists()){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(path);
		byte[] embeddedPicture = mmr.getEmbeddedPicture();
		title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		// When EvePlayer reports a processed track, its duration is used instead of the file's
		// duration tag, which is given in milliseconds.
		if(EvePlayer.isProcessed()){
		duration = String.valueOf(EvePlayer.getDuration());
		}else{
		duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		}
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if (embeddedPicture != null) {
		bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
        } else {
            // Without an embedded picture a bundled drawable is decoded instead, which needs
            // EvePlayer.context to be set.
            bitmap = BitmapFactory.decodeResource(EvePlayer.context.getResources(), R.drawable.transient_transparent);
        }
        if(artist == null){
		artist = "Artist";
		}
		if(album == null){
		album = "";
		}
		if(title == null){
            // Example: "My_Song-Live.mp3" becomes "My Song-Live", then "My Song Live", then "My
            // Song Live..."; any dot left after the listed extensions are removed is dropped as
            // well.
            title = new File(path).getName().replace("_", " ").replace(".mp3","").replace(".MP3","").replace("-" , " ").replace(".wav","").replace(".WAV", "").replace(".m4v", "").replace(".M4V", "").replace(".wma", "").replace(".WMA", "").replace(".m4a","").replace(".M4A","").replace(".","") + "...";
        }
		}
	}
	
	public void dismissBitmap(){
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getArtist(){
		return artist;
	}
	
	public String getAlbum(){
		return album;
	}
	
	public String getDuration(){
		return duration;
	}
	
	/**
	 * The constructor never sets elapsed or remaining, so these return whatever other code stored,
	 * or null.
	 */
	public String getElapsed(){
		return elapsed;
	}
	
	public String getRemaining(){
		return remaining;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
}
