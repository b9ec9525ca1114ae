/*
 * Builds the artist list screen. onCreateView inflates the layout and keeps the ListView in a
 * static field, so scrollArtistsUp can bring it to the top from other classes. getFrag counts
 * artist taps toward an ad through the counter that album taps also use. onDestroy recycles the
 * bitmap field when it is set.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.model.ArtistCounts;
import app.ui.adapter.ArtistAdapter;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.util.ArrayList;

public class ArtistFragment extends Fragment {
    public ArrayList<ArtistCounts> artistList;
    /**
     * Static and replaced by each onCreateView, so it points at the most recently inflated list.
     */
    public static ListView fragmentArtistCells;
    public static ArtistAdapter artistAdapter;
    public int TOP, BOTTOM, LEFT, RIGHT;
    public Bitmap bitmap = null;

    /**
     * Twin of AlbumFragment.getFrag for an artist tap; the view argument is not read. PopArtist
     * is started by the caller, so this only advances the ad counter shared with the album taps
     * and shows an ad on every seventh tap.
     */
    public static void getFrag(View view) {
        LibraryActivity.adCounter++;
        // The counter is shared with AlbumFragment.getFrag, so taps of both kinds count together.
        // For example, 4 album taps followed by 3 artist taps bring it to 7 and show the ad.
        if (LibraryActivity.adCounter == 7) {
            LibraryActivity.adCounter = 0;
            try {
                // Passes LibraryActivity.context, while the album path passes its own appContext.
                // An exception from showAds is printed, and the counter stays reset.
                EvePlayer.showAds(LibraryActivity.context);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Any exception, such as a call before any view exists, is printed instead of thrown.
     */
    public static void scrollArtistsUp() {
        try {
            fragmentArtistCells.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_artist, container, false);
        fragmentArtistCells = (ListView) myView.findViewById(R.id.artistells);
        artistList = new ArrayList<>();
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, TOP, -100f);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        slideUp.setDuration(1000);
        fadeOut.setDuration(1000);
        animationSet.addAnimation(slideUp);
        animationSet.addAnimation(fadeOut);

        return myView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a bitmap that was never assigned; only a set bitmap is recycled.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
