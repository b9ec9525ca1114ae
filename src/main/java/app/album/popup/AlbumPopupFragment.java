/*
 * Builds the album popup view: it inflates pop_album with an inflater themed by the transparent
 * style, then places the view at the coordinates held in LibraryUpdater's static x and y.
 */
package app.album.popup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.LibraryUpdater;

public class AlbumPopupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The theme wraps LibraryActivity.activity, not the container's context, so that static
        // activity must be set before this runs.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(LibraryActivity.activity, R.style.andy_compat_transparent);
        // clone the inflater using the ContextThemeWrapper
        inflater = LibraryActivity.activity.getLayoutInflater().cloneInContext(contextThemeWrapper);


        View v = inflater.inflate(R.layout.pop_album, container,
                false);


        v.setX(LibraryUpdater.x);
        v.setY(LibraryUpdater.y);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }



}
