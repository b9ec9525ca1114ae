/*
 * Shows a list of AlbumInfo as rows. getCount reports the list size. getView inflates a new
 * album_list_content row on every call and ignores the recycled view, then fills in the album
 * name, artist, song count and Glide-loaded art, and tags the row with its position. The view and
 * currAlbum fields are overwritten on each getView call, so they only ever refer to the row built
 * most recently. getItem and getItemId return null and 0, which leaves the position tag as the
 * only per-row identifier this adapter supplies.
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

import app.model.AlbumInfo;

import com.bumptech.glide.Glide;

import corps.ran.com.andysbazz.R;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    public LayoutInflater songInf;
    public LinearLayout songLay;
    public TextView albumView;
    public TextView artistView;
    public TextView songsNum;
    public ArrayList<AlbumInfo> albums;
    public AlbumInfo currAlbum;

    public ImageView imageView;

    public AlbumAdapter(Context context, ArrayList<AlbumInfo> songs){
        // The caller's list is stored by reference, so later edits to it appear once
        // notifyDataSetChanged runs.
        albums = songs;
        songInf = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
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
        songLay = (LinearLayout)songInf.inflate
                (R.layout.album_list_content, viewGroup, false);
        albumView = (TextView)songLay.findViewById(R.id.name_of_album_in_frag);
        artistView = (TextView)songLay.findViewById(R.id.album_song_artist);
        songsNum = (TextView)songLay.findViewById(R.id.album_song_num);
        imageView = (ImageView)songLay.findViewById(R.id.imageView_album_tab);

        //get song using position
        currAlbum = albums.get(position);
        //get title and artist strings
        albumView.setText(currAlbum.getAlbum());
        artistView.setText(currAlbum.getArtist());
        // A null or literal "unknown" artist replaces the text set just above with an empty
        // string.
        if (currAlbum.getArtist() == null || "unknown".equals(currAlbum.getArtist())){
            artistView.setText("");
        }
        try {
            // getCounts is a string. Above 1 gives e.g. "12 Songs", while 1, 0 or any negative
            // value all give "One Song". A null or non-numeric string throws
            // NumberFormatException, and the catch then leaves the count blank.
            int count = Integer.parseInt(currAlbum.getCounts());
            if (count > 1){
                songsNum.setText(count + " Songs");
            }else {
                songsNum.setText("One Song");
            }
        } catch (Exception e){
            e.printStackTrace();
            songsNum.setText("");
        }

        //get album art by setting the image view source
        Glide.with(songLay.getContext()).load(currAlbum.getArt())
        .into(imageView);
        // The shadow background is applied whether or not the Glide load finds art.
        imageView.setBackgroundResource(R.drawable.transparent_shadow_two);

        //set position as tag
        songLay.setTag(position);
        return songLay;
    }
}
