package cn.bratania.callme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

/**
 *
 * 计划的日期以及描述
 */
public class PlanCalenderView extends RelativeLayout{
    /**
     * Shows a date and a description line for a plan.
     */
    private TextView dateTextView;
    private TextView descTextView;

    /**
     * -1 means no minimum width was set, so onMeasure keeps the measured width, at most maxWidth.
     */
    private int minWidth = -1;
    private int maxWidth = Integer.MAX_VALUE;

    public PlanCalenderView(Context context) {
        this(context, null);
    }

    public PlanCalenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanCalenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.me_item_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout; otherwise the fields stay null and the
        // setters throw.
        dateTextView = (TextView)this.findViewById(R.id.date);
        descTextView = (TextView)this.findViewById(R.id.desc);
    }

    public void setDate(String date) {
        dateTextView.setText(date);
    }

    public void setDesc(String desc) {
        descTextView.setText(desc);
    }

    /**
     * The color is a packed ARGB int, not a resource id.
     */
    public void setDesc(String desc, int color) {
        descTextView.setTextColor(color);
        descTextView.setText(desc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height from the superclass is kept, and the width is overridden. With the
        // defaults, the width the parent allowed is kept.
        if (minWidth == -1)
            this.setMeasuredDimension(Math.min(maxWidth, this.getMeasuredWidth()), this.getMeasuredHeight());
        else
            this.setMeasuredDimension(minWidth, this.getMeasuredHeight());
    }
}
