/*
 * Shows SongDetails entries as video rows. Each getView inflates a fresh content_video row and
 * sets the title, the duration with a separator, an optional thumbnail bitmap, a size in MB and a
 * description. Binding runs in one try block, so an exception leaves the later fields at layout
 * defaults.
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

import app.model.SongDetails;

import corps.ran.com.andysbazz.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    //song list and layout
    public ArrayList<SongDetails> videos;
    public LayoutInflater songInf;

    public VideoAdapter(Context context, ArrayList<SongDetails> songs){
        videos = songs;
        songInf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videos.size();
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
        LinearLayout vidLay = (LinearLayout)songInf.inflate(
                R.layout.content_video, viewGroup, false);
        //get title and artist views
        TextView vidView = vidLay.findViewById(R.id.vid_name);
        ImageView vidImage = vidLay.findViewById(R.id.vid_thumbnail);
        TextView vidDur = vidLay.findViewById(R.id.vid_dur);
        TextView sizeTxt = vidLay.findViewById(R.id.video_size_txt);
        TextView vidDescp = vidLay.findViewById(R.id.video_description);

        //get song using position
        SongDetails currVid = videos.get(position);
        //get title and artist strings

        try {
            vidView.setText(currVid.getTitle());
            // The duration gets a trailing "  |  " separator, e.g. a duration value D becomes "D
            // |  ".
            String vidDuration = currVid.getDur() + "  |  ";
            vidDur.setText(vidDuration);
            // Here getArt is an in-memory Bitmap set directly, without Glide. A null bitmap leaves
            // the default thumbnail and no shadow background.
            if (currVid.getArt() != null){
                //get album art by setting the image view source
                vidImage.setImageBitmap(currVid.getArt());
                vidImage.setBackgroundResource(R.drawable.transparent_shadow_two);
            }
            // The size is concatenated without conversion or rounding, e.g. 12 becomes "12MB" and
            // 12.5 becomes "12.5MB".
            sizeTxt.setText(currVid.getSize()+"MB");
            vidDescp.setText(currVid.getDescription());
        }catch (Exception e) {
            e.printStackTrace();
        }
        //set position as tag
        vidLay.setTag(position);
        return vidLay;
    }
}
