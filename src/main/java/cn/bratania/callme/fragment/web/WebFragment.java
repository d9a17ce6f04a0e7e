/*
 * Shows one web page in the base browser fragment, loading the address that newInstance stores
 * under the "url" argument. Hosts may set two listeners. The protocol listener is asked first
 * about each command, and the base class handles the command when no listener is set or the
 * listener returns false. The title listener receives each page title. onCreateView sets a chrome
 * client that hides the progress bar at full progress and forwards titles.
 */
package cn.bratania.callme.fragment.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bratania.callme.fragment.h5.CallMeBaseWebBrowserFragment;
import cn.bratania.callme.model.BrataniaProtocolInfo;

/**
 * A web page whose url is its "url" argument; its bratania:// commands go first to the protocol
 * listener, and the page titles to the title listener.
 */
public class WebFragment extends CallMeBaseWebBrowserFragment {

    public interface WebProtocolListener {
        boolean handleProtocol(WebView webView, BrataniaProtocolInfo info);
    }

    public interface WebTitleListener {
        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * Neither listener is saved with the fragment's state, so after the fragment is recreated both
     * stay null until they are set again.
     */
    private WebProtocolListener protocolListener;
    private WebTitleListener titleListener;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setProtocolListener(WebProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    public void setTitleListener(WebTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // webView and progressBar come from the base onCreateView, so this code must run after the
        // super call.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. The bar is hidden once it reaches 100, and nothing
                // here shows it again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onReceivedTitle(view, title);
                }
            }
        });
        return rootView;
    }

    @Override
    public String getUrl() {
        // Requires the arguments bundle that newInstance sets.
        return getArguments().getString("url");
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        // A true from the listener keeps the base class from handling the command. A false, or no
        // listener, passes the command on.
        if (protocolListener != null && protocolListener.handleProtocol(view, brataniaProtocolInfo)) {
            return true;
        }
        return super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Walks back in the page history; false when there is nothing to go back to.
     */
    public boolean goBack() {
        // Returns false when the history is empty, so the caller can handle the back action
        // itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
