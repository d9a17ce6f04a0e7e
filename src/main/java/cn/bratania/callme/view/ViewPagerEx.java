/*
 * A ViewPager whose swiping can be turned off. When it is disabled, touches go to the pages'
 * children and never become page swipes.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerEx extends ViewPager{
    /**
     * False by default, so swiping stays off until setScrollability(true) is called.
     */
    private boolean isScrollable;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setScrollability(boolean isScrollable){
        this.isScrollable = isScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){

        // Consuming the event without passing it on blocks paging while still claiming it.
        if(isScrollable)
            return super.onTouchEvent(ev);
        else
            return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isScrollable) {
            return super.onInterceptTouchEvent(ev);
        }else return false;
    }
}
