/*
 * Hosts a WebFragment inside a titled activity that pages open through start, which passes a title
 * and a URL. onCreate reads both extras, replaces an empty one with getDefaultUrl or
 * getDefaultTitle, adds the fragment to webviewContent, and registers the activity for the
 * fragment's page titles and protocol callbacks. The system back key and the title bar's left
 * button both go through onBackPressed. That method first asks the fragment to step back in its
 * page history and leaves the activity only when it cannot. reload and loadUrl forward to the
 * fragment, so they need onCreate to have run.
 */
package cn.bratania.callme.activity.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.fragment.web.WebFragment;
import cn.bratania.callme.model.BrataniaProtocolInfo;

public class WebViewActivity extends BaseTitleActivity implements WebFragment.WebProtocolListener, WebFragment.WebTitleListener {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private String title;
    private String url;
    WebFragment webFragment;

    /**
     * onCreate reads these two extras back; a null or empty value for either makes it fall back to
     * the matching default hook.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_URL, url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.callme_base_webview_layout);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        // Both default hooks return an empty string here, so without an override the fragment gets
        // an empty URL and the title stays blank.
        if (TextUtils.isEmpty(url)) {
            url = getDefaultUrl();
        }
        Bundle webBundle = new Bundle();
        webBundle.putString("url", url);
        // The listeners are attached before the transaction is committed, so they are already set
        // when the fragment is added.
        this.webFragment = WebFragment.newInstance(url);
        this.webFragment.setTitleListener(this);
        this.webFragment.setProtocolListener(this);
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.webviewContent, webFragment);
        transaction.commit();

        if (TextUtils.isEmpty(title)) {
            title = getDefaultTitle();
        }
        // Once the page reports its own title, onReceivedTitle replaces this one.
        setTitle(title);

        initBackButton();
    }

    @Override
    public boolean handleProtocol(WebView webView, BrataniaProtocolInfo info) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the fragment created in onCreate; calling this earlier throws a NullPointerException.
     */
    public void reload(){
        this.webFragment.reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getDefaultTitle(){
        return "";
    }

    public String getDefaultUrl(){
        return "";
    }

    public void loadUrl(String url){
        this.webFragment.loadUrl(url);
    }

    @Override
    protected void HandleTitleBarEvent(int id, View v) {
        switch (id){
            // LEFT_BUTTON is the back icon set by initBackButton; routing it through onBackPressed
            // makes it walk the web history first, like the system back key.
            case LEFT_BUTTON:
                onBackPressed();
                break;
        }

    }

    public void initBackButton(){
        setNavBtn(R.drawable.back,0);
    }

    @Override
    public void onBackPressed() {
        // A false result from goBack means the fragment had no page to return to, and only then
        // does the activity handle back itself.
        if (!this.webFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        setTitle(title);
    }

}
