/*
 * Shows one expert plan page chosen by an id from the intent and turns a "plan" link from that
 * page into a workout request. getCourseInfo fetches the day's workout. On a valid reply it stores
 * the workout and today's date on MainApplication, then opens PlanActivity_ with allowStartTrain
 * set to false. The progress bar is shown when the request starts and hidden in both callbacks,
 * and every failure path ends in a toast.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.PlanActivity_;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class CallMeExpertActivity extends CallMeBaseWebBrowserActivity {

   /**
    * Plan id from the "id" extra, which ExpertPlanListActivity supplies. It is null when the extra
    * is missing, and String.format then writes "null" into the URL.
    */
   private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set if the base class calls getUrl
        // during creation.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.callme_expert_plan);
    }

    @Override
    public String getUrl() {
        String uid = PreferencesUtils.getString(this,"uid");
        return String.format("http://pages.trainhub.example/recommend?id=%s&uid=%s",id,uid);
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        // The base handler still runs for every link, but its result is ignored, and this method
        // returns true for all links.
        super.onShouldOverrideUrlLoading(view,brataniaProtocolInfo);

        if (brataniaProtocolInfo != null) {
            if ("plan".equals(brataniaProtocolInfo.getType())) {
                // The uid and the day come from the link itself, not from preferences.
                String uid = brataniaProtocolInfo.getUid();
                String today = brataniaProtocolInfo.getToday();
                getCourseInfo(today, uid);
            }
        }
        return true;
    }

    private void getCourseInfo(String today,String uid) {
        progressBar.setVisibility(View.VISIBLE);

        // Both values go into the query unencoded, uid first and then day.
        String courseInfoUrl = String.format("https://api.trainhub.example/workout/day?uid=%s&day=%s",uid,today);

        HttpUtil.getHttpsClient()
                .get(courseInfoUrl,
                     new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(CallMeExpertActivity.this,
                                CallMeExpertActivity.this.getString(R.string.get_course_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Gson throws on malformed JSON and yields null for an empty body;
                            // either case ends in the fetch error toast.
                            WorkoutInfo workoutInfo = new Gson().fromJson(responseString, WorkoutInfo.class);
                            // A reply counts as valid only with code 0 and non-null data, and
                            // anything else is reported as a fetch error.
                            if ((workoutInfo != null) &&
                                (workoutInfo.getCode() == 0) &&
                                (workoutInfo.getData() != null)) {

                                // The workout is handed over through the application object, and
                                // the intent carries only the allowStartTrain flag.
                                MainApplication.getInstance().currentWorkoutInfo = workoutInfo;

                                Intent intent = new Intent();
                                intent.setClass(CallMeExpertActivity.this, PlanActivity_.class);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                // The stored day is the device's current date in yyyy-MM-dd form,
                                // not the day value that was sent in the request.
                                String now = sdf.format(new Date());

                                intent.putExtra("allowStartTrain", false);
                                MainApplication.getInstance().day = now;

                                CallMeExpertActivity.this.startActivity(intent);
                            }  else {
                                // Toasts in this callback use the application context, while the
                                // failure callback uses this activity.
                                Toast.makeText(MainApplication.getInstance(),
                                        CallMeExpertActivity.this.getString(R.string.fetch_course_error),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(MainApplication.getInstance(),
                                    CallMeExpertActivity.this.getString(R.string.fetch_course_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
        });
    }
}
