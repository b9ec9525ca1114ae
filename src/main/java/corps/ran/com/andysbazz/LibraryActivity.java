/*
 * Builds the four-tab library screen, publishes its views, database helper and activity in static
 * fields, then starts LibraryUpdater. The pager holds one fixed set of fragments. The buy banner
 * is hidden for premium users and otherwise starts a purchase through EvePlayer.
 */
package corps.ran.com.andysbazz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.billing2.MediaDatabase;
import app.billing2.PrefStore;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.SongFragment;
import app.ui.fragment.VideoFragment;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.services.LibraryUpdater;
import corps.ran.com.andysbazz.utilitiesandtools.avi.AVLoadingIndicatorTwoView;

/**
 * The library screen: songs, albums, artists and videos tabs. LibraryUpdater fills the fragments'
 * views through the statics below, so all four pages are kept alive.
 */
public class LibraryActivity extends AppCompatActivity {

    /**
     * Set on each onCreate, so they point at the most recently created instance; code reading them
     * before the first onCreate sees null.
     */
    public static Activity activity;
    public static Context context;
    public static TabLayout tabLayout;
    public static Toolbar toolbar;
    public static AVLoadingIndicatorTwoView libraryLoading;
    public static View buyBanner;
    public static int adCounter = 0;
    public static MediaDatabase dbHelper;
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        activity = this;
        context = getApplicationContext();
        dbHelper = new MediaDatabase(context);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        libraryLoading = findViewById(R.id.library_loading);
        buyBanner = findViewById(R.id.library_buy_banner);

        // With four pages in all, keeping three on either side of the current one means no
        // fragment is torn down, so their views stay reachable.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new LibraryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // The banner shows by default; only a stored true PREMIUMORNOT hides it, and a missing key
        // reads as false.
        if (new PrefStore(context).getBoolean("PREMIUMORNOT")) {
            buyBanner.setVisibility(View.GONE);
        }
        buyBanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from the purchase call is printed and swallowed, so a failed
                // purchase leaves the screen as it was.
                try {
                    EvePlayer.makePurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Started last, once every static above has been set.
        startService(new Intent(context, LibraryUpdater.class));
    }

    public class LibraryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Created once with the adapter; getItem hands back these same instances, and the titles
         * line up with them by index.
         */
        private final Fragment[] fragments = {new SongFragment(), new AlbumFragment(), new ArtistFragment(), new VideoFragment()};
        private final String[] titles = {"Songs", "Albums", "Artists", "Videos"};

        public LibraryPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
