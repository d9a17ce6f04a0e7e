/*
 * Shows one feed post with its comments and likes in a single sticky-header list, and lets the
 * user comment on and like the post. The post comes in as an extra or is fetched by id. Once it is
 * known, a page of comments and a page of likes are requested, and each response fills the
 * comments or stars list and notifies its adapter. Both adapters lay out rows the same way: the
 * post at position 0, a zero-height spacer at 1, and entries from 2 on, under a sticky tab bar
 * whose taps swap which adapter the list shows. The refresh spinner starts in init and stops when
 * the detail request fails or yields no post, or when a comment or like request succeeds at the
 * HTTP level.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.activity.h5.CoachDetailActivity;
import cn.bratania.callme.fragment.feed.BaseFeedFragment;
import cn.bratania.callme.holder.FeedHolder;
import cn.bratania.callme.holder.FeedType_1_Holder;
import cn.bratania.callme.holder.FeedType_2_Holder;
import cn.bratania.callme.holder.FeedType_3_Holder;
import cn.bratania.callme.listener.ClickSmallImageListener;
import cn.bratania.callme.model.CommentInfo;
import cn.bratania.callme.model.FeedInfo;
import cn.bratania.callme.model.StarInfo;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.DateUtil;
import cn.bratania.callme.utils.Utils;
import cn.bratania.callme.view.StickyRefreshLayout;
import cn.bratania.callme.view.enter.EmojiTranslate;
import cn.bratania.callme.view.enter.EnterEmojiLayout;
import cn.bratania.callme.view.enter.EnterLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EActivity(R.layout.activity_feed_detail)
public class FeedDetailActivity extends BaseTitleActivity implements View.OnClickListener, AbsListView.OnScrollListener
        , SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.list)
    StickyListHeadersListView stickyListHeadersListView;
    @ViewById(R.id.commentLinearLayout)
    LinearLayout commentLinearLayout;
    @ViewById(R.id.starLinearLayout)
    LinearLayout starLinearLayout;
    @ViewById(R.id.commentTextView)
    TextView commentTextView;
    @ViewById(R.id.starTextView)
    TextView starTextView;
    @ViewById(R.id.swipeRefreshLayout)
    StickyRefreshLayout swipeRefreshLayout;
    /**
     * Used only when no feedDataEntity extra was passed, both at start and when a refresh finds
     * the post still missing.
     */
    @Extra
    long feedId;
    /**
     * The post on show, taken from the extra or from the detail response; while it is null both
     * adapters report zero rows and the send and like handlers do nothing.
     */
    @Extra
    TeamFeedInfo.DataEntity feedDataEntity;
    CommentAdapter commentAdapter;
    StarAdapter starAdapter;
    /**
     * Comment i of this list is drawn at list position i + 2, after the post row and the spacer
     * row.
     */
    List<CommentInfo.DataEntity> comments;
    /**
     * Same layout as comments: like i is drawn at list position i + 2.
     */
    List<StarInfo.DataEntity> stars;
    /**
     * Cursor value meaning "newest page": a fetch made with it replaces the list instead of
     * appending. 9999999999 is above the int range, hence the long literal.
     */
    private static final long MAX_LAST_AT = 9999999999l;
    /**
     * These cursors are only assigned here, so init and onRefresh always pass MAX_LAST_AT and
     * reload the first page.
     */
    long commentLastAt = MAX_LAST_AT;
    long starLastAt = MAX_LAST_AT;
    /**
     * Handed to the diet and tweet header holders to handle taps on their small images.
     */
    private ClickSmallImageListener clickSmallImageListener = new ClickSmallImageListener(this);
    /**
     * Text input with small emoji, built hidden in init; its send button runs onClickSendText.
     */
    EnterEmojiLayout mEnterLayout;

    /**
     * Runs after the views and extras are injected, so the bound fields are usable here.
     */
    @AfterViews
    void init() {

        setTitle(R.string.detail);
        setNavBtn(R.drawable.back, 0);
        comments = new ArrayList<>();
        stars = new ArrayList<>();
        // With a post passed in, the bottom counters can be filled at once and both pages
        // requested straight away.
        if (feedDataEntity != null) {
            updateStarLinearLayout();
            updateCommentLinearLayout();
            fetchComment(commentLastAt);
            fetchStar(starLastAt);
        } else {
            // On this path comments and likes are loaded after the detail arrives.
            fetchFeedDetail(feedId);
        }
        // The comment list is shown first; the tab bar can later swap in the like adapter.
        commentAdapter = new CommentAdapter();
        starAdapter = new StarAdapter();
        // Blank spacer footer below the list items
        View footerView = new View(this);
        AbsListView.LayoutParams footerViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The spacer is a plain View whose height comes from a dimension resource and whose colour
        // comes from a colour resource.
        footerViewParams.height = getResources().getDimensionPixelSize(R.dimen.start_train_layout_height);
        footerView.setLayoutParams(footerViewParams);
        footerView.setBackgroundColor(getResources().getColor(R.color.coacht_course_bg));
        stickyListHeadersListView.addFooterView(footerView);
        stickyListHeadersListView.setAdapter(commentAdapter);
        stickyListHeadersListView.setOnScrollListener(this);
        swipeRefreshLayout.setStickyListHeadersListView(stickyListHeadersListView);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Stays on until a response handler turns it off.
        setSwipeRefreshLayoutRefreshing(true);
        // onClickSendText is a field initialised when the activity is constructed, so it is
        // already set when it is passed here.
        mEnterLayout = new EnterEmojiLayout(this,
                onClickSendText, EnterLayout.Type.TextOnly, EnterEmojiLayout.EmojiType.SmallOnly
        );
        mEnterLayout.hide();

    }

    /**
     * Loads the post by id, e.g. id 42 requests ".../feed/42".
     */
    void fetchFeedDetail(long feedId) {
        String url = String.format("https://api.fitness-app.example/feed/%d", feedId);
        HttpUtil.getHttpsClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The spinner stops; a pull to refresh asks again.
                setSwipeRefreshLayoutRefreshing(false);
                Toast.makeText(FeedDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body that Gson cannot parse leaves feedInfo null; it and a non-zero code only
                // stop the spinner.
                FeedInfo feedInfo = null;
                try {
                    feedInfo = new Gson().fromJson(responseString, FeedInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (feedInfo != null) {
                    if (feedInfo.getCode() == 0) {
                        // From here on the adapters' getCount is non-zero, so the post row can be
                        // drawn.
                        feedDataEntity = feedInfo.getData();
                        updateCommentLinearLayout();
                        updateStarLinearLayout();
                        fetchComment(commentLastAt);
                        fetchStar(starLastAt);

                    }
                }
                // When a post was set, the spinner is left running for fetchComment and fetchStar
                // to stop.
                if (feedDataEntity == null) {
                    setSwipeRefreshLayoutRefreshing(false);
                }
            }
        });
    }

    /**
     * The icon shows whether the current user liked the post: 0 gives the outline icon and any
     * other value the selected one.
     */
    void updateStarLinearLayout() {
        if (feedDataEntity.getIsLiked() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_like);
            // setCompoundDrawables draws a drawable within its own bounds, so the intrinsic size
            // is set first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            starTextView.setCompoundDrawables(drawable, null, null, null);
            // Appending "" turns the count into a String; passing a bare int to setText would be
            // taken as a string resource id.
            starTextView.setText(feedDataEntity.getLikeCount() + "");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_like_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            starTextView.setCompoundDrawables(drawable, null, null, null);
            starTextView.setText(feedDataEntity.getLikeCount() + "");
        }


    }

    void updateCommentLinearLayout() {
        // The count is converted to a String for the same reason as the like count.
        commentTextView.setText(feedDataEntity.getCommentCount() + "");
    }

    /**
     * The left title-bar button carries the back icon set in init and closes the screen.
     */
    @Override
    protected void HandleTitleBarEvent(int id, View view) {
        switch (id) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

    /**
     * 发送文字评论
     */
    View.OnClickListener onClickSendText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing to comment on until the feed has loaded.
            if (feedDataEntity == null) {
                return;
            }
            // The input is hidden before sending; the text is read from it after that.
            mEnterLayout.hide();
            // The count is raised by one right away, on the feed itself, so each comment sent counts.
            feedDataEntity.setCommentCount(feedDataEntity.getCommentCount() + 1);
            updateCommentLinearLayout();
            String url = "https://api.fitness-app.example/comment";
            String input = mEnterLayout.getContent();
            // Turns emoji codes into characters before posting, e.g. "hi :smile:" matches
            // ":smile:", whose inner name "smile" is passed to EmojiTranslate and every copy of
            // the code is replaced by the result.
            Pattern pattern = Pattern.compile(":[a-z_0-9-+]+:");
            Matcher matcher = pattern.matcher(input);
            while (matcher.find()) {
                String emojiCode = matcher.group();
                input = input.replace(emojiCode, EmojiTranslate.emojiToUnicode(emojiCode.substring(1, emojiCode.length() - 1)));
            }
            // Sent as form fields: the converted text and the post id.
            Map<String, String> map = new HashMap<String, String>();
            map.put("content", input);
            map.put("feedId", feedDataEntity.getFeedId() + "");
            HttpUtil.getHttpsClient().post(url, new RequestParams(map), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    // Reloads the newest comment page so the new comment appears at the top of a
                    // replaced list.
                    fetchComment(MAX_LAST_AT);
                }

            });
        }


    };


    /**
     * Handles the tab-bar views inflated in getHeaderView and the coach avatar in the diet header.
     * Each tab swaps the list's adapter, which also decides which list onRefresh reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starTextView:
                stickyListHeadersListView.setAdapter(starAdapter);
                mEnterLayout.hide();
                break;
            case R.id.commentTextView:
                stickyListHeadersListView.setAdapter(commentAdapter);
                break;
            case R.id.coachHeadIconCircleImageView: {
                Intent intent = new Intent(this, CoachDetailActivity.class);
                // This view only exists once a post is loaded, so feedDataEntity is set when it is
                // tapped.
                intent.putExtra("coachId", feedDataEntity.getCoachId());
                startActivity(intent);
                break;
            }
        }

    }

    @Click(R.id.commentLinearLayout)
    void onCommentLinearLayoutClick() {
        // Opens the text input from the bottom comment bar; sending goes through onClickSendText.
        mEnterLayout.show();
    }

    /**
     * Toggles the like locally before the server answers, e.g. isLiked 0 with 5 likes becomes
     * isLiked 1 with 6, or isLiked 1 with 5 becomes 0 with 4.
     */
    @Click(R.id.starLinearLayout)
    void onStarLinearLayoutClick() {
        if (feedDataEntity != null) {
            if (feedDataEntity.getIsLiked() == 1) {
                feedDataEntity.setIsLiked(0);
                feedDataEntity.setLikeCount(feedDataEntity.getLikeCount() - 1);
                BaseFeedFragment.cancelStarTweet(feedDataEntity.getFeedId(), cancelStarTweetListener);

            } else {
                feedDataEntity.setIsLiked(1);
                feedDataEntity.setLikeCount(feedDataEntity.getLikeCount() + 1);
                BaseFeedFragment.starTweet(feedDataEntity.getFeedId(), starTweetListener);

            }
            updateStarLinearLayout();
            // The like list is reloaded at once and again by the listener once the server replies.
            fetchStar(MAX_LAST_AT);
        }
    }

    /**
     * After a successful unlike the newest like page is fetched again, so the user drops out of
     * the list.
     */
    TextHttpResponseHandler cancelStarTweetListener = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            fetchStar(MAX_LAST_AT);

        }
    };
    /**
     * After a successful like the newest like page is fetched again, so the user shows up in the
     * list.
     */
    TextHttpResponseHandler starTweetListener = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            fetchStar(MAX_LAST_AT);

        }
    };

    /**
     * Requests one page of comments for the post, e.g. post 7 with MAX_LAST_AT asks
     * ".../comment?feedId=7&lastAt=9999999999". Needs feedDataEntity to be set.
     */
    void fetchComment(long lastAt) {
        String url = String.format("https://api.fitness-app.example/comment?feedId=%d&lastAt=%d", feedDataEntity.getFeedId(), lastAt);
        HttpUtil.getHttpsClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CommentInfo commentInfo = null;
                try {
                    commentInfo = new Gson().fromJson(responseString, CommentInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (commentInfo != null) {
                    if (commentInfo.getCode() == 0) {
                        // A MAX_LAST_AT request is a first page, so it replaces the list; any
                        // other cursor adds the page to the end.
                        if (lastAt == MAX_LAST_AT) {
                            comments.clear();
                        }
                        comments.addAll(commentInfo.getData());
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                    // Runs for every HTTP success, including a body that failed to parse or
                    // carried a non-zero code.
                    setSwipeRefreshLayoutRefreshing(false);

            }
        });
    }

    /**
     * Sets the refreshing state through a post on the layout's message queue.
     */
    void setSwipeRefreshLayoutRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's message queue instead of applying it inside
        // the caller.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Requests one page of likes, e.g. post 7 with MAX_LAST_AT asks
     * ".../like?feedId=7&lastAt=9999999999", and then clears or adds to stars the same way
     * fetchComment does with comments.
     */
    void fetchStar(long lastAt) {
        String url = String.format("https://api.fitness-app.example/like?feedId=%d&lastAt=%d", feedDataEntity.getFeedId(), lastAt);
        HttpUtil.getHttpsClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                StarInfo starInfo = null;
                try {
                    starInfo = new Gson().fromJson(responseString, StarInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (starInfo != null) {
                    if (starInfo.getCode() == 0) {
                        if (lastAt == MAX_LAST_AT) {
                            stars.clear();
                        }
                        stars.addAll(starInfo.getData());
                        starAdapter.notifyDataSetChanged();
                    }
                }
                    // Like fetchComment, this stops the spinner on any HTTP success.
                    setSwipeRefreshLayoutRefreshing(false);
            }
        });
    }

    /**
     * Builds the post row for position 0. The holder is stored as the view's tag so getView can
     * later rebind a recycled row through FeedHolder.
     */
    View initHeaderView(TeamFeedInfo.DataEntity tweet) {
        View convertView;
        // Diet feeds and tweets get their own layouts, and every other type falls back to layout 2.
        // Only a diet feed routes a tap on the coach avatar to onClick, which opens the coach page.
        if (tweet.getContentType() == TeamFeedInfo.TYPE_DIET) {
            convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_content_1, null, false);
            FeedType_1_Holder feedType_1_holder = new FeedType_1_Holder(FeedDetailActivity.this, convertView, false, clickSmallImageListener);
            feedType_1_holder.coachHeadIconImageView.setOnClickListener(this);
            convertView.setTag(feedType_1_holder);
            feedType_1_holder.updateFeedItem(tweet);
        } else if (tweet.getContentType() == TeamFeedInfo.TYPE_TWEET) {
            convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_content_3, null, false);
            FeedType_3_Holder feedType_3_holder = new FeedType_3_Holder(FeedDetailActivity.this, convertView, false, clickSmallImageListener);
            convertView.setTag(feedType_3_holder);
            feedType_3_holder.updateFeedItem(tweet);
        } else {
            convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_content_2, null, false);
            FeedType_2_Holder feedType_2_holder = new FeedType_2_Holder(FeedDetailActivity.this, convertView, false);
            convertView.setTag(feedType_2_holder);
            feedType_2_holder.updateFeedItem(tweet);
        }
        return convertView;
    }

    /**
     * Any change in scroll state hides the text input.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        mEnterLayout.hide();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Reloads whatever is missing or on show: the post if it never loaded, otherwise the first
     * page of the list behind the current adapter.
     */
    @Override
    public void onRefresh() {
        if (feedDataEntity == null) {
            // The feed itself did not load: ask for it again.
            fetchFeedDetail(feedId);
        } else if (stickyListHeadersListView.getAdapter() instanceof CommentAdapter) {
            fetchComment(commentLastAt);
        } else {
            fetchStar(starLastAt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground.
        Utils.hideKeyBoard(this);
    }


    /**
     * Shared sticky-header and row-type logic for both adapters. Position 0 is the post, position
     * 1 is a zero-height spacer, and from 2 on are the entries. The sticky header above position 1
     * onward is the comment/like tab bar.
     */
    abstract class CommentAndStarBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Position 0 belongs to the post, so its header is an empty zero-height view.
            if (position < 1) {
                View commentHeaderView = new View(FeedDetailActivity.this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = 0;
                commentHeaderView.setLayoutParams(params);
                return commentHeaderView;
            } else {
                View commentHeaderView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_comment_star_item, parent, false);
                TextView commentTextView = (TextView) commentHeaderView.findViewById(R.id.commentTextView);
                TextView starTextView = (TextView) commentHeaderView.findViewById(R.id.starTextView);
                // Both tabs route to the activity's onClick, which tells them apart by these ids
                // and swaps the adapter.
                commentTextView.setOnClickListener(FeedDetailActivity.this);
                starTextView.setOnClickListener(FeedDetailActivity.this);
                return commentHeaderView;
            }
        }

        @Override
        public long getHeaderId(int position) {

            // Two header groups: position 0 gets id 0 and every later position gets id 1, so the
            // tab bar sticks once the post scrolls away, e.g. position 5 gives 1.
            return position < 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the three values getItemViewType returns, so recycled views are only reused
            // for rows of the same kind.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gives type 0 (post), 1 gives type 1 (spacer), and any other position
            // gives type 2 (entry).
            int type;
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                default:
                    type = 2;
                    break;
            }
            return type;
        }
    }

    /**
     * Lists the post, the spacer and the comments.
     */
    class CommentAdapter extends CommentAndStarBaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while the post is unknown keeps getView from building a header from a null
            // post.
            if (feedDataEntity == null) {
                return 0;
            } else {
                // The two fixed rows come first, e.g. 3 comments give 5 rows.
                int rowCount = 2;
                if (comments != null) {
                    rowCount += comments.size();
                }
                return rowCount;
            }
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Dispatches on the row type so each kind builds or reuses its own view.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    if (convertView == null) {
                        // A recycled post row only needs rebinding, because its holder was stored
                        // as the tag in initHeaderView.
                        convertView = initHeaderView(feedDataEntity);
                    } else {
                        FeedHolder feedContentHolder = (FeedHolder) convertView.getTag();
                        feedContentHolder.updateFeedItem(feedDataEntity);
                    }
                    break;
                case 1:
                    // A fresh zero-height view is made each time, so row 1 takes up no space.
                    View commentHeaderView = new View(FeedDetailActivity.this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = 0;
                    commentHeaderView.setLayoutParams(params);
                    convertView = commentHeaderView;
                    break;
                default:
                    CommentHolder holder;
                    // New comment rows get their child views looked up once and kept in a
                    // CommentHolder tag for reuse.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_comment_item, parent, false);
                        holder = new CommentHolder();
                        holder.userHeadCircleImageView = (CircleImageView) convertView.findViewById(R.id.userHeadIconCircleImageView);
                        holder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
                        holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
                        holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
                        holder.coachFlagImageView = (ImageView) convertView.findViewById(R.id.coachFlagImageView);
                        convertView.setTag(holder);
                    } else {
                        holder = (CommentHolder) convertView.getTag();
                    }

                    // Shifts past the two fixed rows, e.g. position 2 shows comments[0].
                    CommentInfo.DataEntity dataEntity = comments.get(position - 2);
                    ImageLoader.getInstance().displayImage(dataEntity.getHeadUrl(), holder.userHeadCircleImageView);
                    holder.userNameTextView.setText(dataEntity.getName());
                    holder.contentTextView.setText(dataEntity.getContent());
                    holder.timeTextView.setText(DateUtil.convertTimeToFormat(dataEntity.getCreated_at()));
                    // The coach badge is loaded only when a badge URL is present; a recycled row
                    // drops the badge of the comment it showed before.
                    if (!TextUtils.isEmpty(dataEntity.getCoachFlag())) {
                        ImageLoader.getInstance().displayImage(dataEntity.getCoachFlag(), holder.coachFlagImageView);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(holder.coachFlagImageView);
                        holder.coachFlagImageView.setImageDrawable(null);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Caches the child views of one comment row.
         */
        class CommentHolder {
            CircleImageView userHeadCircleImageView;
            TextView userNameTextView;
            TextView timeTextView;
            TextView contentTextView;
            ImageView coachFlagImageView;
        }


    }

    /**
     * Lists the post, the spacer and the users who liked it, with the same row layout as
     * CommentAdapter.
     */
    class StarAdapter extends CommentAndStarBaseAdapter {

        @Override
        public int getCount() {
            if (feedDataEntity == null) {
                return 0;
            } else {
                // The two fixed rows come first, e.g. 4 likes give 6 rows.
                int rowCount = 2;
                if (stars != null) {
                    rowCount += stars.size();
                }
                return rowCount;
            }
        }

        @Override
        public Object getItem(int position) {
            return stars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    if (convertView == null) {
                        // The post row is built or rebound exactly as in CommentAdapter.
                        convertView = initHeaderView(feedDataEntity);
                    } else {
                        FeedHolder feedContentHolder = (FeedHolder) convertView.getTag();
                        feedContentHolder.updateFeedItem(feedDataEntity);
                    }
                    break;
                case 1:
                    View commentHeaderView = new View(FeedDetailActivity.this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = 0;
                    commentHeaderView.setLayoutParams(params);
                    convertView = commentHeaderView;
                    break;
                default:
                    StarHolder holder;
                    // New like rows get their child views looked up once and kept in a StarHolder
                    // tag for reuse.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.feed_detail_star_item, parent, false);
                        holder = new StarHolder();
                        holder.userHeadCircleImageView = (CircleImageView) convertView.findViewById(R.id.userHeadIconCircleImageView);
                        holder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
                        holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
                        convertView.setTag(holder);
                    } else {
                        holder = (StarHolder) convertView.getTag();
                    }
                    // Shifts past the two fixed rows, e.g. position 3 shows stars[1].
                    StarInfo.DataEntity dataEntity = stars.get(position - 2);
                    ImageLoader.getInstance().displayImage(dataEntity.getHeadUrl(), holder.userHeadCircleImageView);
                    holder.userNameTextView.setText(dataEntity.getName());
                    holder.timeTextView.setText(DateUtil.convertTimeToFormat(dataEntity.getCreatedAt()));
                    break;
            }
            return convertView;
        }


        /**
         * Caches the child views of one like row: avatar, name and time.
         */
        class StarHolder {
            CircleImageView userHeadCircleImageView;
            TextView userNameTextView;
            TextView timeTextView;
        }
    }


}
