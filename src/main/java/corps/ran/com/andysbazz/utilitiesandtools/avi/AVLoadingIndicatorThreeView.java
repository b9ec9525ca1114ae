/*
 * Adds no behaviour of its own: both constructors pass straight to AVLoadingIndicatorView, so it
 * draws and animates as that base does.
 */
package corps.ran.com.andysbazz.utilitiesandtools.avi;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading view of the card form.
 */
public class AVLoadingIndicatorThreeView extends AVLoadingIndicatorView {

    public AVLoadingIndicatorThreeView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
