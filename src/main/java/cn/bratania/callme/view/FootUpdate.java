/*
 * Footer row of a paged list: a spinner while the next page loads, a tap-to-retry text when it
 * failed, nothing otherwise. init adds the row (not selectable) to the list, so it must run
 * before the list's adapter is set.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FootUpdate {

    public interface LoadMore {
        void loadMore();
    }

    public LoadMore loadMore;

    private ProgressBar progressBar;
    private TextView failTextView;

    public void init(ListView listView, LayoutInflater inflater, LoadMore loadMore) {
        this.loadMore = loadMore;
        Context context = inflater.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        // No padding on the row itself, so it takes no height while both children are gone.
        LinearLayout footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(0, padding, 0, padding);
        footerView.addView(progressBar, progressParams);

        failTextView = new TextView(context);
        failTextView.setText("加载失败，点击重试");
        failTextView.setGravity(Gravity.CENTER);
        failTextView.setPadding(padding, padding, padding, padding);
        failTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FootUpdate.this.loadMore != null) {
                    FootUpdate.this.loadMore.loadMore();
                }
            }
        });
        footerView.addView(failTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(footerView, null, false);
        dismiss();
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        failTextView.setVisibility(View.GONE);
    }

    public void showFail() {
        progressBar.setVisibility(View.GONE);
        failTextView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        progressBar.setVisibility(View.GONE);
        failTextView.setVisibility(View.GONE);
    }
}
