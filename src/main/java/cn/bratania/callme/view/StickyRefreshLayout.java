/*
 * Pull-to-refresh around a StickyListHeadersListView. The sticky list wraps its ListView in a
 * FrameLayout, so the default check cannot tell whether the list is at its top; the list is
 * asked directly instead.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyRefreshLayout extends SwipeRefreshLayout {

    private StickyListHeadersListView stickyListHeadersListView;

    public StickyRefreshLayout(Context context) {
        super(context);
    }

    public StickyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyListHeadersListView(StickyListHeadersListView stickyListHeadersListView) {
        this.stickyListHeadersListView = stickyListHeadersListView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (stickyListHeadersListView != null) {
            return stickyListHeadersListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
