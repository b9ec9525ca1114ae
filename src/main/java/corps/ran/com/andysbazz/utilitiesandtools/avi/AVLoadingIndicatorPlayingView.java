package corps.ran.com.andysbazz.utilitiesandtools.avi;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading view marking the playing row of the playlist.
 */
public class AVLoadingIndicatorPlayingView extends AVLoadingIndicatorView {

    public AVLoadingIndicatorPlayingView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
