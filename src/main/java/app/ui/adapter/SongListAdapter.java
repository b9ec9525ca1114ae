/*
 * Shows SongItem entries as song rows. Each getView inflates a fresh content_songslist row and
 * fills in the title on one line, the artist, the raw duration and, when present, Glide-loaded
 * art. All binding runs in one try block, so a failure partway still returns the row with whatever
 * was set before it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SongItem;

import com.bumptech.glide.Glide;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter{

    //song list and layout
    public ArrayList<SongItem> songs;
    public LayoutInflater songInf;

    public SongListAdapter(Context context, ArrayList<SongItem> songs){
        // The list is held by reference. Unlike the album and cast adapters, the constructor
        // issues no notifyDataSetChanged.
        this.songs = songs;
        songInf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //map to song layout
        LinearLayout songLay = (LinearLayout)songInf.inflate(
                R.layout.content_songslist, viewGroup, false);
        //get title and artist views
        TextView songView = (TextView)songLay.findViewById(R.id.name_of_song_tab);
        TextView artistView = (TextView)songLay.findViewById(R.id.name_of_artist_on_songs_tab);
        ImageView imageView = (ImageView)songLay.findViewById(R.id.imageView_songs_tab);
        TextView durView = (TextView)songLay.findViewById(R.id.tab_song_duration);

        //get song using position
        SongItem currSong = songs.get(position);
        //get title and artist strings
        try {
            songView.setText(currSong.getTitle());
            songView.setLines(1);
            artistView.setText(currSong.getArtist());
            // The duration is shown exactly as getDur returns it, with no minutes-and-seconds
            // formatting.
            String songDur = String.valueOf(currSong.getDur());
            durView.setText(songDur);
            // A null art value leaves the layout's default image and no shadow. Glide is given the
            // static LibraryUpdater.context rather than the row's context, so that field must be
            // set before rows are bound.
            if (currSong.getArt() != null){
                //get album art by setting the image view source
                Glide.with(LibraryUpdater.context).load(
                        currSong.getArt()
                ).into(imageView);
                imageView.setBackgroundResource(R.drawable.transparent_shadow_two);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        //set position as tag
        songLay.setTag(position);
        return songLay;
    }
}
