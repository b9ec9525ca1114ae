/*
 * Carries one song's id, duration, title, artist, path and art Uri, and implements Parcelable so
 * it can travel in Bundles and Intents; writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package app.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SongItem implements Parcelable {
    public String artist;
    public String title;
    public String dur;
    public long id;
    public Uri art;
    public String path;

    public SongItem(long id, String dur, String title, String  artist, String path, Uri art) {
        this.id = id;
        this.dur = dur;
        this.title = title;
        this.artist = artist;
        this.art = art;
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is id, dur, title, artist, art, path; the Parcel constructor reads in exactly this
        // order, so changing one side alone shifts every later field.
        out.writeLong(id);
        out.writeString(dur);
        out.writeString(title);
        out.writeString(artist);
        out.writeParcelable(art, flags);
        out.writeString(path);
    }

    /**
     * Android looks up this public static CREATOR when rebuilding SongItem objects from a Parcel;
     * newArray supplies correctly typed arrays.
     */
    public static final Parcelable.Creator<SongItem> CREATOR = new Parcelable.Creator<SongItem>() {
        public SongItem createFromParcel(Parcel in) {
            return new SongItem(in);
        }

        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    public SongItem(Parcel in) {
        id = in.readLong();
        dur = in.readString();
        title = in.readString();
        artist = in.readString();
        art = in.readParcelable(Bitmap.class.getClassLoader());
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public Uri getArt() {
        return art;
    }

    public String getArtist() {
        return artist;
    }

    public String getDur() {
        return dur;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
