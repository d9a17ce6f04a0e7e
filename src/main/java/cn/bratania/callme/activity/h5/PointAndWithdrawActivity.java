/*
 * Shows the wallet page built from a PointInfo passed in the "point" extra, and handles withdrawal
 * requests from that page. A "points" message carries an integral string, which withdrawPoint
 * posts to the server while the progress bar is visible. A response with code 0 shows a dialog;
 * after the user confirms it, WithdrawSuccessActivity opens with the same integral. Any other code
 * shows the server's msg text. The callbacks touch views only while the activity is not finishing.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.model.PointInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PointAndWithdrawActivity extends CallMeBaseWebBrowserActivity {

    /**
     * Set once in onCreate; it stays null when the starting intent has no "point" extra.
     */
    private PointInfo pointInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set if the base class calls getUrl during
        // its own onCreate.
        pointInfo = (PointInfo) getIntent().getSerializableExtra("point");
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.my_wallet);
    }

    @Override
    public String getUrl() {
        String url = null;
        // Without pointInfo no URL is built, and null is returned.
        if (pointInfo != null) {
            // Query mapping: integral takes user_a_jifen, score takes withdrawals_jifen and
            // totalScore takes user_jifen.
            url = String.format("http://web.wellness.example/points?uid=%s&integral=%s&score=%s&totalScore=%s",
                    PreferencesUtils.getString(this, "uid"),
                    pointInfo.getData().getUser_a_jifen(), pointInfo.getData().getWithdrawals_jifen(),
                    pointInfo.getData().getUser_jifen()
            );
        }
        return url;
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        // The base class sees every message first; its result is ignored and false is returned.
        super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        if (brataniaProtocolInfo != null) {
            if ("points".equals(brataniaProtocolInfo.getType())) {
                // getIntegral must hold a decimal int: "500" posts amount 500, but text such as
                // "5.0" makes parseInt throw here, outside any try. Type 1 is the only type this
                // screen sends.
                withdrawPoint(1, Integer.parseInt(brataniaProtocolInfo.getIntegral()));
            }
        }
        return false;
    }

    /**
     * 账户提现
     * amount 提现金额
     */
    private void withdrawPoint(int type, final int integral) {
        // Both values are sent as strings; type 1 and integral 500 become type=1 and amount=500.
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("amount", ""+integral);

        // The bar stays visible until one of the callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        HttpUtil.getHttpsClient().post("https://uc.trainer.wellness.example/withdrawals/withdrawals", new RequestParams(params),
                new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The response can arrive after the user has left; views are changed only while
                // the activity is not finishing. A failure shows no message.
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getInt throws JSONException when code is missing or not a number; that
                        // exception is caught below after the bar is already hidden, so no dialog
                        // appears.
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            MaterialDialogUtil.showDialog(PointAndWithdrawActivity.this, null,
                                    getString(R.string.withdraw_success), new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // Finishing before the success screen starts means
                                            // back from that screen skips this wallet page.
                                            finish();
                                            Intent intent = new Intent(PointAndWithdrawActivity.this,
                                                    WithdrawSuccessActivity.class);
                                            intent.putExtra("integral", integral);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // Any nonzero code shows the server's msg text as an alert, and the
                            // user stays on the wallet page.
                            MaterialDialogUtil.showAlertDialog(PointAndWithdrawActivity.this,
                                    jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
