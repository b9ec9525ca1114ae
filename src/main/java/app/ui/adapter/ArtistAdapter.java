/*
 * Shows ArtistCounts as rows. Each getView inflates a fresh content_artist row, sets the artist
 * name and a combined album and song count line, and then starts two fade-ins. The count strings
 * are built in fields shared by every call rather than in locals.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ArtistCounts;

import corps.ran.com.andysbazz.R;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {
    //song list and layout
    public ArrayList<ArtistCounts> artists;
    public LayoutInflater songInf;
    /**
     * These persist between getView calls. A row whose count is negative skips the assignment, so
     * it shows the text left over from an earlier row, or "null" if no earlier row set it.
     */
    public String albumsText, songsText;


    public ArtistAdapter(Context context, ArrayList<ArtistCounts> artists) {
        this.artists = artists;
        songInf=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //map to song layout
        LinearLayout songLay = (LinearLayout)songInf.inflate
                (R.layout.content_artist, parent, false);
        //get title and artist views
        TextView nameView = (TextView)songLay.findViewById(R.id.artist_content_name);
        TextView countsView = (TextView)songLay.findViewById(R.id.no_of_this_artist_albums);
        //get song using position
        ArtistCounts currArtist = artists.get(position);
        //get title and artist strings
        try {
            nameView.setText(currArtist.getArtist());

            // Both counts are parsed before any text is built. A null or non-numeric count jumps
            // to the catch, which keeps the name already set and leaves countsView at its layout
            // default.
            int songCount = Integer.parseInt(currArtist.getSongCounts());
            int albumCount = Integer.parseInt(currArtist.getAlbumCounts());

            // Exactly 1 gives "1 Song" and any other count e.g. "7 Songs" or "0 Songs".
            if (songCount == 1){
                songsText = songCount + " Song";
            }else {
                if (Integer.parseInt(currArtist.getSongCounts()) >= 0){
                    songsText = currArtist.getSongCounts() + " Songs";
                }
            }
            // Albums use the word form, so exactly 1 gives "One Album" rather than "1 Album". Zero
            // or more otherwise gives e.g. "3 Albums".
            if (albumCount == 1){
                albumsText = "One Album";
            }else {
                if (Integer.parseInt(currArtist.getAlbumCounts()) >= 0){
                    albumsText = currArtist.getAlbumCounts() + " Albums";
                }
            }
            // The two parts are joined with a bullet, e.g. "2 Albums • 14 Songs".
            countsView.setText(albumsText+" \u2022 "+songsText);

        }catch (Exception e){
            e.printStackTrace();
        }

        //fade in artist name
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(1000);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        nameView.startAnimation(alphaAnim);

        //fade in artist layout
        AlphaAnimation alphaAnim1 = new AlphaAnimation(0.5f, 1);
        alphaAnim1.setDuration(350);
        alphaAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
        //set position as tag
        songLay.setTag(position);
        songLay.startAnimation(alphaAnim1);
        return songLay;
    }
}
