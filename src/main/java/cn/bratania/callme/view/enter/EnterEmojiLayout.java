/*
 * Input bar with an emoji panel: enterEmojiImageView switches between the keyboard and the
 * enterEmojiGridView panel (views of the activity's layout). A tapped emoji goes into the text
 * as its ":name:" code, drawn as the emoji; getContent returns the codes.
 */
package cn.bratania.callme.view.enter;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.utils.Utils;

import java.util.List;

/**
 * Adds the emoji panel and its toggle button to the base bar, reusing the base class's activity
 * and content fields; the base constructor must run first because content is used here.
 */
public class EnterEmojiLayout extends EnterLayout {

    /**
     * Which emoji sets the panel offers; only the small ones so far.
     */
    public enum EmojiType {
        /**
         * The chosen value is kept in emojiType but does not change the panel built here.
         */
        SmallOnly
    }

    /**
     * With the 42 names in EmojiTranslate this gives 6 full rows.
     */
    private static final int EMOJI_COLUMNS = 7;

    private EmojiType emojiType;
    private View emojiButton;
    private GridView emojiGridView;
    private List<String> emojiNames;

    public EnterEmojiLayout(Activity activity, View.OnClickListener sendTextOnClick, Type type, EmojiType emojiType) {
        super(activity, sendTextOnClick, type);
        this.emojiType = emojiType;
        // A copy in panel order; grid positions are indexes into this same list, which is what
        // lets the click handler map position to name.
        emojiNames = EmojiTranslate.getNames();
        emojiButton = activity.findViewById(R.id.enterEmojiImageView);
        emojiGridView = (GridView) activity.findViewById(R.id.enterEmojiGridView);

        emojiGridView.setNumColumns(EMOJI_COLUMNS);
        emojiGridView.setAdapter(new EmojiAdapter());
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter and this handler share emojiNames, so position picks the name shown
                // in that cell.
                insertEmoji(emojiNames.get(position));
            }
        });
        // The panel starts hidden; only the emoji button opens it.
        emojiGridView.setVisibility(View.GONE);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: an open panel closes and the keyboard returns to the text; a closed
                // panel opens after the keyboard is hidden, so the two never show together.
                if (emojiGridView.getVisibility() == View.VISIBLE) {
                    emojiGridView.setVisibility(View.GONE);
                    content.requestFocus();
                    showKeyboard();
                } else {
                    Utils.hideKeyBoard(EnterEmojiLayout.this.activity);
                    emojiGridView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Typing again closes the panel; the keyboard takes its place.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiGridView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hide() {
        // The panel is closed before the bar hides, so it does not reappear when show() is called.
        emojiGridView.setVisibility(View.GONE);
        super.hide();
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji's code.
     */
    private void insertEmoji(String name) {
        // The text keeps the code itself, so getContent returns ":name:" and only the display
        // shows the emoji.
        String code = ":" + name + ":";
        Drawable drawable = new EmojiDrawable(EmojiTranslate.emojiToUnicode(name));
        DrawableTool.zoomDrwable(drawable, false);
        SpannableString spannable = new SpannableString(code);
        // The span covers the whole code, so all of it is drawn as one image aligned to the line's
        // bottom.
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, code.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = content.getText();
        // getSelectionStart and getSelectionEnd return -1 when there is no selection, which is
        // clamped to insertion at 0.
        int start = Math.max(content.getSelectionStart(), 0);
        int end = Math.max(content.getSelectionEnd(), 0);
        // min and max handle a backward selection: start 5 and end 2 replace the range 2..5.
        editable.replace(Math.min(start, end), Math.max(start, end), spannable);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emojiNames.size();
        }

        @Override
        public Object getItem(int position) {
            return emojiNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has its gravity, size and padding, so only the text is set
            // again.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
            }
            // The grid shows the real character, not the ":name:" code that gets inserted.
            textView.setText(EmojiTranslate.emojiToUnicode(emojiNames.get(position)));
            return textView;
        }
    }

    /**
     * Draws an emoji character filling its bounds, for the ImageSpan over a ":name:" code.
     */
    private static class EmojiDrawable extends Drawable {
        private final String emoji;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji) {
            this.emoji = emoji;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The glyph takes 80% of the bounds' height, e.g. 32 px text in 40 px bounds.
            paint.setTextSize(bounds.height() * 0.8f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the ascent-to-descent box vertically: with ascent -30, descent 8 and centre
            // 20, the baseline is 20 - (-22 / 2) = 31.
            float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(emoji, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the glyph's pixels are painted, so the rest of the bounds stays see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
