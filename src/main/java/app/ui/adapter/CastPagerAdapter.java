/*
 * Pages over StreamInfo items. isViewFromObject answers false for every pair, so a ViewPager
 * cannot match any page view to its key object. getPageTitle returns null for every position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.model.StreamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over streams. The caller's casts drives both getCount and getItem; the entries added
 * through addFeatured are kept in a separate list.
 */
public class CastPagerAdapter extends PagerAdapter {

    public LayoutInflater  songInf;
    public ArrayList<StreamInfo> casts;
    public final List<StreamInfo> castArrayList = new ArrayList<>();
    public final List<String> mFragmentTitleList = new ArrayList<>();


    public CastPagerAdapter(Context applicationContext, ArrayList<StreamInfo> castInfo) {
        casts = castInfo;
        songInf = LayoutInflater.from(applicationContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return casts.size();
    }

    public StreamInfo getItem(int pos){
        return casts.get(pos);
    }

    /**
     * This constructor ignores its argument and leaves casts and songInf null, so getCount and
     * getItem throw NullPointerException on an adapter built this way.
     */
    public CastPagerAdapter(StreamInfo cast) {}

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Entries and titles are added at matching indices of the two parallel lists. Neither list
     * feeds the page count or titles, and no notifyDataSetChanged follows.
     */
    public void addFeatured(StreamInfo newCast, String title){
        castArrayList.add(newCast);
        mFragmentTitleList.add(title);
    }
}
