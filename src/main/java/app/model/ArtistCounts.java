/*
 * Holds an artist's name with album and song counts as strings; the constructor takes the album
 * count, then the song count, then the name, and the getters return them.
 */
package app.model;

public class ArtistCounts {
    public String countOfAlbums;
    public String countOfSongs;
    public String ArtistName;

    public ArtistCounts(String countOfAlbums, String countOfSongs, String ArtistName) {
        this.countOfAlbums = countOfAlbums;
        this.countOfSongs = countOfSongs;
        this.ArtistName = ArtistName;

    }

    public String getAlbumCounts() {
        return countOfAlbums;
    }

    public String getArtist() {
        return ArtistName;
    }

    public String getSongCounts() {
        return countOfSongs;
    }
}
