/*
 * HorizontalScrollView that reports its horizontal scroll position (px) to a listener.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        /**
         * l is the new horizontal scroll offset in pixels, the first value onScrollChanged
         * receives; the vertical offsets and old values are not passed on.
         */
        void onScrollChange(View v, int l);
    }

    private OnScrollListener onScrollListener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // View.scrollTo as well as touch scrolling ends up in onScrollChanged, so the listener
        // hears of both once the super call has run.
        if (onScrollListener != null) {
            onScrollListener.onScrollChange(this, l);
        }
    }
}
