/*
 * Holds one album's art Uri, album name, artist and a counts string; the constructor sets them,
 * the getters return them unchanged, and all fields stay public and writable.
 */
package app.model;

import android.net.Uri;

public class AlbumInfo {
    public Uri art;
    public String album;
    public String artist;
    public String counts;


    public AlbumInfo(Uri art, String album, String artist, String counts) {
        this.art = art;
        this.album = album;
        this.artist = artist;
        this.counts = counts;

    }

    public String getAlbum() {
        return album;
    }

    public Uri getArt() {
        return art;
    }

    public String getArtist() {
        return artist;
    }

    public String getCounts() {
        return counts;
    }



}
