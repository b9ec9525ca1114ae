/*
 * Builds the album grid screen and offers static helpers for other classes. onCreateView inflates
 * the layout, stores the application context and the grid in static fields, and restores a saved
 * grid position from PrefStore. The static helpers scroll that grid to the top, or on an album tap
 * show an album popup and count the tap toward an ad. They read appContext and fragmentGrids, so
 * they depend on onCreateView having run first. onResume fades the last clicked cell back in, and
 * onDestroy recycles the bitmaps.
 */
package app.ui.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.album.popup.AlbumPopupFragment;
import app.billing2.MediaUtils;
import app.billing2.PrefStore;
import app.model.AlbumInfo;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumFragment extends Fragment {

    public final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    public ArrayList<AlbumInfo> albumList;
    public String newAlbum, newArtist, sngs;
    public static View altView;
    public int gridPosition = 0;
    public int newCount;
    public long newId;

    public static Bitmap popArt, thisArt;
    /**
     * Static, so scrollAlbumsUp can reach the grid without an instance; each onCreateView replaces
     * it with the newest grid.
     */
    public static GridView fragmentGrids;
    public AlbumInfo toBeAdded;
    public Bitmap bmp;
    public MediaUtils utils;

    public static ArrayList<HashMap> albumContentMap;
    public static ArrayList<String> debugArray, debugArrayPath;
    public ArrayList<HashMap> debugMap;
    public HashMap<String, String> namesAndPaths;
    /**
     * Kept statically so the static getFrag can pass it to EvePlayer.showAds; it stays null until
     * the first onCreateView.
     */
    public static Context appContext;
    /**
     * The view argument is not read. An exception from the popup transaction is printed, and the
     * ad count below still runs.
     */
    public static void getFrag(View view) {
        FragmentManager mgr = LibraryActivity.activity.getFragmentManager();
        try {
            mgr.beginTransaction().show(new AlbumPopupFragment()).commit();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Show an ad on every seventh call.
        LibraryActivity.adCounter++;
        // The counter resets at 7. With 6 earlier taps, this tap shows the ad and the next tap
        // starts again at 1.
        if (LibraryActivity.adCounter == 7) {
            LibraryActivity.adCounter = 0;
            try {
                EvePlayer.showAds(appContext);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    /**
     * Any exception, such as a call before any view exists, is printed instead of thrown.
     */
    public static void scrollAlbumsUp() {
        try {
            fragmentGrids.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_album, container, false);
        appContext = getActivity().getApplicationContext();
        albumList = new ArrayList<>();
        debugMap = new ArrayList<>();
        fragmentGrids = (GridView) myView.findViewById(R.id.albumcells);
        // A stored 0 means there is nothing to restore, so a selection is only set for a nonzero
        // value. For example, a saved 12 selects row 12.
        if (new PrefStore(getActivity().getApplicationContext()).getInt("gridPosition") != 0) {
            gridPosition = new PrefStore(getActivity().getApplicationContext()).getInt("gridPosition");
            fragmentGrids.setSelection(gridPosition);
        }
        return myView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // thisArt is static, so recycling it affects every instance; bmp is recycled only when
        // thisArt is non-null.
        if (thisArt != null) {
            thisArt.recycle();
            if (bmp != null) bmp.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returns the last clicked cell to full opacity over 250 ms. Any exception is printed,
            // so the resume still completes.
            LibraryUpdater.lastClickedCell.animate().alpha(1.0f).setDuration(250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
