/*
 * Shows the current play queue as a popup pinned to the window's top end. Each row pairs a saved
 * name with an artist read from the matching file in EvePlayer.pathSeries. The popup scales and
 * fades in, scrolls to the playing song, and on a tap loads and plays the chosen path, then
 * closes. If the activity is being restored, it also animates in from the launching button's
 * position, taken from the intent extras. Shared state lives in static fields of MainActivity and
 * EvePlayer.
 */
package corps.ran.com.andysbazz.popups.mediapops;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

import app.ui.adapter.PlaylistAdapter;

import java.util.ArrayList;

public class PlaylistPopped extends AppCompatActivity {

  public ListView playlist;
  /**
   * Static, and replaced on every onCreate.
   */
  public static PlaylistAdapter playlistAdapter;
  public TextView title, artist;
  public FrameLayout topPop;
  public LinearLayout basePop;
  public Typeface HeadingFace, BodyFace;
  /**
   * Filled in the pre-draw listener from the button position and the popup's laid-out size, then
   * read by runEnterAnimation.
   */
  public int leftDelta, topDelta, widthScale, heightScale;
  public Bundle bundle;
  public static ImageView nextList, prevList;
  public static EditText playlistName;

  /**
   * Opens each path with one retriever in turn, so each result index matches the input index; a
   * file with no title tag adds a null entry.
   */
  private ArrayList<String> titleArray(ArrayList<String> songPaths) {
    ArrayList<String> titleArray = new ArrayList<>();
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    for (int i = 0; i < songPaths.size(); i++) {
      String songFound = songPaths.get(i);
      mmr.setDataSource(songFound);
      String songTitle = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
      titleArray.add(songTitle);
    }
    return titleArray;

  }

  /**
   * Same per-path read as titleArray, but for the artist tag. An unreadable path makes
   * setDataSource throw out of the loop; only release is guarded.
   */
  private ArrayList<String> artistArray(ArrayList<String> songPaths) {
    ArrayList<String> artistArray = new ArrayList<>();
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    for (int i = 0; i < songPaths.size(); i++) {
      String songFound = songPaths.get(i);
      mmr.setDataSource(songFound);
      String songArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
      artistArray.add(songArtist);
    }
    try {
      mmr.release();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return artistArray;
  }

  @Override
  public void onBackPressed() {

    // Cleared before super finishes the activity, so MainActivity sees false when it returns to
    // the front.
    MainActivity.updateScreen = false;
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playlist_popped);

    this.playlist = (ListView) findViewById(R.id.main_popped_list);
    this.title = (TextView) findViewById(R.id.main_popped_title);
    this.artist = (TextView) findViewById(R.id.main_popped_artist);
    this.topPop = (FrameLayout) findViewById(R.id.main_top_pop);
    this.basePop = (LinearLayout) findViewById(R.id.main_pop_base);
    playlistName = (EditText) findViewById(R.id.shuffleButton);
    nextList = (ImageView) findViewById(R.id.next_playlist);
    prevList = (ImageView) findViewById(R.id.prev_playlist);
    nextList.setImageResource(R.drawable.next_pressed);
    prevList.setImageResource(R.drawable.prev_pressed);

    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();

    // With END gravity, x counts in from the right edge, so the popup sits 100 px from the right
    // and flush with the top.
    window.setGravity(Gravity.TOP | Gravity.END);


    params.x = 100; //Right Margin
    params.y = 0;   //Top Margin

    window.setAttributes(params);
    // Names come from LAST_SAVED_NAMELIST and artists from pathSeries, so the two lists must have
    // the same order for rows to match.
    this.playlistAdapter = new PlaylistAdapter(MainActivity.andysContext, EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST"), artistArray(EvePlayer.pathSeries));
    MainActivity.activityPaused = true;
    if (EvePlayer.getPlayingState()) {
      MainActivity.updateSeekTimer();
    }

    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    // Kept final so the pre-draw listener can capture them.
    final int top = extras.getInt("buttonTop");
    final int left = extras.getInt("buttonLeft");
    extras.getInt("viewWidth");
    extras.getInt("viewHeight");
    int pixelHeight = MainActivity.btnplayist.getHeight();
    // The top padding is 4/3 of the playlist button's height, with integer division: a 90 px
    // button gives 90/3 + 90 = 120 px.
    int pixelMyHeight = MainActivity.btnplayist.getHeight() / 3 + pixelHeight;
    basePop.setPadding(50, pixelMyHeight, 0, 50);

    try {
      // An index outside the saved names throws; the exception is printed and the title stays
      // empty. The artist line gets its "by " prefix only when MainActivity has a non-empty artist
      // name.
      this.title.setText(EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").get(EvePlayer.clickedIndex));
      if (MainActivity.artistName.getText() != null && MainActivity.artistName.getText().length() > 0) {
        this.artist.setText("by " + MainActivity.artistName.getText());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    playlistName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    // On restore, animate the popup in from the button's position
    if (savedInstanceState != null) {

      // Pre-draw fires after layout, so position and size are real. The listener removes itself
      // first, so the enter animation runs once.
      basePop.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          basePop.getViewTreeObserver().removeOnPreDrawListener(this);
          int[] screenLocation = new int[2];
          basePop.getLocationOnScreen(screenLocation);
          leftDelta = left - screenLocation[0];
          topDelta = top - screenLocation[1];
          widthScale = basePop.getWidth();
          heightScale = basePop.getHeight();
          runEnterAnimation();
          return true;
        }
      });
    }


    // Grows the height from 40% to full, pivoting on the top edge, while the alpha rises over 500
    // ms.
    ScaleAnimation pivotScaleBase = new ScaleAnimation(1f, 1f, 0.4f, 1f, basePop.getWidth() / 2.0f, 0.0f);
    AlphaAnimation opaqueBase = new AlphaAnimation(0.0f, 1.0f);
    opaqueBase.setDuration(500);
    AnimationSet animation = new AnimationSet(true);
    animation.addAnimation(pivotScaleBase);
    animation.addAnimation(opaqueBase);
    pivotScaleBase.setDuration(400);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    basePop.startAnimation(animation);

    AlphaAnimation playlistFade = new AlphaAnimation(0.0f, 1.0f);
    final TranslateAnimation upPlaylist = new TranslateAnimation(1f, 0f, -0.5f, 0.0f);
    final TranslateAnimation upPlaylistL = new TranslateAnimation(0f, 0f, -0.5f, 0.0f);
    AnimationSet animation2 = new AnimationSet(true);

    animation2.addAnimation(playlistFade);
    animation2.addAnimation(upPlaylistL);
    animation2.addAnimation(upPlaylist);
    animation2.setInterpolator(new AccelerateDecelerateInterpolator());
    // Setting the duration on the set applies the same 400 ms to all three children.
    animation2.setDuration(400);

    try {
      playlist.setAdapter(playlistAdapter);
      // Scrolls the list so the playing song is visible.
      playlist.setSelection(EvePlayer.clickedIndex);
      playlist.startAnimation(animation2);

    } catch (Exception e) {
      e.printStackTrace();
    }

    HeadingFace = Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf");
    BodyFace = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
    title.setTypeface(HeadingFace);
    artist.setTypeface(BodyFace);

    // The tapped index i must be valid in both the saved names and pathSeries. If EvePlayer has
    // already processed audio, its threads are torn down before the new path is loaded and played.
    playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        title.setText(EvePlayer.tinyDB.getListString("LAST_SAVED_NAMELIST").get(i));
        EvePlayer.tinyDB.putInt("corps.ran.com.andysbazz.index", i);
        if (EvePlayer.isProcessed()) {
          EvePlayer.setDestroyAllThreads();
          EvePlayer.tinyDB.putBoolean("IS_DESTROYED", true);

        }
        EvePlayer.clickedIndex = i;
        EvePlayer.currentPath = EvePlayer.pathSeries.get(EvePlayer.clickedIndex);
        EvePlayer.Eve(EvePlayer.currentPath, EvePlayer.sr, EvePlayer.bs);
        EvePlayer.play("");
        finish();

      }
    });
    // With no stored CURRENT_PLAYLIST entries, the name field reads "Unsaved".
    if (EvePlayer.tinyDB.getListString("CURRENT_PLAYLIST").size() < 1) {
      playlistName.setText("Unsaved");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts MainActivity's seek timer updates whenever playback is running as the popup returns
    // to the front.
    if (EvePlayer.getPlayingState())
      MainActivity.updateSeekTimer();
  }

  /**
   * Pivots on the top-left corner and starts at the scale values stored from width and height,
   * offset to the button's position and fully transparent. Over 300 ms it animates to scale 1, no
   * offset and full opacity.
   */
  private void runEnterAnimation() {
    basePop.setPivotX(0);
    basePop.setPivotY(0);
    basePop.setScaleX(widthScale);
    basePop.setScaleY(heightScale);
    basePop.setTranslationX(leftDelta);
    basePop.setTranslationY(topDelta);
    basePop.setAlpha(0);
    int animationDuration = 300;
    basePop.animate()
            .setDuration(animationDuration)
            .scaleX(1).scaleY(1).alpha(1)
            .translationX(0).translationY(0)
            .setInterpolator(new AccelerateDecelerateInterpolator());
  }
}
