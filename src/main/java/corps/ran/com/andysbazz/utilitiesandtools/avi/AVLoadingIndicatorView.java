package corps.ran.com.andysbazz.utilitiesandtools.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.billing2.loading.indicators.LoadingIndicatorStyle;

/**
 * Base of the loading views: draws an Indicator and runs its animation while the view shows.
 * Until setIndicator is called a LoadingIndicatorStyle is drawn.
 */
public class AVLoadingIndicatorView extends View {

    private static final int FADE_DURATION = 300;
    private static final int DEFAULT_SIZE_DP = 48;

    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new LoadingIndicatorStyle());
    }

    /**
     * Replaces the drawn indicator; it animates at once if the view is showing.
     */
    public void setIndicator(Indicator newIndicator) {
        if (indicator != null) {
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = newIndicator;
        indicator.setCallback(this);
        updateIndicatorBounds();
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            indicator.start();
        }
        invalidate();
    }

    /**
     * Fades the view in, makes it VISIBLE and starts the indicator.
     */
    public void smoothToShow() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        indicator.start();
        animate().alpha(1f).setDuration(FADE_DURATION);
    }

    /**
     * Fades the view out, then makes it GONE and stops the indicator. A view that is not on
     * screen is hidden at once.
     */
    public void smoothToHide() {
        animate().cancel();
        if (!isShown()) {
            setVisibility(GONE);
            indicator.stop();
            return;
        }
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setAlpha(1f);
                indicator.stop();
            }
        });
    }

    private void updateIndicatorBounds() {
        indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
