/*
 * Hosts the coach tab's two-page pager. Page 0 shows RongIM's conversation list once the IM
 * connection is reported finished, and a loading page until then. Page 1 shows the coach contact
 * list. The adapter builds pages lazily and caches them in a SparseArray that the outer fragment
 * also reads, and notifyConnectFinished swaps the loading page for the real list. The fragment
 * registers itself as RongIM's global conversation-list listener. On a conversation click it
 * checks the target against the contact page's coach list, and offers to remove conversations
 * whose coach is no longer listed.
 */
package cn.bratania.callme.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.helper.MobClickAgentHelper;
import cn.bratania.callme.model.MyCoachListInfo;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

// 教练页会话与联系人列表
@EFragment(R.layout.rong_cloud_fragment)
public class TabCoachRongCloudFragment extends Fragment implements ViewPager.OnPageChangeListener, RongIM.ConversationListBehaviorListener {

    @ViewById
    ViewPager viewPager;

    @StringArrayRes(R.array.rong_fragment_titles)
    String[] titles;

    /**
     * Pages built by the adapter, keyed by position. The loading page is never stored here, so
     * getItem rebuilds page 0 until the conversation list exists. onConversationClick reads
     * position 1 from it.
     */
    SparseArray<Fragment> fragments;

    /**
     * Holds whichever fragment getItem last produced for page 0, either the loading page or the
     * conversation list. notifyConnectFinished checks its type.
     */
    private Fragment fragmentAtPositon_0;

    private FragmentManager fragmentManager;

    private FragmentStatePagerAdapter fragmentPagerAdapter;

    /**
     * Read by getItem and getItemPosition; while it is false, page 0 stays on the loading
     * fragment.
     */
    private boolean connectFinished = false;

    public TabCoachRongCloudFragment(){
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Moves only when the position is below the adapter count, so with two pages only 0 and 1
     * move. Before the view is injected viewPager is null and nothing happens.
     */
    public void setCurrentItem(int positon) {
        if(viewPager != null && viewPager.getAdapter().getCount() > positon) {
            viewPager.setCurrentItem(positon);
        }
    }

    @AfterViews
    void init(){
        fragments = new SparseArray<Fragment>();
        // Child fragment manager, so the pager's pages belong to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        fragmentPagerAdapter = new RongCloudFragmentAdapter(fragmentManager);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Page changes only drive analytics logging in onPageSelected.
        viewPager.setOnPageChangeListener(this);
        //设置会话列表界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
    }

    /**
     * The listener is global, so it is cleared with the fragment; a new one sets itself in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIM.setConversationListBehaviorListener(null);
    }

    /**
     * The flag is stored first so that getItem and getItemPosition see it. A refresh follows only
     * while page 0 is still the loading fragment. A call before page 0 was ever built, or after
     * the list exists, changes nothing but the flag.
     */
    public void notifyConnectFinished(boolean isConnectFinished) {
        this.connectFinished = isConnectFinished;


        if(fragmentAtPositon_0 == null) {
            return;
        }

        if(!(fragmentAtPositon_0 instanceof  FragmentLoading)) {
            return;
        }


        // Makes the pager ask getItemPosition about each live page. The loading fragment answers
        // POSITION_NONE, so it is removed and getItem(0) runs again, which now builds the
        // conversation list.
        fragmentPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);

        // Logs one analytics label for position 0 and another for every other position, under the
        // same event id.
        if(position == 0) {
            MobClickAgentHelper.onEvent("coachT", "coachT", "\u4f1a\u8bdd");
        } else {
            MobClickAgentHelper.onEvent("coachT", "coachT", "\u8054\u7cfb\u4eba");
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // The contact page holds the coach list. If that page has not been built yet there is
        // nothing to check against, and false is returned.
        FriendListFragment friendListFragment = (FriendListFragment) fragments.get(1);
        if(friendListFragment == null) {
            return false;
        }

        MyCoachListInfo myCoachListInfo = friendListFragment.getMyCoachListInfo();
        // The result goes back to RongIM as this listener's answer for the click; it is true only
        // when the expired dialog was shown.
        return checkConversation(myCoachListInfo, uiConversation);

    }

    // check coach whether it is valid
    private boolean checkConversation(MyCoachListInfo myCoachListInfo, UIConversation uiConversation) {

        // No list, or a response code other than 0, skips the check and reports false.
        if(myCoachListInfo == null || myCoachListInfo.getCode() != 0) {
            return false;
        }

        boolean isInvalid = false;

        // uid 在 1000 到 2000 之间时不做处理
        String uid = PreferencesUtils.getString(MainApplication.getInstance(),"uid");
        // A missing or non-numeric uid makes parseInt throw; the exception is caught and printed,
        // and false is returned. For example, "1500" returns false through the range test, and
        // "abc" returns false through the catch.
        try {
            int uidInt = Integer.parseInt(uid);
            if(uidInt >= 1000 && uidInt <= 2000) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // 教练联系人
        final String targetId = uiConversation.getConversationTargetId();
        List<MyCoachListInfo.DataEntity> data = myCoachListInfo.getData();
        // A conversation counts as expired only when its target matches no entry: a match breaks
        // out with false, and each non-match sets true. Example: target "7" against uids "5","7"
        // ends false, while against "5","6" it ends true. An empty list leaves it false.
        for(final MyCoachListInfo.DataEntity dataEntity : data) {
            if(targetId.equals(dataEntity.getUid())) {
                isInvalid = false;
                break;
            } else {
                isInvalid = true;
            }
        }

        if(isInvalid) {
            // The callback runs for any button, so closing the dialog either way deletes the
            // private conversation with targetId. targetId is final so the anonymous callback can
            // capture it.
            MaterialDialogUtil.showDialog(getActivity(), null, getString(R.string.conversation_expired), new MaterialDialog.ButtonCallback() {
                @Override
                public void onAny(MaterialDialog dialog) {
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, targetId);
                }

            });
        }
        // True is returned as soon as the dialog is shown; the removal happens later, inside the
        // callback.
        return isInvalid;
    }

    /**
     * pager adapter with two fragments for conversation list and contact list
     */
    private class RongCloudFragmentAdapter extends FragmentStatePagerAdapter {

        public RongCloudFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this when it must build a page, and cached pages are reused.
            Fragment fragment = fragments.get(position);
            if(fragment == null) {
                switch (position) {
                    case 0:
                        if(TabCoachRongCloudFragment.this.connectFinished) {
                            ConversationListFragment conversationListFragment = ConversationListFragment.getInstance();
                            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                                    .appendPath("conversationlist")
                                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                                    .build();
                            conversationListFragment.setUri(uri);
                            fragment = conversationListFragment;
                            fragmentAtPositon_0 = fragment;
                            fragments.put(position, fragment);
                        } else {
                            // The loading page is not cached, so each rebuild of page 0 before the
                            // connection finishes creates a new one.
                            fragment = FragmentLoading_.builder().build();
                            fragmentAtPositon_0 = fragment;
                        }
                        break;
                    case 1:
                        fragment = FriendListFragment_.builder().build();
                        fragments.put(position, fragment);
                        break;
                }
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles needs at least two entries, one per page.
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Only a loading page, and only once the connection has finished, is reported gone.
            // The contact page and a built conversation list stay in place across
            // notifyDataSetChanged.
            if(object instanceof FragmentLoading && TabCoachRongCloudFragment.this.connectFinished) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // An IllegalStateException from removing a page is printed and swallowed, so paging
            // carries on.
            try{
                super.destroyItem(container, position, object);
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
