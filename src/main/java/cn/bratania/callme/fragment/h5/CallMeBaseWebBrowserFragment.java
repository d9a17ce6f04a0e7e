package cn.bratania.callme.fragment.h5;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.ClipUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class CallMeBaseWebBrowserFragment extends Fragment {

    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Read once in onCreateView from getUrl, then reused by onResume and reload.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.callme_base_webview_layout, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView = (WebView) rootView.findViewById(R.id.webView);

        // With no app cache and LOAD_NO_CACHE, every load, including the one on each resume,
        // requests the page from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        url = getUrl();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (url != null && url.startsWith("bratania://")) {
                    String protocolContent = url.substring("bratania://".length());
                    try {
                        Gson gson = new Gson();
                        BrataniaProtocolInfo brataniaProtocolInfo = gson.fromJson(protocolContent, BrataniaProtocolInfo.class);
                        onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return rootView;
    }

    /**
     * Handles the shared action types. It returns true for those and for a null info, and false
     * for any other type, so subclass overrides can add their own. "alert" URL-decodes content as
     * UTF-8 and shows it in a dialog, "ok" finishes the host activity, and "copy" puts the number
     * field on the clipboard under the label "clip" and shows a toast.
     */
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        boolean result = false;
        if (brataniaProtocolInfo == null) {
            result = true;
        } else if ("alert".equals(brataniaProtocolInfo.getType())) {
            String content = "";
            try {
                // If decoding throws an encoding error, the empty default is what the dialog
                // shows.
                content = URLDecoder.decode(brataniaProtocolInfo.getContent(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MaterialDialogUtil.showAlertDialog(getActivity(), content);
            result = true;
        } else if ("ok".equals(brataniaProtocolInfo.getType())) {
            getActivity().finish();
            result = true;
        } else if ("copy".equals(brataniaProtocolInfo.getType())) {
            ClipUtil.clip(getActivity(), "clip", brataniaProtocolInfo.getNumber());
            Toast.makeText(getActivity(), getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because loading happens here rather than in onCreateView, the page starts over each time
        // the fragment comes back to the foreground. The progress bar shows again until progress
        // reaches 100.
        webView.loadUrl(url);

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract String getUrl();

    public void reload() {
        webView.loadUrl(url);
    }
}
