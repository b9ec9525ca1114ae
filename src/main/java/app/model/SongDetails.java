/*
 * Holds one song's duration, title, path, size and description as strings plus a Bitmap art image;
 * the constructor fills all six and the getters return them unchanged.
 */
package app.model;

import android.graphics.Bitmap;

public class SongDetails {
    public String dur;
    public String title;
    public String path;
    public String size;
    public String desc;
    public Bitmap art;



    /**
     * Arguments come as dur, title, path, size, art, desc, with art fifth, so callers pass the
     * Bitmap before the description.
     */
    public SongDetails(String dur, String title, String path, String size,Bitmap art, String desc) {
        this.dur = dur;
        this.title = title;
        this.art = art;
        this.path = path;
        this.size = size;
        this.desc = desc;
    }



    public Bitmap getArt() {
        return art;
    }

    public String getDescription() {
        return desc;
    }

    public String getDur() {
        return dur;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * art is the only field with a setter, so the image can be supplied after construction.
     */
    public void setArt(Bitmap art) {
        this.art = art;
    }
}
