/*
 * Runs the audio setup step of the welcome flow. onCreateView binds the status views into static
 * fields, loads the status strings, reads the device's output sample rate and frames per buffer,
 * and copies a raw audio resource to a file under external storage. The static two() then plays
 * that file through EvePlayer with the stored rate and buffer size, sets effect levels and
 * playback preferences, and derives six time marks from the file's length. two() parses
 * samplerateString and buffersizeString, so onCreateView must run first.
 */
package app.welcome;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioConfigFragment extends androidx.fragment.app.Fragment {
    public static TextView aud;
    public static TextView process;
    public static TextView warning;
    public static ImageView imageView;
    public static boolean headPhoneConnected;
    public static int initialValue = 173322;
    public static String buffersizeString;
    public static String samplerateString;
    public static String done;
    public static String init;
    public static String ident;
    public static String model;
    public static String adapt;
    public static String nextStat;
    public static Handler mHandler;
    /**
     * Length of the copied file in milliseconds; the position fields below are fractions of it,
     * set in two().
     */
    public static float totalDuration;
    public static float istPos;
    public static float sndPost;
    public static float thPos;
    public static float frtPos;
    public static float fthPos;
    public static float lastPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View rootView = inflater
                .inflate(R.layout.fragment_four_config_aud_channels, container, false);
        aud = (TextView) rootView.findViewById(R.id.audio_channel_config);
        process = (TextView) rootView.findViewById(R.id.connect_headphones);
        warning = (TextView) rootView.findViewById(R.id.warning);
        imageView = (ImageView) rootView.findViewById(R.id.next_screen_c);
        WelcomeActivity.welcomeBeat.smoothToHide();
        WelcomeActivity.welcomeBeat.setClickable(false);
        aud.setTypeface(WelcomeActivity.HeadingFace);
        process.setTypeface(WelcomeActivity.BodyFace);
        warning.setTypeface(WelcomeActivity.BodyFace);
        // The status texts are loaded once into static fields, and nextStat starts at the
        // initializing text.
        init = getActivity().getApplicationContext().getResources().getString(R.string.initializing);
        ident = getActivity().getApplicationContext().getResources().getString(R.string.please_wait);
        adapt = getActivity().getApplicationContext().getResources().getString(R.string.adapting_frequencies);
        model = getActivity().getApplicationContext().getResources().getString(R.string.sound_model);
        done = getActivity().getApplicationContext().getResources().getString(R.string.done);
        nextStat = init;
        //Check Working for Api
        int version = Build.VERSION.SDK_INT;
        AudioManager am = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // AudioManager returns these properties as decimal strings, or null when the device does
        // not report them.
        samplerateString = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        buffersizeString = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        // Falling back to 44100 Hz and 512 frames gives the Integer.parseInt calls in two() a
        // number to parse.
        if (samplerateString == null) {
            samplerateString = "44100";

        }
        if (buffersizeString == null) {
            buffersizeString = "512";

        }
        // Writes the resource to a file named threedee, the same path two() passes to EvePlayer
        // and MediaMetadataRetriever.
        copyFiletoExternalStorage(R.raw.threedespthsound,
                "threedee");


        return rootView;
    }


    private void copyFiletoExternalStorage(int resourceId, String resourceName) {

        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // output stream throws FileNotFoundException.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/corps.ran.com.andysbazz");
        file.mkdirs();
        String pathSDcard = file.getPath() + "/" + resourceName;


        try {
            FileOutputStream out = new FileOutputStream(pathSDcard);
            InputStream in = getResources().openRawResource(resourceId);
            byte[] buff = new byte[1024];
            int read = 0;


            try {
                // Copies up to 1024 bytes per pass until read returns -1 at end of stream; a
                // 2500-byte resource goes as 1024, 1024, then 452 bytes.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                in.close();
                out.close();

            }

        } catch (FileNotFoundException exception) {
            // Errors are not rethrown: the trace is printed and the message is shown as a short
            // toast.
            exception.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (IOException exception) {
            exception.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Sets page 2, shows a hint toast and clears EvePlayer's notification, with each of these two
     * steps wrapped so a failure only prints a trace. If EvePlayer reports itself processed, its
     * threads are stopped before the copied file plays again.
     */
    public static void two(Activity activity) {
        MainActivity.welPage = 2;
        try {
            Toast.makeText(activity, activity.getString(R.string.stay), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EvePlayer.cleanNotification(EvePlayer.eveService, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EvePlayer.isProcessed()) {
            EvePlayer.setDestroyAllThreads();
        }


        // parseInt throws if either stored string is not a whole number.
        EvePlayer.Eve(Environment.getExternalStorageDirectory() + "/Android/data/corps.ran.com.andysbazz/threedee", Integer.parseInt(samplerateString), Integer.parseInt(buffersizeString));
        EvePlayer.evePlay();
        EvePlayer.setBassValue(20);
        EvePlayer.setTrebleValue(100);
        EvePlayer.setSurroundValue(100);
        // These stored effect levels and the repeat-all and shuffle-off preferences are written to
        // tinyDB and are separate from the live values set just above.
        EvePlayer.tinyDB.putInt("BASS_VALUE_FX",
                50);
        EvePlayer.tinyDB.putInt("TREBLE_VALUE_FX",
                30);
        EvePlayer.tinyDB.putInt("SURROUND_VALUE_FX",
                100);
        EvePlayer.tinyDB.putString(MainActivity.REPEAT_ACTION, MainActivity.REPEAT_ALL);
        EvePlayer.tinyDB.putString(MainActivity.SHUFFLED_ACTION, MainActivity.SHUFFLE_OFF);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(Environment.getExternalStorageDirectory() + "/Android/data/corps.ran.com.andysbazz/threedee");
        totalDuration = Float.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        EvePlayer.stopRepeatingTask();

        // The marks are 5, 20, 70, 85, 95 and 98 percent of the length; for a 200000 ms file,
        // istPos is 10000 and lastPos is 196000.
        istPos =
                totalDuration * 0.05f;
        sndPost =
                totalDuration * 0.2f;
        thPos =
                totalDuration * 0.7f;
        frtPos =
                totalDuration * 0.85f;
        fthPos =
                totalDuration * 0.95f;
        lastPos =
                totalDuration * 0.98f;

        // The status checker runs once, directly on the calling thread.
        WelcomeActivity.statusChecker.run();

    }




}
