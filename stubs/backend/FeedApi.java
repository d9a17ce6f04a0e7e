/*
 * Part of the stand-in backend (see BackendServer): the community. Feed pages, one feed, likes,
 * comments and posting.
 *
 * Data (seed.json):
 *   feeds     [{id, uid (author), content_type (7 diet record: content a JSON array of photo URLs;
 *               8 post: content {"msg", "imgs"}; any other a training result: content {"day",
 *               "dayCount", "groupCount", "duration", "difficult", "part"}), content (a string, as
 *               TeamFeedInfo holds it), created_at, updated_at (s), workout_tweet, coach_uid
 *               (coaches[].uid), coach_remark, remark_created_at (s)}]
 *   comments  [{id, feed_id, uid (a user's or a coach's), content, created_at (s)}]
 *   likes     [{feed_id, uid, created_at (s)}]; a user likes a feed at most once.
 *   teams     [{id, name, members: [uid]}]
 * Pages are newest first, PAGE_SIZE at a time: feeds by updated_at, comments and likes by
 * created_at, each below the lastAt cursor (the updated_at / created_at of the last item shown;
 * the app's first page sends 9999999999). commentCount, likeCount and isLiked (for the session's
 * user) are counted from comments and likes. A coach's comment carries coachFlag, his badge image.
 *
 * Endpoints (all -1001 without a login): feed/v2 (every feed), feed/team (the feeds of the
 * user's team), feed/user?uid= (one user's feeds), feed/diet (the user's diet records), GET
 * feed/{id}, POST feed (content: the text of a new post), comment?feedId= (list), POST comment
 * (feedId, content), like?feedId= (list), POST like/{id} (like), DELETE like/{id} (unlike).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FeedApi {

    static final int PAGE_SIZE = 5;
    /**
     * The badge a coach's comment carries.
     */
    static final String COACH_FLAG = "http://media.trainer.example/course-media/coach_flag.png";

    interface Filter {
        boolean accept(JsonObject feed);
    }

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/feed/v2", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                return Reply.ok(feedPage(store, request, new Filter() {
                    @Override
                    public boolean accept(JsonObject feed) {
                        return true;
                    }
                }));
            }
        });

        server.routeForUser("/feed/team", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                final JsonArray members = teamMembers(store, request.user.get("uid").getAsString());
                return Reply.ok(feedPage(store, request, new Filter() {
                    @Override
                    public boolean accept(JsonObject feed) {
                        return members.contains(feed.get("uid"));
                    }
                }));
            }
        });

        server.routeForUser("/feed/user", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                final String uid = request.param("uid");
                return Reply.ok(feedPage(store, request, new Filter() {
                    @Override
                    public boolean accept(JsonObject feed) {
                        return feed.get("uid").getAsString().equals(uid);
                    }
                }));
            }
        });

        server.routeForUser("/feed/diet", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                final String uid = request.user.get("uid").getAsString();
                return Reply.ok(feedPage(store, request, new Filter() {
                    @Override
                    public boolean accept(JsonObject feed) {
                        return feed.get("uid").getAsString().equals(uid) && feed.get("content_type").getAsInt() == 7;
                    }
                }));
            }
        });

        server.routeForUser("/feed/", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject feed = store.find("feeds", "id", request.lastSegment());
                return feed == null ? Reply.fail(-1, "动态不存在")
                        : Reply.ok(entity(store, feed, request.user.get("uid").getAsString()));
            }
        });

        server.routeForUser("/feed", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (!request.method.equals("POST")) {
                    return Reply.status(404);
                }
                String text = request.param("content");
                if (text == null || text.trim().isEmpty()) {
                    return Reply.fail(-1, "内容不能为空");
                }
                JsonObject content = new JsonObject();
                content.addProperty("msg", text);
                content.add("imgs", new JsonArray());
                long now = now();
                JsonObject feed = new JsonObject();
                feed.addProperty("id", store.nextId("feeds"));
                feed.add("uid", request.user.get("uid"));
                feed.addProperty("content_type", 8);
                feed.addProperty("content", content.toString());
                feed.addProperty("created_at", now);
                feed.addProperty("updated_at", now);
                store.list("feeds").add(feed);
                return Reply.ok(entity(store, feed, request.user.get("uid").getAsString()));
            }
        });

        server.routeForUser("/comment", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject feed = store.find("feeds", "id", request.param("feedId"));
                if (feed == null) {
                    return Reply.fail(-1, "动态不存在");
                }
                if (request.method.equals("POST")) {
                    String content = request.param("content");
                    if (content == null || content.trim().isEmpty()) {
                        return Reply.fail(-1, "评论不能为空");
                    }
                    JsonObject comment = new JsonObject();
                    comment.addProperty("id", store.nextId("comments"));
                    comment.add("feed_id", feed.get("id"));
                    comment.add("uid", request.user.get("uid"));
                    comment.addProperty("content", content);
                    comment.addProperty("created_at", now());
                    store.list("comments").add(comment);
                    return Reply.ok(null);
                }
                JsonArray data = new JsonArray();
                for (JsonObject comment : page(of(store, "comments", feed), "created_at", lastAt(request))) {
                    JsonObject item = new JsonObject();
                    JsonObject person = person(store, comment.get("uid").getAsString());
                    item.add("headUrl", person.get("head_url"));
                    item.add("name", person.get("name"));
                    item.add("content", comment.get("content"));
                    item.add("created_at", comment.get("created_at"));
                    if (store.find("coaches", "uid", comment.get("uid").getAsString()) != null) {
                        item.addProperty("coachFlag", COACH_FLAG);
                    }
                    data.add(item);
                }
                return Reply.ok(data);
            }
        });

        server.routeForUser("/like", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject feed = store.find("feeds", "id", request.param("feedId"));
                if (feed == null) {
                    return Reply.fail(-1, "动态不存在");
                }
                JsonArray data = new JsonArray();
                for (JsonObject like : page(of(store, "likes", feed), "created_at", lastAt(request))) {
                    JsonObject item = new JsonObject();
                    JsonObject person = person(store, like.get("uid").getAsString());
                    item.add("headUrl", person.get("head_url"));
                    item.add("name", person.get("name"));
                    item.add("createdAt", like.get("created_at"));
                    data.add(item);
                }
                return Reply.ok(data);
            }
        });

        server.routeForUser("/like/", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject feed = store.find("feeds", "id", request.lastSegment());
                if (feed == null) {
                    return Reply.fail(-1, "动态不存在");
                }
                String uid = request.user.get("uid").getAsString();
                JsonObject like = null;
                for (JsonObject item : of(store, "likes", feed)) {
                    if (item.get("uid").getAsString().equals(uid)) {
                        like = item;
                    }
                }
                if (request.method.equals("DELETE")) {
                    if (like == null) {
                        return Reply.fail(-1, "还没有赞过");
                    }
                    store.list("likes").remove(like);
                } else {
                    if (like != null) {
                        return Reply.fail(-1, "已经赞过了");
                    }
                    like = new JsonObject();
                    like.add("feed_id", feed.get("id"));
                    like.addProperty("uid", uid);
                    like.addProperty("created_at", now());
                    store.list("likes").add(like);
                }
                return Reply.ok(null);
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long lastAt(Request request) {
        String value = request.param("lastAt");
        return value == null || value.isEmpty() ? Long.MAX_VALUE : Long.parseLong(value);
    }

    /**
     * The uids of the user's team; empty when he is in none.
     */
    static JsonArray teamMembers(Store store, String uid) {
        for (JsonElement element : store.list("teams")) {
            JsonArray members = element.getAsJsonObject().getAsJsonArray("members");
            for (JsonElement member : members) {
                if (member.getAsString().equals(uid)) {
                    return members;
                }
            }
        }
        return new JsonArray();
    }

    /**
     * The comments or likes of a feed.
     */
    static List<JsonObject> of(Store store, String list, JsonObject feed) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : store.list(list)) {
            if (element.getAsJsonObject().get("feed_id").getAsInt() == feed.get("id").getAsInt()) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    /**
     * The items below the cursor, newest first, at most PAGE_SIZE.
     */
    static List<JsonObject> page(List<JsonObject> items, final String timeField, long lastAt) {
        for (Iterator<JsonObject> iterator = items.iterator(); iterator.hasNext(); ) {
            if (iterator.next().get(timeField).getAsLong() >= lastAt) {
                iterator.remove();
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(timeField).getAsLong(), a.get(timeField).getAsLong());
            }
        });
        return items.subList(0, Math.min(PAGE_SIZE, items.size()));
    }

    static JsonArray feedPage(Store store, Request request, Filter filter) {
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonElement element : store.list("feeds")) {
            if (filter.accept(element.getAsJsonObject())) {
                feeds.add(element.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject feed : page(feeds, "updated_at", lastAt(request))) {
            data.add(entity(store, feed, request.user.get("uid").getAsString()));
        }
        return data;
    }

    /**
     * A user or a coach, by uid: {name, head_url}.
     */
    static JsonObject person(Store store, String uid) {
        JsonObject person = store.find("users", "uid", uid);
        if (person == null) {
            person = store.find("coaches", "uid", uid);
        }
        if (person == null) {
            person = new JsonObject();
            person.addProperty("name", "");
            person.addProperty("head_url", "");
        }
        return person;
    }

    /**
     * A feed as TeamFeedInfo.DataEntity holds it, for the user viewer.
     */
    static JsonObject entity(Store store, JsonObject feed, String viewer) {
        JsonObject author = person(store, feed.get("uid").getAsString());
        JsonObject entity = new JsonObject();
        entity.add("feedId", feed.get("id"));
        entity.addProperty("uid", feed.get("uid").getAsInt());
        entity.add("userName", author.get("name"));
        entity.add("userHeadUrl", author.get("head_url"));
        entity.add("contentType", feed.get("content_type"));
        entity.add("content", feed.get("content"));
        entity.add("createdAt", feed.get("created_at"));
        entity.add("updatedAt", feed.get("updated_at"));
        entity.add("workoutTweet", feed.get("workout_tweet"));
        if (feed.has("coach_uid")) {
            JsonObject coach = person(store, feed.get("coach_uid").getAsString());
            entity.addProperty("coachId", feed.get("coach_uid").getAsInt());
            entity.add("coachName", coach.get("name"));
            entity.add("coachHeadUrl", coach.get("head_url"));
            entity.add("coachRemark", feed.get("coach_remark"));
            entity.add("remarkCreatedAt", feed.get("remark_created_at"));
        }
        entity.addProperty("commentCount", of(store, "comments", feed).size());
        List<JsonObject> likes = of(store, "likes", feed);
        int isLiked = 0;
        for (JsonObject like : likes) {
            if (like.get("uid").getAsString().equals(viewer)) {
                isLiked = 1;
            }
        }
        entity.addProperty("likeCount", likes.size());
        entity.addProperty("isLiked", isLiked);
        return entity;
    }
}
