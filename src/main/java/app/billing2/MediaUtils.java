package app.billing2;

/**
 * Time text and progress for the players' labels and seek bars.
 */
public class MediaUtils {

    /**
     * 205000 gives "3:25"; with hours, 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Percent of total that current has reached, 0 when total is 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration == 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }
}
