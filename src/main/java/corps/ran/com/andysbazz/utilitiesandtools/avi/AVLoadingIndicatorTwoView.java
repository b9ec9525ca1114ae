package corps.ran.com.andysbazz.utilitiesandtools.avi;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading view of the welcome pages and the library screen.
 */
public class AVLoadingIndicatorTwoView extends AVLoadingIndicatorView {

    public AVLoadingIndicatorTwoView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
