package cn.bratania.callme.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.bratania.callme.R;
import cn.bratania.callme.fragment.h5.CallMeBaseWebBrowserFragment;
import cn.bratania.callme.model.BrataniaProtocolInfo;

/**
 * A web page under the title bar. The page is shown by a CallMeBaseWebBrowserFragment, which
 * parses the page's bratania:// links and hands them to onShouldOverrideUrlLoading here.
 * getUrl() and getActivityTitle() are read during onCreate, so subclasses fill what they read
 * before calling super.onCreate.
 */
public abstract class CallMeBaseWebBrowserActivity extends BaseTitleActivity {

    /**
     * Null until PageFragment.onCreateView runs, which happens after the fragment transaction
     * commits, not during onCreate.
     */
    public WebView webView;
    public ProgressBar progressBar;

    private PageFragment pageFragment;

    public abstract String getActivityTitle();

    public abstract String getUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callme_base_web_activity);
        setTitle(getActivityTitle());
        setNavBtn();

        // After a recreation the fragment manager re-adds the old fragment, so it is looked up
        // first; adding a new one each time would stack two pages.
        pageFragment = (PageFragment) getSupportFragmentManager().findFragmentById(R.id.webviewContent);
        if (pageFragment == null) {
            pageFragment = new PageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.webviewContent, pageFragment).commit();
        }
    }

    public void setNavBtn() {
        // Back icon on the left and the right button hidden; subclasses can override this to
        // change the buttons.
        setNavBtn(R.drawable.back, 0);
    }

    /**
     * Handles the commands every page has (alert, ok, copy).
     */
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        return pageFragment.handleBaseProtocol(view, brataniaProtocolInfo);
    }

    /**
     * pageFragment is set in onCreate, so a call made before that meets a null reference.
     */
    public void refesh() {
        pageFragment.reload();
    }

    /**
     * Public and static so the fragment manager can recreate it with its no-argument constructor.
     */
    public static class PageFragment extends CallMeBaseWebBrowserFragment {

        private CallMeBaseWebBrowserActivity getPage() {
            // The fragment must be hosted by a CallMeBaseWebBrowserActivity; any other host fails
            // this cast, and a detached fragment gets null.
            return (CallMeBaseWebBrowserActivity) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            getPage().webView = webView;
            getPage().progressBar = progressBar;
            return rootView;
        }

        @Override
        public String getUrl() {
            return getPage().getUrl();
        }

        @Override
        public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
            return getPage().onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        }

        /**
         * Calls the base fragment's handler directly, skipping this class's override, which would
         * send the call back to the activity and loop.
         */
        boolean handleBaseProtocol(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
            return super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        }
    }
}
