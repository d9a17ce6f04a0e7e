package cn.bratania.callme.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseActivity;
import cn.bratania.callme.activity.h5.CallMeSignUpActivity;
import cn.bratania.callme.activity.h5.CallMeTravelActivity;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.fragment.FragmentLoading;
import cn.bratania.callme.fragment.FragmentLoading_;
import cn.bratania.callme.fragment.PlanListFragment;
import cn.bratania.callme.fragment.PlanListFragment_;
import cn.bratania.callme.fragment.TabCoachGuideFragment;
import cn.bratania.callme.fragment.TabCoachGuideFragment_;
import cn.bratania.callme.fragment.TabCoachRongCloudFragment;
import cn.bratania.callme.fragment.TabCoachRongCloudFragment_;
import cn.bratania.callme.fragment.TabFriendFragment;
import cn.bratania.callme.fragment.TabTrainFragment;
import cn.bratania.callme.fragment.TabTrainFragment_;
import cn.bratania.callme.helper.MobClickAgentHelper;
import cn.bratania.callme.model.FreeStatusInfo;
import cn.bratania.callme.model.PlanStatusInfo;
import cn.bratania.callme.model.RongCloudTokenInfo;
import cn.bratania.callme.model.ShowCoachGuideInfo;
import cn.bratania.callme.rongCloud.UserInfoProvider;
import cn.bratania.callme.service.RecordService;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.Utils;
import cn.bratania.callme.view.WechatTab;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.Calendar;

import net.coding.program.maopao.maopao.MaopaoAddActivity_;

public class MainActivityCallMe extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
        FreeStatusInfo.OnFetchFreeStatusInfo, View.OnClickListener, PlanStatusInfo.OnFetchPlanStatusInfoListener,
        ShowCoachGuideInfo.OnFetchShowCoachGuideInfoListener {

    private static final int RONG_CLOUD_MAX_CONNECT_RETRY_COUNT = 5;

    private ViewPager viewPager;

    private RadioGroup radioGroup;

    private RelativeLayout titleBarLayout;

    private TextView titleTextView;

    private SparseArray<Fragment> fragments;

    private int currentTabIndex = 0;

    private Toast exitToast;

    private CircleImageView headIconImageView;

    Button badgeButton;

    private int rongCloudConnectRetryCount = 0;

    public boolean connectedFinished = false;

    private boolean showFriendList = false;

    private WechatTab wechatTab;

    private TextView rightTextView;

    private ImageView rightImageView;

    private boolean hasNoPlan;

    private PopupWindow trainPopupMenu;

    private int fetchPlanStatusRetryCount = 0;

    private static final int MAX_FETCH_PLAN_STATUS_RETRY_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_coacht);
        PlanStatusInfo.fetchPlanStatus(this, this);
        setSwipeBackEnable(false);
        fragments = new SparseArray<>();
        initFragment();
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setOnClickListener(rightTextClickListener);
        rightImageView = (ImageView) findViewById(R.id.rightImageView);
        rightImageView.setOnClickListener(this);
        wechatTab = (WechatTab) findViewById(R.id.tabs);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        wechatTab.setOnPageChangeListener(wechatPageChangeListener);
        headIconImageView = (CircleImageView) findViewById(R.id.headIconCircleImageView);
        headIconImageView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(radioGroup.getChildAt(0).getId());
        updateTitleBarLayout(0);
        badgeButton = (Button) findViewById(R.id.badgeButton);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);
        exitToast = Toast.makeText(MainActivityCallMe.this, getString(R.string.exit_confirm), Toast.LENGTH_SHORT);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 5:
                        Toast.makeText(MainActivityCallMe.this, getString(R.string.click_to_install), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(MainActivityCallMe.this, getString(R.string.force_update), Toast.LENGTH_LONG).show();
                        break;
                }
                finish();
            }
        });
        RecordService.startRecordService();
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        int mode = PreferencesUtils.getInt(this, "loopMode", -1);
        if ((mode == -1) && ((model != null && model.toLowerCase().contains("huawei")) || (manufacturer != null && manufacturer.toLowerCase().contains("huawei")))) {
            PreferencesUtils.putInt(this, "loopMode", 1);
        }
        showHongBaoTip();
        EventBus.getDefault().register(this);
        MainApplication.setMainActivityState(true);
        FreeStatusInfo.fetchFreeStatusInfo(this, this);
        ShowCoachGuideInfo.fetchShowCoachGuideInfo(this, this);
    }

    private void updateTitleBarLayout(int pageIndex) {
        switch (pageIndex) {
            case 0: {
                updateUserProfile();
                Fragment fragment = fragments.get(pageIndex);
                if (fragment instanceof TabTrainFragment) { //Tab 训练
                    titleTextView.setVisibility(View.GONE);
                    wechatTab.setVisibility(View.VISIBLE);
                    wechatTab.setViewPager(((TabTrainFragment) fragment).getViewPager());
                } else {
                    wechatTab.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(getString(R.string.custom_plan));
                }
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(R.string.sign);
                rightImageView.setVisibility(View.GONE);
                break;
            }
            case 1:
                if (showFriendList) {
                    titleTextView.setVisibility(View.GONE);
                    wechatTab.setVisibility(View.VISIBLE);
                    Fragment fragment = fragments.get(pageIndex);
                    wechatTab.setViewPager(((TabCoachRongCloudFragment) fragment).getViewPager());
                } else {
                    titleTextView.setVisibility(View.VISIBLE);
                    wechatTab.setVisibility(View.GONE);
                    titleTextView.setText(getString(R.string.coach));
                }
                rightTextView.setVisibility(View.VISIBLE);
                rightImageView.setVisibility(View.GONE);
                rightTextView.setText(R.string.buy_activity);
                break;
            case 2: {
                titleTextView.setVisibility(View.GONE);
                wechatTab.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.INVISIBLE);
                rightImageView.setVisibility(View.VISIBLE);
                Fragment fragment = fragments.get(pageIndex);
                wechatTab.setViewPager(((TabFriendFragment) fragment).getViewPager());
                break;
            }
        }
    }

    private void updateUserProfile() {
        //1.从缓存获取个人信息,更新界面
        String name = PreferencesUtils.getString(this, "name");
        titleTextView.setText(name);
        String headUrl = PreferencesUtils.getString(this, "headImg");
        ImageLoader.getInstance().displayImage(headUrl, headIconImageView);
    }

    void startMeActivity() {
        Intent intent = new Intent(MainActivityCallMe.this, MeActivity.class);
        startActivity(intent);
    }

    public void onEventMainThread(MessageEvent.UpdateUserIcon event) {
        ImageLoader.getInstance().displayImage(event.getIconUrl(), headIconImageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewPager.removeOnPageChangeListener(this);
        MainApplication.setMainActivityState(false);
        try {
            UserInfoProvider.getInstance(this).saveToCache();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedIndex = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                checkedIndex = i;
                break;
            }
        }
        if (currentTabIndex != checkedIndex) {
            currentTabIndex = checkedIndex;
            viewPager.setCurrentItem(currentTabIndex);
        }
    }


    public void onEvent(MessageEvent.Purchase purchase) {
        viewPager.setCurrentItem(1, true);
    }

    public void onEvent(MessageEvent.SwitchToConversationFragment event) {
        viewPager.setCurrentItem(1, true);
        if (fragments.get(1) instanceof TabCoachRongCloudFragment) {
            ((TabCoachRongCloudFragment) fragments.get(1)).setCurrentItem(0);
        }
    }

    @Override
    public void onBackPressed() {
        if (exitToast.getView().getParent() == null) {
            exitToast.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        radioGroup.check(radioGroup.getChildAt(position).getId());
        updateTitleBarLayout(currentTabIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headIconCircleImageView:
                MobClickAgentHelper.onEvent("coachT", "coachT", "左上头像");
                startMeActivity();
                break;
            case R.id.rightImageView: {
                Intent intent = new Intent(this, MaopaoAddActivity_.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof FragmentLoading || object instanceof PlanListFragment) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }
    }

    private void initFragment() {
        Fragment fragment = FragmentLoading_.builder().build();
        fragments.put(0, fragment);
        fragment = FragmentLoading_.builder().build();
        fragments.put(1, fragment);
        Fragment friendFragment = new TabFriendFragment();
        fragments.put(2, friendFragment);
    }

    private View.OnClickListener rightTextClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (currentTabIndex) {
                case 0:
                    trainPopupMenu = popTrainMenu();
                    break;
                case 1: {
                    MobClickAgentHelper.onEvent("coachT", "coachT", "获取服务");
                    startActivity(new Intent(MainActivityCallMe.this, CallMeSignUpActivity.class));
                    break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener wechatPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = fragments.get(currentTabIndex);
            switch (currentTabIndex) {
                case 0:
                    MobClickAgentHelper.onEvent("coachT", "coachT", "tab训练");
                    break;
                case 1:
                    MobClickAgentHelper.onEvent("coachT", "coachT", "tab教练");
                    ((TabCoachRongCloudFragment) fragment).setCurrentItem(position);
                    break;
                case 2:
                    MobClickAgentHelper.onEvent("coachT", "coachT", "tab伙伴");
                    ((TabFriendFragment) fragment).setCurrentItem(position);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onFetchShowCoachGuideInfo(ShowCoachGuideInfo showCoachGuideInfo) {
        if (showCoachGuideInfo != null && showCoachGuideInfo.getCode() == 0) {
            Fragment fragment;
            if (showCoachGuideInfo.getData().getShow() == 1) {
                //直接显示教练列表
                showFriendList = true;
                fragment = TabCoachRongCloudFragment_.builder().build();
            } else {
                //显示教练引导界面
                fragment = TabCoachGuideFragment_.builder().build();
            }
            fragments.put(1, fragment);
            viewPager.getAdapter().notifyDataSetChanged();
        }
        fetchTokenAndConnectRongCloud();
    }

    private void fetchTokenAndConnectRongCloud() {
        String token = PreferencesUtils.getString(this, "rongCloudToken");
        if (TextUtils.isEmpty(token)) {
            RongCloudTokenInfo.fetchRongCloudToken(this, new RongCloudTokenInfo.OnFetchRongCloudTokenListener() {
                @Override
                public void onFetchRongCloudToken(RongCloudTokenInfo rongCloudTokenInfo) {
                    if (rongCloudTokenInfo == null || rongCloudTokenInfo.getCode() != 0 || TextUtils.isEmpty(rongCloudTokenInfo.getData().getRyToken())) {
                        if (rongCloudConnectRetryCount < RONG_CLOUD_MAX_CONNECT_RETRY_COUNT) {
                            rongCloudConnectRetryCount++;
                            fetchTokenAndConnectRongCloud();
                        }
                    } else {
                        connectRongCloud(rongCloudTokenInfo.getData().getRyToken());
                        PreferencesUtils.putString(MainActivityCallMe.this, "rongCloudToken", rongCloudTokenInfo.getData().getRyToken());
                    }
                }
            });
        } else {
            connectRongCloud(token);
        }
    }

    public void onEventMainThread(MessageEvent.RongCloudMessage event) {
        updateUnReadMessageCount();
    }

    BadgeView badgeView;

    private void addUnReadMessageBadgeView(int count) {
        if (count > 0) {
            if (badgeView == null) {
                badgeView = new BadgeView(MainActivityCallMe.this);
                int width = badgeButton.getWidth();
                badgeView.setBadgetMarginPx(0, 0, width / 4, 0);
                badgeView.setTargetView(badgeButton);
            }
            badgeView.setVisibility(View.VISIBLE);
            int badgeCount = count;
            if (count > 99) {
                badgeCount = 99;
            }
            badgeView.setBadgeCount(badgeCount);
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    private void updateUnReadMessageCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Fragment fragment = fragments.get(1);
                if (fragment instanceof TabCoachGuideFragment) {
                    EventBus.getDefault().postSticky(new MessageEvent.UnReadMessageCountUpdate(integer));
                }
                addUnReadMessageBadgeView(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //do nothing
            }
        });
    }

    private void connectRongCloud(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                if (MainActivityCallMe.this.isFinishing()) {
                    return;
                }
                connectedFinished = true;
                Fragment fragment = fragments.get(1);
                if (fragment instanceof TabCoachRongCloudFragment) {
                    TabCoachRongCloudFragment tab = (TabCoachRongCloudFragment) fragment;
                    if (tab != null) {
                        tab.notifyConnectFinished(connectedFinished);
                    }
                } else if (fragment instanceof TabCoachGuideFragment) {
                    TabCoachGuideFragment tab = (TabCoachGuideFragment) fragment;
                }
                fragment = fragments.get(currentTabIndex);
                if (!(fragment instanceof TabCoachRongCloudFragment) || (fragment instanceof TabCoachGuideFragment)) {
                    updateUnReadMessageCount();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (MainActivityCallMe.this.isFinishing()) {
                    return;
                }
                connectedFinished = true;
                Fragment fragment = fragments.get(1);
                if (fragment instanceof TabCoachRongCloudFragment) {
                    TabCoachRongCloudFragment tab = (TabCoachRongCloudFragment) fragment;
                    if (tab != null) {
                        tab.notifyConnectFinished(connectedFinished);
                    }
                }
            }

            @Override
            public void onTokenIncorrect() {
                if (rongCloudConnectRetryCount < RONG_CLOUD_MAX_CONNECT_RETRY_COUNT) {
                    rongCloudConnectRetryCount++;
                    // The stored token is refused: the retry fetches a new one.
                    PreferencesUtils.putString(MainActivityCallMe.this, "rongCloudToken", "");
                    fetchTokenAndConnectRongCloud();
                }
            }
        });
    }

    @Override
    public void onFetchFreeStatusInfo(FreeStatusInfo freeStatusInfo) {
        MainApplication.getInstance().isVipUser = true;
    }

    public void onEventMainThread(MessageEvent.ChoosePlanSuccess event) {
        if (hasNoPlan) {
            PlanStatusInfo.fetchPlanStatus(this, this);
        }
    }

    @Override
    public void onPlanStatusInfo(PlanStatusInfo planStatusInfo) {
        if (planStatusInfo == null) {
            Toast.makeText(this, getString(R.string.load_error), Toast.LENGTH_SHORT).show();
            fetchPlanStatusRetryCount++;
            if (fetchPlanStatusRetryCount < MAX_FETCH_PLAN_STATUS_RETRY_COUNT) {
                PlanStatusInfo.fetchPlanStatus(this, this);
            }
        } else {
            fetchPlanStatusRetryCount = 0;
            Fragment fragment = null;
            switch (planStatusInfo.getCode()) {
                case PlanStatusInfo.CODE_TODAY_NO_PLAN:
                case 0:
                    hasNoPlan = false;
                    fragment = TabTrainFragment_.builder().planStatusInfo(planStatusInfo).build();
                    fragments.removeAt(0);
                    fragments.put(0, fragment);
                    viewPager.getAdapter().notifyDataSetChanged();
                    break;
                case PlanStatusInfo.CODE_NO_PLAN:
                    hasNoPlan = true;
                    fragment = PlanListFragment_.builder().build();
                    fragments.removeAt(0);
                    fragments.put(0, fragment);
                    viewPager.getAdapter().notifyDataSetChanged();
                    break;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTitleBarLayout(0);
                }
            }, 500);

        }
    }

    public void onEventMainThread(MessageEvent.CustomFinish event) {
        if (hasNoPlan) {
            PlanStatusInfo.fetchPlanStatus(this, this);
        }
    }

    private void showHongBaoDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.hongbao_tip_title)
                .items(R.array.hongbao_tips)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 1: {
                                Intent intent = new Intent(MainActivityCallMe.this, HongBaoActivity.class);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                })
                .cancelable(true)
                .show();
    }

    private void showHongBaoTip() {
        long lastHongBaoTipTimeStamp = PreferencesUtils.getLong(this, "hongBaoTipTimeStamp");
        if (!DateUtils.isToday(lastHongBaoTipTimeStamp)) {
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 19) {
                PreferencesUtils.putLong(MainActivityCallMe.this, "hongBaoTipTimeStamp", System.currentTimeMillis());
                showHongBaoDialog();
            }
        }
    }

    private PopupWindow popTrainMenu() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.train_popwindow_menu, null);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.v("zxy", "width=" + width + ",height=" + height);
        PopupWindow popWindow = new PopupWindow(contentView, width * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.showAtLocation(titleBarLayout,
                Gravity.TOP | Gravity.RIGHT, 20, Utils.getStatusBarHeight(this) + titleBarLayout.getHeight());
        return popWindow;
    }

    public void onMenuItemClick (View view) {
        switch (view.getId()) {
            case R.id.menu_item_0:
                TrainFeedbackActivity_.intent(this).start();
                break;
            case R.id.menu_item_1: {
                Intent intent = new Intent(MainActivityCallMe.this, CallMeTravelActivity.class);
                startActivity(intent);
                break;
            }
        }
        trainPopupMenu.dismiss();
    }
}
