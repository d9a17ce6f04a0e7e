/*
 * Shows a paged, pull-to-refresh list of feed items. Subclasses supply the request URL, the cache
 * file name and any list header. The field lastAt drives paging: the value MAX_LAST_AT means start
 * from the newest page, and after each page lastAt becomes the updatedAt of the last item, so the
 * next request continues from there. On resume at that value, the cached first page is shown and a
 * network fetch follows; a successful first page replaces the list and is written back to the
 * cache. FeedAdapter binds three row layouts, sends their clicks back to the fragment and asks for
 * the next page when the last row is shown.
 */
package cn.bratania.callme.fragment.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.FeedActivity;
import cn.bratania.callme.activity.FeedDetailActivity_;
import cn.bratania.callme.activity.LoginActivityCallMe;
import cn.bratania.callme.activity.h5.CoachDetailActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.holder.FeedType_1_Holder;
import cn.bratania.callme.holder.FeedType_2_Holder;
import cn.bratania.callme.holder.FeedType_3_Holder;
import cn.bratania.callme.holder.StarHolder;
import cn.bratania.callme.listener.ClickSmallImageListener;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.view.FootUpdate;

import com.google.gson.Gson;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public abstract class BaseFeedFragment extends Fragment
        implements FootUpdate.LoadMore, View.OnClickListener, AdapterView.OnItemClickListener {

    static final String TAG = "CallMeFragmentMyTeam";

    /**
     * Marks that no page has been loaded since the last reset. The initial state, refresh and the
     * PublishTweet event all set it, and every check compares lastAt against it by value.
     */
    private static final long MAX_LAST_AT = 9999999999L;
    /**
     * This paging cursor is read by getFeedUrl. After each successful page it holds the updatedAt
     * of the last item in feeds.
     */
    long lastAt = MAX_LAST_AT;

    /**
     * FeedAdapter holds this same list, so changes show only after notifyDataSetChanged.
     */
    ArrayList<TeamFeedInfo.DataEntity> feeds;

    FootUpdate footUpdate;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    BaseAdapter feedAdapter;
    /**
     * The type 0 and type 2 row holders share this one listener.
     */
    private ClickSmallImageListener clickSmallImageListener = new ClickSmallImageListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created only when none exists, so a list that is already filled is kept.
        if (feeds == null) {
            feeds = new ArrayList<>();
        }

        // Registering lets onEventMainThread receive PublishTweet events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.call_me_feed_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the sentinel makes updateFeedInfo replace the list instead of
                // appending. It also makes fetchFeedInfo drop any paging reply still in flight.
                lastAt = MAX_LAST_AT;
                fetchData();
            }
        });

        footUpdate = new FootUpdate();
        listView = (ListView) rootView.findViewById(R.id.listView);
        // FootUpdate gets this fragment as its LoadMore callback, which FeedAdapter later calls
        // through footUpdate.loadMore.
        footUpdate.init(listView, inflater, this);
        /**快速滑动时暂停加载图片，提高列表流畅度*/
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnItemClickListener(this);
        // The adapter gets the same feeds list, so cache loads and fetched pages reach it
        // directly.
        feedAdapter = new FeedAdapter(getActivity(), footUpdate, feeds);

        // This runs before setAdapter because older ListView versions accept header views only
        // when they are added before the adapter is set.
        initHeaderAndFooter();

        listView.setAdapter(feedAdapter);

        return rootView;
    }

    /**
     * A published tweet only resets the cursor. The reload happens on the next onResume, which
     * sees the sentinel.
     */
    public void onEventMainThread(MessageEvent.PublishTweet publishTweet) {
        lastAt = MAX_LAST_AT;
    }

    abstract void initHeaderAndFooter();


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted to get the index
        // into feeds. With one header, position 3 maps to item 2.
        int headerViewsCount = listView.getHeaderViewsCount();
        FeedDetailActivity_.intent(getActivity()).feedDataEntity((TeamFeedInfo.DataEntity) feedAdapter.getItem(position - headerViewsCount)).start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only at the sentinel, so returning to a list that has already paged keeps its
        // content.
        if (lastAt == MAX_LAST_AT) {
            swipeRefreshLayout.setRefreshing(true);

            // Cache errors are only logged, and the network fetch below runs either way.
            try {
                loadCache();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            fetchData();
        }
    }

    /**
     * Refresh, resume and paging all enter here, and each request uses the current lastAt.
     */
    void fetchData() {
        fetchFeedInfo();
    }

    /**
     * Reads the list that saveToCache wrote under feed_cache in the app's files directory. An
     * empty name or a missing file leaves feeds unchanged.
     */
    private void loadCache() throws IOException, ClassNotFoundException {
        if (!TextUtils.isEmpty(getCacheFileName())) {
            String fileName = getActivity().getFilesDir() + "/feed_cache/" + getCacheFileName();

            File cacheFile = new File(fileName);

            if (cacheFile.exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(cacheFile));
                ArrayList<TeamFeedInfo.DataEntity> cachedFeeds = (ArrayList<TeamFeedInfo.DataEntity>) objectInputStream.readObject();
                objectInputStream.close();
                // An empty cached list leaves the adapter untouched; otherwise the cached page
                // replaces what is shown, so a second resume does not add it twice.
                if (cachedFeeds != null && cachedFeeds.size() > 0) {
                    feeds.clear();
                    feeds.addAll(cachedFeeds);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Writes the whole feeds list with Java serialization, so TeamFeedInfo.DataEntity must be
     * serializable for this to work and for loadCache to read it back.
     */
    private void saveToCache() throws IOException {
        if (!TextUtils.isEmpty(getCacheFileName())) {
            String fileName = getActivity().getFilesDir() + "/feed_cache/" + getCacheFileName();
            File cacheFile = new File(fileName);

            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            objectOutputStream.writeObject(feeds);
            objectOutputStream.flush();
            objectOutputStream.close();
        }
    }

    abstract String getCacheFileName();

    @Override
    public void onClick(View v) {
        // Rows of all three layouts use this fragment as their click listener. Each view id
        // carries its own tag type: a String uid, a StarHolder, an Integer row position or an
        // Integer coach id.
        switch (v.getId()) {
            case R.id.userHeadIconCircleImageView:
                onUserHeadIconClick(v);
                break;
            case R.id.starLinearLayout:
                onStarTextViewClick(v);
                break;
            case R.id.commentLinearLayout:
                onCommentLinearLayoutClick(v);
                break;
            case R.id.coachHeadIconCircleImageView:
                // The coach id comes from the tag that FeedAdapter sets on type 0 rows.
                Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                intent.putExtra("coachId",(Integer)v.getTag());
                startActivity(intent);
                break;
        }
    }

    private void onUserHeadIconClick(View v) {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        intent.putExtra("uid", (String) v.getTag());
        startActivity(intent);
    }

    private void onCommentLinearLayoutClick(View view) {
        // The tag is the row position set at bind time; it indexes feeds directly, with no header
        // offset.
        Integer position = (Integer) view.getTag();
        FeedDetailActivity_.intent(getActivity()).feedDataEntity(feeds.get(position)).start();
    }

    /**
     * Toggles the like locally, then sends the request. The view, the StarHolder and the
     * DataEntity all get the new count, so a rebind shows the same value.
     */
    private void onStarTextViewClick(View view) {
        TextView starTextView = (TextView) view.findViewById(R.id.starTextView);
        StarHolder starHolder = (StarHolder) view.getTag();
        TeamFeedInfo.DataEntity dataEntity = (TeamFeedInfo.DataEntity) feedAdapter.getItem(starHolder.position);
        int likeCount;
        if (starHolder.isLiked == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            starTextView.setCompoundDrawables(drawable, null, null, null);
            // Unliking never goes below zero: a count of 0 gives -1, which becomes 0, and a count
            // of 5 gives 4.
            likeCount = (starHolder.likeCount - 1) > 0 ? (starHolder.likeCount - 1) : 0;

            starHolder.isLiked = 0;
            starTextView.setText("" + likeCount);
            cancelStarTweet(starHolder.tweetId, cancelStarTweetListener);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_like_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            starTextView.setCompoundDrawables(drawable, null, null, null);

            starHolder.isLiked = 1;
            // Liking adds one, so a count of 4 becomes 5.
            likeCount = starHolder.likeCount + 1;
            starTextView.setText("" + likeCount);
            starTweet(starHolder.tweetId, starTweetListener);
        }
        // Writing back into the list item keeps the new state when the row is recycled and bound
        // again from the DataEntity.
        dataEntity.setLikeCount(likeCount);
        dataEntity.setIsLiked(starHolder.isLiked);
        starHolder.likeCount = likeCount;
    }


    private void fetchFeedInfo() {
        // A reply counts only while lastAt is still the one it was asked with: a page asked for
        // twice, or paging overtaken by a refresh, is dropped.
        final long requestAt = lastAt;
        // getFeedUrl reads lastAt at this moment, so the URL and requestAt describe the same page.
        String url = getFeedUrl();
        HttpUtil.getHttpsClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "fetchFeedInfo failed");
                // Views are touched only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    footUpdate.showFail();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (getActivity() != null && requestAt == lastAt) {
                    try {
                        // The spinner and footer are cleared before parsing, so they stop even if
                        // parsing throws.
                        swipeRefreshLayout.setRefreshing(false);
                        footUpdate.dismiss();
                        TeamFeedInfo teamFeedInfo = new Gson().fromJson(responseString, TeamFeedInfo.class);

                        if (teamFeedInfo != null && teamFeedInfo.getCode() == -1001) {
                            LoginActivityCallMe.reLogin(getActivity());
                        } else {
                            updateFeedInfo(teamFeedInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    TextHttpResponseHandler cancelStarTweetListener = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }
    };

    TextHttpResponseHandler starTweetListener = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }
    };


    /**
     * Only a code 0 response with a non-empty data list changes anything. An empty page leaves
     * lastAt and the list as they were.
     */
    private void updateFeedInfo(TeamFeedInfo teamFeedInfo) {
        if (teamFeedInfo != null && teamFeedInfo.getCode() == 0 && teamFeedInfo.getData() != null
                && teamFeedInfo.getData().size() != 0) {
            // At the sentinel this page is the first one, so it replaces the list; otherwise it is
            // appended.
            if (lastAt == MAX_LAST_AT) {
                feeds.clear();
            }

            feeds.addAll(teamFeedInfo.getData());

            // Only the first page is cached, and that is what loadCache restores.
            if (lastAt == MAX_LAST_AT) {
                try {
                    saveToCache();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The last item's updatedAt becomes the cursor: a page ending at updatedAt 1500 makes
            // the next URL ask for lastAt=1500. This must come after the two sentinel checks
            // above; moving it earlier would skip the clear and the cache write.
            lastAt = feeds.get(feeds.size() - 1).getUpdatedAt();
            feedAdapter.notifyDataSetChanged();
        }
    }

    abstract String getFeedUrl();

    @Override
    public void loadMore() {
        // Paging waits until the first page has set lastAt; a reply overtaken by a refresh is
        // dropped in fetchFeedInfo.
        if (lastAt != MAX_LAST_AT) {
            // The footer shows loading until fetchFeedInfo dismisses it or shows the failure.
            footUpdate.showLoading();
            fetchData();
        }
    }


    /**
     * Binds feeds to three row layouts, reusing each row's holder and StarHolder through view
     * tags.
     */
    class FeedAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<TeamFeedInfo.DataEntity> feeds;
        private FootUpdate footUpdate;

        public FeedAdapter(Context context, FootUpdate footUpdate, ArrayList<TeamFeedInfo.DataEntity> feeds) {
            this.context = context;
            this.feeds = feeds;
            this.footUpdate = footUpdate;
        }

        @Override
        public int getCount() {
            return feeds == null ? 0 : feeds.size();
        }

        @Override
        public int getViewTypeCount() {
            // This must match the values getItemViewType returns: 0, 1 and 2.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // A diet feed uses layout 1, a tweet layout 3 and every other type layout 2.
            if (feeds.get(position).getContentType() == TeamFeedInfo.TYPE_DIET) {
                return 0;
            } else if (feeds.get(position).getContentType() == TeamFeedInfo.TYPE_TWEET) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return feeds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);

            TeamFeedInfo.DataEntity dataEntity = (TeamFeedInfo.DataEntity) getItem(position);

            // ListView hands back only a convertView of the same view type, so each branch's tag
            // cast gets that branch's holder class.
            switch (itemViewType) {
                case 0:
                    FeedType_1_Holder feedType_1_holder;
                    StarHolder starHolder;
                    // A new row gets its holder and StarHolder once; recycled rows take both back
                    // from the tags.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coach_team_list_item_1, null, false);
                        feedType_1_holder = new FeedType_1_Holder(getActivity(), convertView, true,clickSmallImageListener );
                        convertView.setTag(feedType_1_holder);

                        starHolder = new StarHolder();
                        feedType_1_holder.starLinearLayout.setTag(starHolder);
                    } else {
                        feedType_1_holder = (FeedType_1_Holder) convertView.getTag();
                        starHolder = (StarHolder) feedType_1_holder.starLinearLayout.getTag();
                    }

                    // The StarHolder fields are rebound on every call, so a like click on a
                    // recycled row acts on its current item.
                    starHolder.isLiked = dataEntity.getIsLiked();
                    starHolder.position = position;
                    starHolder.likeCount = dataEntity.getLikeCount();
                    starHolder.tweetId = dataEntity.getFeedId();

                    feedType_1_holder.starLinearLayout.setOnClickListener(BaseFeedFragment.this);
                    feedType_1_holder.commentLinearLayout.setTag(Integer.valueOf(position));
                    feedType_1_holder.commentLinearLayout.setOnClickListener(BaseFeedFragment.this);

                    feedType_1_holder.userHeadIconCircleImageView.setTag("" + dataEntity.getUid());
                    feedType_1_holder.userHeadIconCircleImageView.setOnClickListener(BaseFeedFragment.this);


                    // Only type 0 rows get a coach icon click.
                    feedType_1_holder.coachHeadIconImageView.setTag(dataEntity.getCoachId());
                    feedType_1_holder.coachHeadIconImageView.setOnClickListener(BaseFeedFragment.this);


                    feedType_1_holder.updateFeedItem((TeamFeedInfo.DataEntity) getItem(position));
                    break;
                case 1:
                    FeedType_2_Holder feedType_2_holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coach_team_list_item_2, null, false);
                        feedType_2_holder = new FeedType_2_Holder(getActivity(), convertView, true);
                        convertView.setTag(feedType_2_holder);

                        starHolder = new StarHolder();
                        feedType_2_holder.starLinearLayout.setTag(starHolder);
                    } else {
                        feedType_2_holder = (FeedType_2_Holder) convertView.getTag();
                        starHolder = (StarHolder) feedType_2_holder.starLinearLayout.getTag();
                    }

                    starHolder.isLiked = dataEntity.getIsLiked();
                    starHolder.position = position;
                    starHolder.likeCount = ((TeamFeedInfo.DataEntity) getItem(position)).getLikeCount();
                    starHolder.tweetId = ((TeamFeedInfo.DataEntity) getItem(position)).getFeedId();

                    feedType_2_holder.starLinearLayout.setOnClickListener(BaseFeedFragment.this);
                    feedType_2_holder.commentLinearLayout.setTag(Integer.valueOf(position));
                    feedType_2_holder.commentLinearLayout.setOnClickListener(BaseFeedFragment.this);
                    feedType_2_holder.userHeadIconCircleImageView.setTag("" + dataEntity.getUid());
                    feedType_2_holder.userHeadIconCircleImageView.setOnClickListener(BaseFeedFragment.this);
                    feedType_2_holder.updateFeedItem((TeamFeedInfo.DataEntity) getItem(position));
                    break;
                case 2:
                    FeedType_3_Holder feedType_3_holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coach_team_list_item_3, null, false);
                        feedType_3_holder = new FeedType_3_Holder(getActivity(), convertView, true,clickSmallImageListener);
                        convertView.setTag(feedType_3_holder);

                        starHolder = new StarHolder();
                        feedType_3_holder.starLinearLayout.setTag(starHolder);
                    } else {
                        feedType_3_holder = (FeedType_3_Holder) convertView.getTag();
                        starHolder = (StarHolder) feedType_3_holder.starLinearLayout.getTag();
                    }

                    starHolder.isLiked = dataEntity.getIsLiked();
                    starHolder.position = position;
                    starHolder.likeCount = dataEntity.getLikeCount();
                    starHolder.tweetId = dataEntity.getFeedId();

                    feedType_3_holder.starLinearLayout.setOnClickListener(BaseFeedFragment.this);
                    feedType_3_holder.commentLinearLayout.setTag(Integer.valueOf(position));
                    feedType_3_holder.commentLinearLayout.setOnClickListener(BaseFeedFragment.this);
                    feedType_3_holder.userHeadIconCircleImageView.setTag("" + dataEntity.getUid());
                    feedType_3_holder.userHeadIconCircleImageView.setOnClickListener(BaseFeedFragment.this);
                    feedType_3_holder.updateFeedItem((TeamFeedInfo.DataEntity) getItem(position));
                    break;
            }

            // Reaching the last row asks for the next page. With 20 items, position 19 gives 20 -
            // 19 = 1 and calls loadMore; position 18 gives 2 and does not.
            if (feeds.size() - position <= 1 && footUpdate != null && footUpdate.loadMore != null) {
                footUpdate.loadMore.loadMore();
            }

            return convertView;
        }


        private void updatePartLinearLayout(LinearLayout partLinearLayout) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_comment);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_content_icon_margin);
            imageView.setLayoutParams(layoutParams);
            partLinearLayout.addView(imageView);
        }
    }

    /**
     * A POST to the like URL for the feed id adds a like, and cancelStarTweet sends a DELETE to
     * the same URL to remove it.
     */
    public static void starTweet(int id, ResponseHandlerInterface listener) {
        String url = String.format("https://api1.sample-service.example/like/%d", id);
        HttpUtil.getHttpsClient().post(url, listener);
    }

    public static void cancelStarTweet(int id, ResponseHandlerInterface listener) {
        String url = String.format("https://api1.sample-service.example/like/%d", id);
        HttpUtil.getHttpsClient().delete(url, listener);
    }
}
