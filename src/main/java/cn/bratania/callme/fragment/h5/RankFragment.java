package cn.bratania.callme.fragment.h5;

/**
 * One ranking web page; RankActivity puts the page address in the "url" argument.
 */
public class RankFragment extends CallMeBaseWebBrowserFragment {

    @Override
    public String getUrl() {
        return getArguments().getString("url");
    }
}
