/*
 * Shows the song list. onCreateView inflates the layout, creates empty song and path lists, and
 * keeps the ListView in a static field. A row tap shows two toasts, one with the path count and
 * one with the tapped path. It then sends EvePlayer an intent whose action asks the service to
 * stop its foreground state.
 */
package app.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.billing2.MediaUtils;
import app.billing2.PrefStore;
import app.model.SongItem;
import app.ui.adapter.SongListAdapter;

import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.util.ArrayList;

public class SongFragment extends Fragment {

    //Instance variables for songlist fragment
    public static ListView fragmentSongListView;
    public ArrayList<String> pathsArray;
    public Parcelable pcl;
    public static boolean bool = false;
    public Bitmap bitmap = null;
    public static SongListAdapter songAdt;
    public ArrayList<SongItem> songsList;
    public MediaUtils utils;
    public PrefStore tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_songs, container, false);

        songsList = new ArrayList<>();
        pathsArray = new ArrayList<>();
        fragmentSongListView = (ListView) myView.findViewById(R.id.songlistid);

        fragmentSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pathsArray is indexed by the tapped row's position, so it must hold one path per
                // list row, in the same order as the rows.
                Toast.makeText(getActivity().getApplicationContext(), "FragmentSong count is: " +
                        pathsArray.size(), Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity().getApplicationContext(), "Clicked path is: " +
                        pathsArray.get(position), Toast.LENGTH_SHORT).show();
                // startService hands the intent to EvePlayer and starts the service if it is not
                // running. The action string is what the service matches on.
                getActivity().startService(new Intent(getActivity().getApplicationContext(), EvePlayer.class)
                        .setAction("corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground"));
            }
        });

        return myView;
    }
}
