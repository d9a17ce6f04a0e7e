/*
 * Robolectric tests for payment and the web pages around it. A sign-up page's pay command opens
 * PayTypeSelectActivity_, which pays by Alipay or WeChat and on success opens PayResponseActivity;
 * from there the tests follow the questionnaire, activation, payment record, red packet, mall and
 * withdraw pages. Web pages drive the app through webCommand, which hands a JSON command to each
 * page's WebViewClient. PaidPayTask replaces PayTask.pay only in the test whose @Config names it;
 * elsewhere the Alipay path ends in "支付失败", as the first test checks.
 */
package cn.bratania.callme.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.ActivateActivity;
import cn.bratania.callme.activity.h5.CallMeSignUpActivity;
import cn.bratania.callme.activity.h5.ExchangeRecordActivity;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.activity.h5.ModifyStartTimeActivity;
import cn.bratania.callme.activity.h5.MoneyMallActivity;
import cn.bratania.callme.activity.h5.PaymentRecordActivity;
import cn.bratania.callme.activity.h5.PointAndWithdrawActivity;
import cn.bratania.callme.activity.h5.QuestionnaireActivity;
import cn.bratania.callme.activity.h5.QuestionnaireAndActivateActivity;
import cn.bratania.callme.activity.h5.WithdrawSuccessActivity;
import cn.bratania.callme.fragment.TabCoachRongCloudFragment;
import cn.bratania.callme.model.PointInfo;
import cn.bratania.callme.wxapi.WXPayEntryActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.bratania.callme.activity.PlanJobsTest.webCommand;
import static cn.bratania.callme.activity.TrainTabJobsTest.find;
import static cn.bratania.callme.activity.TrainTabJobsTest.launch;
import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Alipay answering paid (the stand-in answers unpaid).
     */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Echoes the order info back inside a result string with resultStatus {9000} and
         * success="true" appended. isShowPayLoading is ignored.
         */
        @Implementation
        public String pay(String orderInfo, boolean isShowPayLoading) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
    }

    /**
     * Kept from Backend.start so tests can check stored pay orders and user points.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * User 1 on the sign-up page, whose pay command opens the pay screen for the coach service.
     */
    private PayTypeSelectActivity_ payScreen() throws Exception {
        // Checks that the sign-up page loaded the purchase URL for uid 1, then sends a pay command
        // whose product name is URL-encoded. The started intent must carry it decoded as "私教", and
        // the pay screen is built from that intent, so its price is the command's 199.
        Backend.loginAs("13800000001");
        CallMeSignUpActivity signUp = Robolectric.buildActivity(CallMeSignUpActivity.class).setup().get();
        assertEquals("http://pages.trainhub.example/customPurchase?uid=1", shadowOf(signUp.webView).getLastLoadedUrl());
        webCommand(signUp.webView, "{\"type\":\"pay\",\"productId\":\"1\",\"productName\":\"%E7%A7%81%E6%95%99\",\"productPrice\":\"199\"}");
        Intent intent = shadowOf(signUp).getNextStartedActivity();
        assertEquals("私教", intent.getStringExtra("productName"));
        return Robolectric.buildActivity(PayTypeSelectActivity_.class, intent).setup().get();
    }

    /**
     * method is the radio button's view id, R.id.payByAli or R.id.payByWeixin. The settle lets the
     * order request the pay button makes be answered before the caller checks toasts or stored
     * orders.
     */
    private static void pay(PayTypeSelectActivity_ screen, int method) throws Exception {
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(method);
        screen.findViewById(R.id.payButton).performClick();
        Backend.settle();
    }

    /**
     * Returns the most recent dialog any activity showed. It throws ClassCastException if that
     * dialog is not a MaterialDialog and returns null if none was shown.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void unpaidShowsTheFailureAndPaidWeChatOpensTheResult() throws Exception {
        PayTypeSelectActivity_ screen = payScreen();
        pay(screen, R.id.payByAli);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // WeChat pay starts its next activity from the application context, so it is read from the
        // application's shadow rather than the pay screen's.
        pay(screen, R.id.payByWeixin);
        Intent answer = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // Built from the intent WeChat pay started, the entry reports pay_error and finishes,
        // while the pay screen stays open. The order just placed is the second one, stored under
        // id 2 with channel "wxpay".
        assertEquals(screen.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing() && !screen.isFinishing());
        assertEquals("wxpay", server.store.find("pay_orders", "id", "2").get("channel").getAsString());

        // A fresh entry given a PayResp with errCode 0 straight through onResp: this closes the
        // pay screen and opens PayResponseActivity with the price 199.
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayResponseActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(199f, result.getFloatExtra("price", 0), 0);
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayOpensTheResult() throws Exception {
        PayTypeSelectActivity_ screen = payScreen();
        pay(screen, R.id.payByAli);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResponseActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(199f, result.getFloatExtra("price", 0), 0);
        // Order 1 is stored with product_id 1, taken from the command's productId "1".
        assertEquals(1, server.store.find("pay_orders", "id", "1").get("product_id").getAsInt());
    }

    @Test
    public void afterPaymentTheQuestionnaireActivationAndRecordPages() throws Exception {
        Backend.loginAs("13800000001");
        // Opens the response screen directly with a 199 price extra, so none of the payment steps
        // are needed.
        PayResponseActivity response = Robolectric.buildActivity(PayResponseActivity.class,
                new Intent().putExtra("price", 199f)).setup().get();
        response.findViewById(R.id.nextStepTextView).performClick();
        QuestionnaireAndActivateActivity questionnaire = Robolectric.buildActivity(QuestionnaireAndActivateActivity.class,
                shadowOf(response).getNextStartedActivity()).setup().get();
        assertEquals("http://web.wellness.example/payAnswer?uid=1", shadowOf(questionnaire.webView).getLastLoadedUrl());
        // "pay-activation" starts ModifyStartTimeActivity, and "go" then starts
        // PaymentRecordActivity from the same page.
        webCommand(questionnaire.webView, "{\"type\":\"pay-activation\"}");
        assertEquals(ModifyStartTimeActivity.class.getName(), nextScreen(questionnaire));
        webCommand(questionnaire.webView, "{\"type\":\"go\"}");
        PaymentRecordActivity records = Robolectric.buildActivity(PaymentRecordActivity.class,
                shadowOf(questionnaire).getNextStartedActivity()).setup().get();
        webCommand(records.webView, "{\"type\":\"questionnaire\"}");
        assertEquals(QuestionnaireActivity.class.getName(), nextScreen(records));
        webCommand(records.webView, "{\"type\":\"pay-activation\"}");
        // On the records page, "pay-activation" loads the activation URL into the same WebView
        // instead of starting a screen.
        assertEquals("http://web.wellness.example/payActivation?uid=1", shadowOf(records.webView).getLastLoadedUrl());
        QuestionnaireActivity coachQuestionnaire = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        // "toWeixin" copies its number to the clipboard on both pages; each copy replaces the
        // last, so the clipboard reads coach200 and then coach100.
        webCommand(coachQuestionnaire.webView, "{\"type\":\"toWeixin\",\"number\":\"coach200\"}");
        assertEquals("coach200", clipboard());
        webCommand(records.webView, "{\"type\":\"toWeixin\",\"number\":\"coach100\"}");
        assertEquals("coach100", clipboard());
        // On the records page the copy also shows a dialog. Its positive button finishes the page
        // and starts no other screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(records.isFinishing());
        assertEquals(null, nextScreen(records));

        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        // The activation page loads with app=0 added after the uid.
        assertEquals("http://pages.trainhub.example/payActivation?uid=1&app=0", shadowOf(activate.webView).getLastLoadedUrl());
        MainActivityCallMe main = launch("13800000002");
        // The coach tab's inner pager is set to page 1 so the later check can see it reset to 0.
        TabCoachRongCloudFragment coachTab = find(main.getSupportFragmentManager(), TabCoachRongCloudFragment.class);
        coachTab.setCurrentItem(1);
        ModifyStartTimeActivity start = Robolectric.buildActivity(ModifyStartTimeActivity.class).setup().get();
        // "toCoach" finishes the start-time screen, moves the main pager of the already open main
        // screen to page 1, and puts the coach tab back on its first inner page.
        webCommand(start.webView, "{\"type\":\"toCoach\"}");
        assertTrue(start.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, coachTab.getViewPager().getCurrentItem());
        // Only checks that CallMePayResponseActivity gets through setup without throwing.
        Robolectric.buildActivity(CallMePayResponseActivity.class).setup();
    }

    private static String clipboard() {
        // Reads the first item of the primary clip as text. It throws NullPointerException if
        // nothing has been copied yet.
        ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void redPacketShareAndMallProducts() throws Exception {
        Backend.loginAs("13800000002");
        HongBaoActivity hongBao = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        assertEquals("http://pages.trainhub.example/hongbao?uid=2&share=1", shadowOf(hongBao.webView).getLastLoadedUrl());
        webCommand(hongBao.webView, "{\"type\":\"share\"}");
        // "share" shows a list dialog. Item 2 starts no screen, while item 0 opens
        // MoneyMallActivity and finishes the red packet page.
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals(null, nextScreen(hongBao));
        webCommand(hongBao.webView, "{\"type\":\"share\"}");
        dialog().getListView().performItemClick(null, 0, 0);
        MoneyMallActivity mall = Robolectric.buildActivity(MoneyMallActivity.class,
                shadowOf(hongBao).getNextStartedActivity()).setup().get();
        assertTrue(hongBao.isFinishing());

        // With money "0" the mall skips payment and starts PayResponseActivity directly, whose
        // next step opens ExchangeRecordActivity.
        webCommand(mall.webView, "{\"type\":\"pay\",\"money\":\"0\",\"name\":\"体验券\"}");
        Intent free = shadowOf(mall).getNextStartedActivity();
        PayResponseActivity response = Robolectric.buildActivity(PayResponseActivity.class, free).setup().get();
        response.findViewById(R.id.nextStepTextView).performClick();
        assertEquals(ExchangeRecordActivity.class.getName(), nextScreen(response));

        mall = Robolectric.buildActivity(MoneyMallActivity.class).setup().get();
        webCommand(mall.webView, "{\"type\":\"pay\",\"money\":\"3900\",\"name\":\"运动水杯\",\"order_id\":\"1\",\"order_no\":\"M201603010001\"}");
        PayTypeSelectActivity_ screen = Robolectric.buildActivity(PayTypeSelectActivity_.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        // The command's money is shown divided by 100 on the pay screen: "3900" becomes "39.0".
        assertEquals("39.0", ((TextView) screen.findViewById(R.id.priceTextView)).getText().toString());
        pay(screen, R.id.payByAli);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The failed Alipay attempt still stores order 1, with mall_order_id 1 from the command's
        // order_id "1".
        assertEquals(1, server.store.find("pay_orders", "id", "1").get("mall_order_id").getAsInt());
    }

    @Test
    public void withdrawingMoreThanTheUserHasIsRefused() throws Exception {
        Backend.loginAs("13800000002");
        // Points are parsed from JSON rather than fetched, then passed as the Serializable "point"
        // extra.
        PointInfo points = new Gson().fromJson("{\"code\":0,\"data\":{\"user_a_jifen\":300,\"withdrawals_jifen\":1200,\"user_jifen\":1500}}",
                PointInfo.class);
        PointAndWithdrawActivity wallet = Robolectric.buildActivity(PointAndWithdrawActivity.class,
                new Intent().putExtra("point", points)).setup().get();
        // The page URL carries user_a_jifen as integral (300), withdrawals_jifen as score (1200)
        // and user_jifen as totalScore (1500).
        assertEquals("http://web.wellness.example/points?uid=2&integral=300&score=1200&totalScore=1500",
                shadowOf(wallet.webView).getLastLoadedUrl());
        webCommand(wallet.webView, "{\"type\":\"points\",\"integral\":\"1500\"}");
        Backend.settle();
        // Asking for 1500, more than the 1200 that can be withdrawn, brings up the refusal dialog
        // after the server answers.
        assertEquals("可提现积分不足", dialog().getContentView().getText().toString());
        webCommand(wallet.webView, "{\"type\":\"points\",\"integral\":\"1000\"}");
        Backend.settle();
        // 1000 fits within 1200, so the confirm dialog's positive button opens
        // WithdrawSuccessActivity for 1000.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent success = shadowOf(wallet).getNextStartedActivity();
        WithdrawSuccessActivity done = Robolectric.buildActivity(WithdrawSuccessActivity.class, success).setup().get();
        assertEquals("http://web.wellness.example/money-ts?uid=2&integral=1000", shadowOf(done.webView).getLastLoadedUrl());
        JsonObject stored = server.store.find("users", "uid", "2").getAsJsonObject("points");
        // User 2's stored withdrawals_jifen drops from the 1200 the server returns to 200, i.e.
        // 1200 − 1000.
        assertEquals(200, stored.get("withdrawals_jifen").getAsInt());
    }
}
