/*
 * Shows a playlist from two parallel string lists, titles and singers, matched by index, with
 * titles deciding the row count. Each getView inflates a fresh playlist_item row and compares its
 * index with the static EvePlayer.clickedIndex. That row is drawn at full opacity with a playing
 * indicator, and every other row is dimmed. Because the highlight is decided only inside getView,
 * the list must be redrawn before a change of clickedIndex shows.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing2.indicator.styles.IndicatorStyle;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.utilitiesandtools.avi.AVLoadingIndicatorPlayingView;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    //song list and layout
    public ArrayList<String> titles;
    public ArrayList<String> singers;
    public LayoutInflater songInf;
    public LinearLayout songLay;

    /**
     * singers must be at least as long as titles. A shorter singers list throws
     * IndexOutOfBoundsException for the extra rows, and the catch leaves their texts at layout
     * defaults.
     */
    public PlaylistAdapter(Context context, ArrayList<String> songs, ArrayList<String> singer){
        //use contect and passed-in song list
        titles = songs;
        singers = singer;
        songInf = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        //map to song layout
        songLay = (LinearLayout) songInf.inflate(
                R.layout.playlist_item, viewGroup, false);
        //get title and artist views
        LinearLayout bucket = songLay.findViewById(R.id.play_bucket);
        TextView playingTitle = (TextView)songLay.findViewById(R.id.title_title);
        TextView singerView = (TextView)songLay.findViewById(R.id.popped_singer);
        AVLoadingIndicatorPlayingView playing = songLay.findViewById(R.id.playing_indicator);
        playing.setIndicator(new IndicatorStyle());

        //highlight the item that is currently playing
        if (EvePlayer.clickedIndex == i){
            bucket.setAlpha(1f);
            playing.smoothToShow();
            playing.setAlpha(1.0f);
        }else {
            bucket.setAlpha(0.5f);
            playing.smoothToHide();
        }

        // Both fonts are loaded from assets on every getView call, through the static
        // MainActivity.andysActivity. That field must be non-null before the list draws, or
        // getAssets throws NullPointerException.
        playingTitle.setTypeface(Typeface.createFromAsset(MainActivity.andysActivity.getAssets(), "fonts/segoeuil.ttf"));
        singerView.setTypeface(Typeface.createFromAsset(MainActivity.andysActivity.getAssets(), "fonts/seguiemj.ttf"));

        //get song using position
        try {
            String currSong = titles.get(i);
            String currSinger = singers.get(i);
            //get title and artist strings
            playingTitle.setText(currSong);
            singerView.setText(currSinger);
            playing.setAlpha(1.0f);
        }catch (Exception e) {
            e.printStackTrace();
        }

        //animate
        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1f);
        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnim);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(500);

        songLay.startAnimation(set);
        //set position as tag
        songLay.setTag(i);
        return songLay;
    }
}
