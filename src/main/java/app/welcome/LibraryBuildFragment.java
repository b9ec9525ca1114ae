/*
 * Shows the library-building step of the welcome flow and decides when that step may move on.
 * one() compares the number of audio tracks in MediaStore, counted by songNumber(), with the
 * SONGS_NUMBER value stored through EvePlayer. When the counts differ, it starts the
 * LibraryUpdater service and sets FRESH_INSTALL to 1001. When they match on a later call and
 * FRESH_INSTALL is 1001, it pages the wizard to step 2. onCreateView only binds the heading, the
 * wait text and a loading indicator, which it starts showing.
 */
package app.welcome;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;
import corps.ran.com.andysbazz.utilitiesandtools.avi.AVLoadingIndicatorTwoView;

import app.billing2.loading.indicators.LoadingIndicatorStyle;

import java.util.ArrayList;

public class LibraryBuildFragment extends androidx.fragment.app.Fragment {
    public TextView buildLib;
    public static AVLoadingIndicatorTwoView libLoading;
    public static TextView pleaseWait;

    //Let's start building the library that should take a while, files can be many!
    public static void one() {
        MainActivity.welPage = 1;
        // Once LibraryUpdater reports stillFetching as done, this does nothing.
        if (!LibraryUpdater.stillFetching.equals("done")) {
            // Example: with 120 tracks found and 120 stored, the wizard advances only if
            // FRESH_INSTALL is 1001; with 121 found against 120 stored, a scan starts instead.
            if (songNumber() == EvePlayer.tinyDB.getInt("SONGS_NUMBER")) {
                if (MainActivity.mainactivityDB.getInt("FRESH_INSTALL") == 1001) {
                    WelcomeActivity.viewPager.setCurrentItem(2, true);
                    EvePlayer.isProcessed();
                }
            } else {
                try {
                    // The counts differ, so the scan service is started and FRESH_INSTALL is
                    // marked. A later call with matching counts then moves on.
                    // The wizard moves on from the video scan, so it must run even with no videos.
                    MainActivity.mainactivityDB.putInt("VIDEO_NUMBER", -1);
                    WelcomeActivity.welcomeContext.startService(new Intent(WelcomeActivity.welcomeContext, LibraryUpdater.class));
                    MainActivity.mainactivityDB.putInt("FRESH_INSTALL", 1001);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Counts rows by collecting each title into a list and returning its size; a null cursor or an
     * empty result gives 0. Only the title column is requested.
     */
    public static int songNumber() {


        ArrayList<String> availableTracks = new ArrayList<>();
        String[] column = new String[]{MediaStore.Audio.Media.TITLE};
        Cursor cursor = WelcomeActivity.welcomeContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, column, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex_TITLE = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            do {
                availableTracks.add(cursor.getString(columnIndex_TITLE));
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any row was read.
        if (cursor != null) {
            cursor.close();
        }

        return availableTracks.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater
                .inflate(R.layout.fragment_three_build_library, container, false);
        buildLib = (TextView) rootView.findViewById(R.id.building_library);
        libLoading = (AVLoadingIndicatorTwoView) rootView.findViewById(R.id.welcome_library_loading);
        pleaseWait = (TextView) rootView.findViewById(R.id.build_please_wait);
        buildLib.setTypeface(WelcomeActivity.HeadingFace);
        pleaseWait.setTypeface(WelcomeActivity.BodyFace);
        // The indicator gets its style before it is shown.
        libLoading.setIndicator(new LoadingIndicatorStyle());
        libLoading.smoothToShow();


        return rootView;
    }


}
