/*
 * Declares a broadcast receiver whose onReceive accepts any delivered intent and does nothing with
 * it.
 */
package corps.ran.com.andysbazz.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
