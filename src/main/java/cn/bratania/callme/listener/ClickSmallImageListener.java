/*
 * Opens a tapped feed photo full screen in PhotoActivity. Each photo view carries a
 * ClickImageParam tag with the feed's photo URLs and its own position among them.
 */
package cn.bratania.callme.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bratania.callme.activity.PhotoActivity;

import java.util.ArrayList;

public class ClickSmallImageListener implements View.OnClickListener {

    private Activity activity;
    private Fragment fragment;

    public ClickSmallImageListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The fragment's activity is looked up on each tap, so this may be built before it is
     * attached.
     */
    public ClickSmallImageListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClickImageParam param = (ClickImageParam) v.getTag();
        Activity context = activity != null ? activity : fragment.getActivity();
        if (param == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("photo", Uri.parse(param.urls.get(param.pos)));
        context.startActivity(intent);
    }

    public static class ClickImageParam {
        public ArrayList<String> urls;
        public int pos;
        public boolean needEdit;

        public ClickImageParam(ArrayList<String> urls, int pos, boolean needEdit) {
            this.urls = urls;
            this.pos = pos;
            this.needEdit = needEdit;
        }
    }
}
