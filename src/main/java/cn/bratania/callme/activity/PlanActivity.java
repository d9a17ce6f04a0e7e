/*
 * Shows a training plan as one swipeable tab per day. When allowStartTrain is true it fetches the
 * day list for planId, and onFetchPlanNavInfo builds the pager. When false it builds a one-entry
 * list from MainApplication.day and calls the same method directly. The adapter creates and caches
 * one course fragment per position and styles each tab as a day line over a status line. A
 * TrainFinish event marks today's entry as done, and the title follows the selected page's plan
 * name.
 */
package cn.bratania.callme.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.fragment.FragmentCourse_;
import cn.bratania.callme.model.PlanNavInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.view.WechatTab;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plan)
public class PlanActivity extends BaseTitleActivity
        implements PlanNavInfo.OnFetchPlanNavInfoListener, ViewPager.OnPageChangeListener {

    @Extra
    boolean isChoosingPlan;

    @ViewById(R.id.contentLinearLayout)
    LinearLayout contentLinearLayout;
    @ViewById(R.id.progressLinearLayout)
    LinearLayout progressLinearLayout;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabs)
    WechatTab tab;

    SparseArray<Fragment> fragments;

    /**
     * -1 marks no plan id. The fetch receives it as is, but getItem passes planId to a fragment
     * only when it is 0 or more.
     */
    @Extra
    int planId = -1;

    @Extra
    boolean isTodayRestOrHoliday;

    /**
     * false: one day tab (MainApplication.day) with the workout handed in
     * MainApplication.currentWorkoutInfo, no start button and no fetch of the user's plan.
     */
    @Extra
    boolean allowStartTrain = true;

    /**
     * Stays null until a fetch succeeds. The adapter and onPageSelected read it only after that
     * point.
     */
    private PlanNavInfo planNavInfo;
    /**
     * Stays 0 and todayDataEntity stays null when no entry is flagged as today. TrainFinish is
     * then ignored, and tab colours treat position 0 as today.
     */
    private int todayIndex;
    private PlanNavInfo.DataEntity todayDataEntity;

    private int tabTitleTextSize, tabDescTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void init() {
        tabTitleTextSize = getResources().getDimensionPixelSize(R.dimen.tab_title_text_size);
        tabDescTextSize = getResources().getDimensionPixelSize(R.dimen.tab_desc_text_size);

        setTitle(getString(R.string.plan_detail));
        setNavBtn(R.drawable.back, 0);
        // The fragment cache is keyed by pager position. It must exist before any adapter calls
        // getItem.
        fragments = new SparseArray<>();
        if (allowStartTrain) {
            PlanNavInfo.fetchPlanNavInfo(this, planId, this);
        } else {
            // The handed-in day goes through the same onFetchPlanNavInfo path as a fetched plan,
            // as a single not-finished entry.
            PlanNavInfo.DataEntity handedDay = new PlanNavInfo.DataEntity();
            handedDay.setDay(MainApplication.getInstance().day);
            handedDay.setShowDay(MainApplication.getInstance().day);
            handedDay.setShowType(PlanNavInfo.SHOW_TYPE_NOT_FINISH);
            handedDay.setPlanName(getString(R.string.plan_detail));
            PlanNavInfo handed = new PlanNavInfo();
            handed.setData(Collections.singletonList(handedDay));
            onFetchPlanNavInfo(handed);
        }
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests made with this activity as context, such as the plan fetch.
        HttpUtil.getClient().cancelRequests(this, true);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks today's entry as done and redraws the tabs; nothing happens before the
     * fetch has found today.
     */
    public void onEvent(MessageEvent.TrainFinish event) {
        if (todayDataEntity != null) {
            todayDataEntity.setShowType(PlanNavInfo.SHOW_TYPE_FINISH);  //0为练习完成
            tab.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchPlanNavInfo(PlanNavInfo planNavInfo) {
        // On a null result or a nonzero code the progress layout stays visible and the content
        // stays hidden.
        if (planNavInfo == null || planNavInfo.getCode() != 0) {
            return;
        }
        this.planNavInfo = planNavInfo;

        // Needs at least one entry. The title starts as the first entry's plan name.
        setTitle(planNavInfo.getData().get(0).getPlanName());

        contentLinearLayout.setVisibility(View.VISIBLE);
        progressLinearLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new CourseAdapter(getSupportFragmentManager()));
        tab.setViewPager(viewPager);
        tab.setOnPageChangeListener(this);

        // Stops at the first entry flagged today, e.g. flags [false, true, true] give todayIndex 1
        // and open the pager on that page. With none flagged, the pager stays on page 0.
        for (int i = 0; i < planNavInfo.getData().size(); i++) {
            if (planNavInfo.getData().get(i).isToday()) {
                todayIndex = i;
                viewPager.setCurrentItem(todayIndex, true);
                todayDataEntity = planNavInfo.getData().get(i);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTitle(planNavInfo.getData().get(position).getPlanName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Reads the outer planNavInfo, todayIndex, fragments and text sizes, so it is only attached
     * after a successful fetch.
     */
    class CourseAdapter extends FragmentPagerAdapter implements WechatTab.WeChatTabTitleInterface {

        public CourseAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PlanNavInfo.DataEntity dataEntity = planNavInfo.getData().get(position);
            // The title is showDay, a newline, then either the duration divided by 60 with the
            // minute unit (not-started days) or the status text.
            String tabValue = dataEntity.getShowDay() + "\n";
            int showType = dataEntity.getShowType();
            if (showType == PlanNavInfo.SHOW_TYPE_NOT_START) {
                tabValue += dataEntity.getDuration() / 60 + PlanActivity.this.getString(R.string.unit_minute);
            } else {
                tabValue += PlanNavInfo.getShowTypeString(showType);
            }
            return tabValue;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment when one exists, so a position keeps the same instance
            // once built.
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                PlanNavInfo.DataEntity dataEntity = planNavInfo.getData().get(position);
                FragmentCourse_.FragmentBuilder_ builder_ =
                        FragmentCourse_.builder().day(dataEntity.getDay())
                        .showType(dataEntity.getShowType())
                        .isToday(dataEntity.isToday())
                        .isChoosingPlan(isChoosingPlan)
                        .allowStartTrain(allowStartTrain)
                        .uid(dataEntity.getUid())
                        .isTodayRestOrHoliday(isTodayRestOrHoliday);
                // With planId left at -1 nothing is passed, and the fragment keeps its own
                // default.
                if (planId >= 0) {
                    builder_.planId(planId);
                }
                fragment = builder_.build();
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Count is 0 before a successful fetch, so the pager shows no pages.
            return (planNavInfo == null || planNavInfo.getCode() != 0)
                    ?0:planNavInfo.getData().size();
        }

        @Override
        public SpannableString getTabTitle(int position) {
            CharSequence title = getPageTitle(position);
            SpannableString spannableString;
            if (TextUtils.isEmpty(title)) {
                spannableString = new SpannableString("");
            } else {
                spannableString = new SpannableString(title);
                // The title always contains the newline. For a title "3\n30min" the index is 1:
                // the title size covers [0,1) and the description size and colour cover [2,7).
                int indexOfRetrun = title.toString().indexOf('\n');

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                        indexOfRetrun + 1, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(tabTitleTextSize, false), 0, indexOfRetrun, Spanned.SPAN_INCLUSIVE_INCLUSIVE);  //设置大小
                spannableString.setSpan(new AbsoluteSizeSpan(tabDescTextSize, false), indexOfRetrun + 1, title.length(),  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // 0 means no override colour, so other show types keep the grey set above.
                int color = 0;

                // Done days turn green. Unfinished days turn red before today, black on today and
                // grey after; the colour is laid over the grey set above.
                switch (planNavInfo.getData().get(position).getShowType()) {
                    case PlanNavInfo.SHOW_TYPE_FINISH:
                        color = Color.parseColor("#0ca800");
                        break;
                    case PlanNavInfo.SHOW_TYPE_NOT_FINISH:
                        if (position < todayIndex) {
                            color = Color.parseColor("#f10000");
                        } else if (position == todayIndex) {
                            color = Color.parseColor("#000000");
                        } else {
                            color = Color.parseColor("#666666");
                        }
                        break;
                    default:
                        break;
                }

                if (color != 0) {
                    spannableString.setSpan(new ForegroundColorSpan(color),
                            indexOfRetrun + 1, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return spannableString;
        }

        @Override
        public int getTabDrawableLeft(int position) {
            return 0;
        }

        @Override
        public int getTabDrawableTop(int position) {
            return 0;
        }

        @Override
        public int getTabDrawableRight(int position) {
            return 0;
        }

        @Override
        public int getTabDrawableBottom(int position) {
            return 0;
        }
    }
}
