/*
 * Shows trending StreamInfo items as rows. Each getView inflates a fresh fragment_cast_trend row,
 * sets the title and listener text, and has Glide decode the item's raw image bytes into the art
 * view. The view and currCast fields are overwritten on each call, so they hold only the latest
 * row. Rows carry their position as a tag, since getItem and getItemId return null and 0.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.model.StreamInfo;

import corps.ran.com.andysbazz.R;

import java.util.ArrayList;

public class CastTrendAdapter extends BaseAdapter {

    public LayoutInflater songInf;
    public LinearLayout songLay;
    public TextView titleView;
    public TextView downloadNum;
    public ArrayList<StreamInfo> casts;
    public StreamInfo currCast;
    public ImageView imageView;

    public CastTrendAdapter(Context context, ArrayList<StreamInfo> songs){
        casts = songs;
        songInf = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return casts.size();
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
                (R.layout.fragment_cast_trend, viewGroup, false);
        titleView = (TextView)songLay.findViewById(R.id.trend_title);
        downloadNum = (TextView)songLay.findViewById(R.id.trend_downloads);
        imageView = (ImageView)songLay.findViewById(R.id.trend_art);

        //get song using position
        currCast = casts.get(position);
        //get title and artist strings
        int h = imageView.getHeight();
        int w = imageView.getWidth();

        titleView.setText(currCast.getTitle());
        // getListeners goes straight to setText with no formatting or fallback text.
        downloadNum.setText(currCast.getListeners());
        //get album art by setting the image view source
        RequestManager requestManager = Glide.with(songLay.getContext());
        // The art is an in-memory byte array, so Glide decodes it as an encoded image rather than
        // fetching it from a path or URL.
        byte[] art = currCast.getArt();
        RequestBuilder<Drawable> builder = requestManager.asDrawable();
        builder.load(art);
        builder.into(imageView);
        //set position as tag
        songLay.setTag(position);
        // Unlike the album rows, no shadow background is set here.
        return songLay;
    }
}
