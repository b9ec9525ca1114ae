package corps.ran.com.andysbazz.services;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the native engine libAndyPower, which can't be had here. It plays through
 * android.media.MediaPlayer; the treble value is the volume, the other effect values are only
 * kept. The key getters return no key: those strings stay hidden.
 */
public class AndyPower {

    private static MediaPlayer player;
    private static boolean finished, studio;
    private static int bassValue, trebleValue, surroundValue;
    private static float[] formula;
    private static String tempFolder;

    public static void Eve(String fdPath, int samplingRate, int outputBufferSize) {
        setDestroyAllThreads();
        finished = false;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finished = true;
            }
        });
        try {
            player.setDataSource(fdPath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            setDestroyAllThreads();
        }
    }

    public static void evePlay() {
        if (player != null) {
            finished = false;
            player.start();
        }
    }

    public static void evePause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public static double getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public static void setSongPositionAt(double seekPosition) {
        if (player != null) {
            player.seekTo((int) seekPosition);
        }
    }

    public static boolean getPlayingState() {
        return player != null && player.isPlaying();
    }

    public static boolean getIsPausedState() {
        return player != null && !player.isPlaying();
    }

    public static boolean getFinishedListener() {
        return finished;
    }

    public static boolean isProcessed() {
        return player != null;
    }

    public static void setDestroyAllThreads() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void setBassValue(int value) {
        bassValue = value;
    }

    //0 to 100, used as the volume
    public static void setTrebleValue(int value) {
        trebleValue = value;
        if (player != null) {
            player.setVolume(value / 100f, value / 100f);
        }
    }

    public static void setSurroundValue(int value) {
        surroundValue = value;
    }

    public static void studioMode(boolean mode) {
        studio = mode;
    }

    public static boolean isHD() {
        return studio;
    }

    public static boolean HD() {
        return studio;
    }

    public static void andysNativeFormula(float stopWatchTotalNoticeableDuration, float min, float howSmall, float upTime, float downTime) {
        formula = new float[]{stopWatchTotalNoticeableDuration, min, howSmall, upTime, downTime};
    }

    public static void SetTempFolder(String outputFolder) {
        tempFolder = outputFolder;
    }

    public static String highest() {
        return null;
    }

    public static String paystackPublicKey() {
        return null;
    }

    public static String getBase64() {
        return null;
    }

    public static String adunitid() {
        return null;
    }

    public static String adid() {
        return null;
    }

    public static String andyid() {
        return null;
    }

    public static String andyspremiumid() {
        return null;
    }

    public static String andyspremiumsub() {
        return null;
    }
}
