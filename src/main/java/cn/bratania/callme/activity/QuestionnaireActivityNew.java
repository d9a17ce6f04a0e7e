/*
 * Runs an eight-page questionnaire in a pager that cannot be swiped, so pages change only through
 * the title-bar back button, onNextStepClick and the submit callbacks. Pages 0 to 5 collect input.
 * When the user moves past page 5, submitQuestionnaire reads their answers from the shared
 * fragments cache and posts them. A reply with code 0 moves the pager to the analysis page (6),
 * fills the result page (7) and requests a seven-day plan through autoPlan. currentPageIndex
 * drives the title and the left button, and is saved and restored with the instance state.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireBaseFragment;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragmentAnalysis;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragmentAnalysis_;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragmentResult;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragmentResult_;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragment_3;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFragment_3_;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_0;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_0_;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_1;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_1_;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_2;
import cn.bratania.callme.fragment.questionnaire.QuestionnaireFrgament_2_;
import cn.bratania.callme.model.CustomPlanResultInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.view.ViewPagerEx;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_questionnaire)
public class QuestionnaireActivityNew extends BaseTitleActivity {

    /**
     * Indexed by currentPageIndex, which reaches 7, so the array needs at least eight entries.
     */
    @StringArrayRes(R.array.questionnaire_titles)
    String[] titles;

    /**
     * Holds every page fragment the adapter has built or restored, keyed by position.
     * submitQuestionnaire and the success callback read pages back from here, so a page that was
     * never built yields null and the cast call throws.
     */
    SparseArray<Fragment> fragments;
    /**
     * Only the first three entries are read, as the action names of pages 3, 4 and 5.
     */
    @StringArrayRes(R.array.actionNames)
    String[] actionNames;
    @ViewById(R.id.containerViewPagerEx)
    ViewPagerEx viewPagerEx;

    /**
     * Can run ahead of the pager. While a submit is in flight it is already 6 but the pager still
     * shows page 5.
     */
    int currentPageIndex = 0;

    @AfterViews
    void init() {
        setTitle(titles[0]);
        setNavBtn(0, "关闭", 0, "");
        fragments = new SparseArray<>();
        viewPagerEx.setScrollability(false);
        // The adapter must be set before setCurrentItem, or there is no page 0 to select.
        viewPagerEx.setAdapter(new QuestionnaireFragmentAdaper(getSupportFragmentManager()));
        viewPagerEx.setCurrentItem(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState to rebuild the title and the left button.
        outState.putInt("currentPageIndex", currentPageIndex);
    }

    /**
     * The pager comes back on its saved page; the index, title and left button follow it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPageIndex = savedInstanceState.getInt("currentPageIndex");
        setTitle(titles[currentPageIndex]);
        if (currentPageIndex != 0) {
            setNavBtn(0, currentPageIndex < 6 ? "上一步" : "", 0, "");
        }
    }

    /**
     * The left nav button closes the activity on page 0. On pages 6 and 7 it does nothing, so the
     * user cannot step back once the data has been submitted.
     */
    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        if (buttonId == LEFT_BUTTON) {
            if (currentPageIndex == 0) {
                finish();
            } else if (currentPageIndex != 6 && currentPageIndex != 7) {
                viewPagerEx.setCurrentItem(--currentPageIndex, true);
                setTitle(titles[currentPageIndex]);
            }
        }
    }

    /**
     * Moves forward only when the fragment on the current page reports that its input is complete.
     * The left button is then set for the new index: "上一步" on pages 1 to 5, and empty on pages 6
     * and 7.
     */
    public void onNextStepClick(View view) {
        QuestionnaireBaseFragment fragment = (QuestionnaireBaseFragment) fragments.get(currentPageIndex);
        // A page that has not been cached yet counts as incomplete and shows the same "please fill
        // in" toast.
        if (fragment != null && fragment.canGoNextStep()) {
            currentPageIndex++;

            if (currentPageIndex == 0) {
                setNavBtn(0, "关闭", 0, "");
            } else if (currentPageIndex == 6) {
                setTitle(titles[currentPageIndex]);
                setNavBtn(0, "", 0, "");
                // 提交数据
                submitQuestionnaire();
                // Returning here leaves the pager on page 5. It reaches page 6 only in the success
                // callback, and onSubmitFailed puts the index back to 5.
                return;
            } else if (currentPageIndex == 7) {
                setNavBtn(0, "", 0, "");
            } else {
                setNavBtn(0, "上一步", 0, "");
            }

            setTitle(titles[currentPageIndex]);
            viewPagerEx.setCurrentItem(currentPageIndex, true);
        } else {
            Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交问卷数据
     */
    private void submitQuestionnaire() {

        // Collects the answers from pages 0 to 5 into form fields. Each read casts the cached
        // fragment to the class that getItem built for that position.
        Map<String, String> params = new HashMap<>();
        params.put("sex", ((QuestionnaireFrgament_0) fragments.get(0)).getSex());
        params.put("height", ((QuestionnaireFrgament_0) fragments.get(0)).getHeight());
        params.put("weight", ((QuestionnaireFrgament_0) fragments.get(0)).getWeight());
        params.put("target", ((QuestionnaireFrgament_1) fragments.get(1)).getTarget());
        params.put("job_type", ((QuestionnaireFrgament_2) fragments.get(2)).getJobType());
        params.put("week_times", ((QuestionnaireFrgament_2) fragments.get(2)).getWeekTimes());
        // The fragment returns a zero-based choice and the server is sent a one-based level. For
        // example, index 0 is sent as "1" and index 2 as "3".
        params.put("fwc_level", (((QuestionnaireFragment_3) fragments.get(3)).getActionCanDoIndex() + 1) + "");
        // Positions 4 and 5 hold the same fragment class as position 3, each built for a different
        // action.
        params.put("qiao_level", (((QuestionnaireFragment_3) fragments.get(4)).getActionCanDoIndex() + 1) + "");
        params.put("shendun_level", (((QuestionnaireFragment_3) fragments.get(5)).getActionCanDoIndex() + 1) + "");

        // On failure the user is put back on page 5, where the pager still is, to submit again.
        HttpUtil.getHttpsClient().post("https://api1.sample-app.example/wenjuan/dingzhiv1", new RequestParams(params), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onSubmitFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body that Gson maps to null, or a code other than 0, goes to
                    // onSubmitFailed the same way a transport failure does.
                    CustomPlanResultInfo resultInfo = new Gson().fromJson(responseString, CustomPlanResultInfo.class);
                    if (resultInfo != null && resultInfo.getCode() == 0) {
                        // 定制成功
                        viewPagerEx.setCurrentItem(6, true);

                        ((QuestionnaireFragmentAnalysis) fragments.get(6)).setDesc(resultInfo.getData().getTips());
                        // 开始倒计时处理
                        ((QuestionnaireFragmentAnalysis) fragments.get(6)).startCountDown();

                        // 设置计划内容
                        ((QuestionnaireFragmentResult) fragments.get(7)).setQuestionnaireResult(resultInfo.getData().getReport());

                        // 自动转计划
                        autoPlan();
                    } else {
                        onSubmitFailed();
                    }
                } catch (Exception e) {
                    // A malformed or null-data response fails the submit too.
                    e.printStackTrace();
                    onSubmitFailed();
                }
            }
        });
    }

    private void onSubmitFailed() {
        Toast.makeText(this, "定制计划失败", Toast.LENGTH_SHORT).show();
        // Resets the index from 6 to 5 so that the back button works again, and so that the next
        // click on next resubmits.
        currentPageIndex = 5;
        setTitle(titles[currentPageIndex]);
        setNavBtn(0, "上一步", 0, "");
        viewPagerEx.setCurrentItem(currentPageIndex, true);
    }

    /**
     * 自动转七日计划
     */
    private void autoPlan() {
        // Sent only after a successful submit. Transport failures are ignored. A reply whose code
        // is not 0 shows the server's msg, through the application context rather than this
        // activity.
        HttpUtil.getHttpsClient().get("https://api1.sample-app.example/autoplan/plan7day", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // A body without "code" or "msg" throws JSONException, which is caught below
                    // and only logged.
                    int code = object.getInt("code");
                    if (code != 0) {
                        Toast.makeText(MainApplication.getInstance(), object.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds each page once and caches it in fragments, so the activity can reach pages by
     * position.
     */
    class QuestionnaireFragmentAdaper extends FragmentPagerAdapter {
        public QuestionnaireFragmentAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A page already cached, from an earlier getItem or from instantiateItem, is returned
            // as is.
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new QuestionnaireFrgament_0_();
                        break;
                    case 1:
                        fragment = new QuestionnaireFrgament_1_();
                        break;
                    case 2:
                        fragment = new QuestionnaireFrgament_2_();
                        break;
                    case 3:
                        // Positions 3 to 5 use one fragment class. They differ in image base name,
                        // action name and a pageIndex set one above the position, for example 4 at
                        // position 3.
                        fragment = QuestionnaireFragment_3_.builder()
                                .actionImageBaseName("push_up")
                                .actionName(actionNames[0])
                                .pageIndex(4)
                                .build();
                        break;
                    case 4:
                        fragment = QuestionnaireFragment_3_.builder()
                                .actionImageBaseName("bridge")
                                .actionName(actionNames[1])
                                .pageIndex(5)
                                .build();
                        break;
                    case 5:
                        fragment = QuestionnaireFragment_3_.builder()
                                .actionImageBaseName("squat")
                                .actionName(actionNames[2])
                                .pageIndex(6)
                                .build();
                        break;
                    case 6:
                        fragment = QuestionnaireFragmentAnalysis_.builder()
                                .build();
                        break;
                    case 7:
                        fragment = QuestionnaireFragmentResult_.builder()
                                .build();
                        break;
                }

                fragments.put(position, fragment);
            }
            return fragment;
        }

        /**
         * Pages the fragment manager restores are not built through getItem, so they are cached
         * here as they are attached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the eight switch cases in getItem and the eight titles that the activity
            // reads.
            return 8;
        }
    }
}
