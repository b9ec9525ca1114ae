/*
 * A single Robolectric test used as a launcher rather than a check: it has no assertions and fails
 * only if startup throws.
 */
package corps.ran.com.andysbazz;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host: grants storage, opens MainActivity and prints what the player screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Device.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued service work first, so the printed fields include what the services set
        // on the screen.
        Device.runServices();
        // Elapsed and remaining time are printed as one pair, separated by a slash.
        System.out.println("Player screen: title '" + ((TextView) main.findViewById(R.id.songtitle)).getText()
                + "', artist '" + ((TextView) main.findViewById(R.id.artistname)).getText()
                + "', album '" + ((TextView) main.findViewById(R.id.albumname)).getText()
                + "', time " + ((TextView) main.findViewById(R.id.elapsedtime)).getText()
                + " / " + ((TextView) main.findViewById(R.id.remainingtime)).getText());
    }
}
