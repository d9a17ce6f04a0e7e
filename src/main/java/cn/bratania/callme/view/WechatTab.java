/*
 * Tab strip for a ViewPager: one tab per page, titled from the adapter, the current tab coloured
 * and underlined; tapping a tab turns the pager to it. The strip scrolls when the tabs are wider
 * than itself and otherwise shares its width among them. It listens to the bound pager with
 * addOnPageChangeListener, stops listening to the previous pager on re-binding, and passes the
 * page events on to the listener set with setOnPageChangeListener.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Its single child is a horizontal LinearLayout of TextView tabs, one per adapter page in adapter
 * order; the underline is drawn by this view in onDraw, not by the tabs.
 */
public class WechatTab extends HorizontalScrollView {

    /**
     * Lets a pager adapter give styled titles (two lines allowed) and compound drawables (0 for
     * none) instead of getPageTitle.
     */
    public interface WeChatTabTitleInterface {
        /**
         * Shown as the tab's text; addTab allows up to two lines.
         */
        SpannableString getTabTitle(int position);

        /**
         * Each of these four values goes to setCompoundDrawablesWithIntrinsicBounds as a drawable
         * resource id.
         */
        int getTabDrawableLeft(int position);

        int getTabDrawableTop(int position);

        int getTabDrawableRight(int position);

        int getTabDrawableBottom(int position);
    }

    /**
     * ARGB colours: the selected one is used for both the current tab's text and the underline,
     * the normal one for every other tab's text.
     */
    private static final int SELECTED_COLOR = 0xFFFF6A3D;
    private static final int NORMAL_COLOR = 0xFF999999;

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * One instance for the strip's lifetime, so removeOnPageChangeListener on re-binding removes
     * the same object that was added.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * selectedPosition drives the text colours and changes in onPageSelected; scrollPosition and
     * its offset drive the underline and follow onPageScrolled, so during a drag from page 2
     * toward page 3 the colour can already be on 3 while the underline sits at 2 plus 0.6.
     */
    private int selectedPosition;
    // Where the indicator is drawn while the pager is being dragged.
    private int scrollPosition;
    /**
     * Fraction from 0 to 1 of the way from the tab at scrollPosition to the next one.
     */
    private float scrollPositionOffset;

    private Paint indicatorPaint;
    private int indicatorHeight;
    private int tabPadding;

    public WechatTab(Context context) {
        this(context, null);
    }

    public WechatTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WechatTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the tab container to the strip's width when the tabs are
        // narrower, which lets the weights set in addTab share the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        // Sizes in pixels from dp, e.g. at density 3 the underline is 6 px high and each tab has
        // 36 px side padding.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * Binds the strip to pager (null unbinds it). Call after the pager has its adapter.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager keeps its page events from moving this strip after
        // re-binding.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        // Runs even when pager is null, which clears the tabs.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, e.g. after titles changed.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            // With no tabs, onDraw's count check draws nothing; positions are reset so no stale
            // index survives into the next bind.
            selectedPosition = scrollPosition = 0;
            scrollPositionOffset = 0;
            invalidate();
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(adapter, i);
        }
        // The strip starts at the pager's current page with no drag offset.
        selectedPosition = scrollPosition = viewPager.getCurrentItem();
        scrollPositionOffset = 0;
        updateTabStyles();
        // Posted so the scroll happens after layout: before it, the tabs' left and width are still
        // 0 and the strip could not be centred.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(scrollPosition, 0);
            }
        });
    }

    private void addTab(PagerAdapter adapter, final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setMaxLines(2);
        // The bottom padding equals the underline height so the text stays clear of it.
        tab.setPadding(tabPadding, 0, tabPadding, indicatorHeight);
        if (adapter instanceof WeChatTabTitleInterface) {
            WeChatTabTitleInterface titles = (WeChatTabTitleInterface) adapter;
            tab.setText(titles.getTabTitle(position));
            tab.setCompoundDrawablesWithIntrinsicBounds(titles.getTabDrawableLeft(position),
                    titles.getTabDrawableTop(position), titles.getTabDrawableRight(position),
                    titles.getTabDrawableBottom(position));
        } else {
            CharSequence title = adapter.getPageTitle(position);
            // A null title gives an empty tab rather than passing null to setText.
            tab.setText(title != null ? title : "");
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Only the pager is changed here; the strip's colours and underline then
                    // follow from pageListener's events.
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // When the tabs fit, fill-viewport remeasures the container at the strip's width and
        // weight 1 splits the spare width equally; when they are wider, each tab keeps its text
        // width and the strip scrolls.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Exactly one tab, the one at selectedPosition, gets the selected state; if that index
            // is out of range none does.
            boolean selected = i == selectedPosition;
            // Setting the selected state as well as the colour lets state-list drawables on the
            // tab follow.
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * Scrolls so that the tab at position (plus offset of the way to the next) is centred.
     */
    private void scrollToChild(int position, float offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Example: tab left 300, tab width 100, strip width 400, offset 0.5 gives 300 + 50 - 150 =
        // 200, putting the point halfway to the next tab at the strip's centre.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Negative values are clamped here; HorizontalScrollView.scrollTo clamps the right end to
        // the child's width itself.
        scrollTo(Math.max(x, 0), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // The range check covers an unbound strip and a stale scrollPosition after the tabs were
        // rebuilt with fewer pages.
        if (count == 0 || scrollPosition < 0 || scrollPosition >= count) {
            return;
        }
        View current = tabsContainer.getChildAt(scrollPosition);
        // Adding the container's left turns tab coordinates into this view's; the canvas is
        // already shifted by the scroll, so the underline moves with the tabs.
        float left = tabsContainer.getLeft() + current.getLeft();
        float right = tabsContainer.getLeft() + current.getRight();
        // Slides toward the next tab while the pager is dragged.
        if (scrollPositionOffset > 0f && scrollPosition < count - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            // Example: current tab spans 0..100, next 100..250, offset 0.4 gives left 40 and right
            // 100 + 0.4 * 150 = 160, so the width also blends between the two tabs.
            left += scrollPositionOffset * (next.getLeft() - current.getLeft());
            right += scrollPositionOffset * (next.getRight() - current.getRight());
        }
        // The underline sits on the strip's bottom edge, over the tabs' bottom padding.
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps the underline and the scroll under the user's finger as the pager is dragged.
            scrollPosition = position;
            scrollPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours switch as soon as the pager chooses a page, which can be before the scroll
            // settles.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On idle the underline snaps to the current page with offset 0, so it never rests
            // between two tabs.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                scrollPosition = viewPager.getCurrentItem();
                scrollPositionOffset = 0;
                scrollToChild(scrollPosition, 0);
                invalidate();
            }
            // Each event is passed on only after the strip has updated itself.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
