/*
 * Holds a stream's title, a listeners string and its art as raw bytes; the constructor takes art
 * first, and the getters return each field as stored.
 */
package app.model;

public class StreamInfo {
    public String title;
    public byte[] art;
    public String listeners;


    public StreamInfo(byte[] art, String title, String listeners) {
        this.art = art;
        this.title = title;
        this.listeners = listeners;
    }


    public byte[] getArt() {
        return art;
    }

    public String getListeners() {
        return listeners;
    }

    public String getTitle() {
        return title;
    }

}
