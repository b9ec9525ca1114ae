package support.core.app.navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NavUtils;

public class NavigationUtils {

    /**
     * Goes up to the parent activity declared in the manifest; without one the activity is just
     * finished.
     */
    public static void navigateUp(Activity activity) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent == null) {
            activity.finish();
        } else {
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }
}
