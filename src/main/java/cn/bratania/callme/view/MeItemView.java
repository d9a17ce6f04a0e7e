/*
 * A list-row view that fills an icon, title and description layout from the MeItem XML attributes.
 * The constructors inflate the children and read the attributes into fields. onFinishInflate then
 * looks up the children and copies those values in, so the fields carry the values between the two
 * steps, and setDesc works only after that lookup.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

public class MeItemView extends LinearLayout {
    private Drawable icon;
    private ImageView iconIV;

    private String title;
    private TextView titleTV;

    private String desc;
    private TextView descTV;

    private boolean showDesc;

    public MeItemView(Context context) {
        this(context, null);
        // Built in code, nothing inflates this view, so the child views are looked up here.
        onFinishInflate();
    }

    public MeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public MeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStypeAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why onFinishInflate can find them by id.
        inflater.inflate(R.layout.me_item_layout, this);

        //read icon, title, description and the show-description flag
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeItem);
        icon = typedArray.getDrawable(R.styleable.MeItem_meIcon);
        title = typedArray.getString(R.styleable.MeItem_meTitle);
        desc = typedArray.getString(R.styleable.MeItem_meDesc);
        // Defaults to false, so the description stays hidden unless the attribute turns it on.
        showDesc = typedArray.getBoolean(R.styleable.MeItem_meShowDesc, false);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconIV = (ImageView)findViewById(R.id.me_item_icon);
        titleTV = (TextView)findViewById(R.id.me_item_title);
        descTV = (TextView)findViewById(R.id.me_item_desc);
        if (icon != null)iconIV.setImageDrawable(icon);
        if (title != null)titleTV.setText(title);
        // INVISIBLE keeps the description's space in the row. For example, meShowDesc true with no
        // meDesc still hides it.
        if (showDesc && desc != null)descTV.setText(desc);
        else descTV.setVisibility(View.INVISIBLE);
    }

    public void setDesc(String desc){
        // Needs descTV from onFinishInflate. A null is ignored, and visibility is not changed, so
        // a hidden description stays hidden.
        if (null != desc)descTV.setText(desc);
    }
}
