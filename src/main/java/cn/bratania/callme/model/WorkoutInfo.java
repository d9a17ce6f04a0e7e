/*
 * Holds one day's workout plan as parsed from the server's JSON reply, and checks whether its
 * media are already on the device. fetchWorkoutInfo requests the plan for a user and day over the
 * shared HTTPS client. It hands Gson's result, or null on any failure, to a listener. The parsed
 * tree nests a reply envelope, a day's data with background music and totals, a list of courses,
 * and each course's actions with their video and bpm media. isWorkoutMediaDownloadFinished walks
 * that tree to see whether every file exists, and downloadWorkoutMedia passes the same object to
 * the course download utility.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.CourseResourceDownloadUtil;
import cn.bratania.callme.utils.MediaFileUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Gson fills fields by their names, so each snake_case field name must stay equal to the JSON key
 * it matches; a renamed field is left at its default. Every nested class is Serializable too, so
 * the whole tree can travel as one Serializable value.
 */
public class WorkoutInfo implements Serializable {

    /**
     * Stays null when the reply has no data member, and isWorkoutMediaDownloadFinished
     * dereferences it without a check.
     */
    private DataEntity data;
    private int code;
    private String msg;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataEntity implements Serializable{

        private String bg_music;
        private int check_days;
        private int record_count;
        private int calorie;
        private int action_amount;
        /**
         * Held as an int, so a JSON number outside the int range makes the Gson parse fail and
         * fetchWorkoutInfo report null.
         */
        private int timestamp;
        /**
         * One entry per course; the media check visits them in list order and stops at the first
         * action missing a file.
         */
        private List<ActionsEntity> actions;

        public void setBg_music(String bg_music) {
            this.bg_music = bg_music;
        }

        public void setCheck_days(int check_days) {
            this.check_days = check_days;
        }

        public void setRecord_count(int record_count) {
            this.record_count = record_count;
        }

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }

        public void setAction_amount(int action_amount) {
            this.action_amount = action_amount;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setActions(List<ActionsEntity> actions) {
            this.actions = actions;
        }

        public String getBg_music() {
            return bg_music;
        }

        public int getCheck_days() {
            return check_days;
        }

        public int getRecord_count() {
            return record_count;
        }

        public int getCalorie() {
            return calorie;
        }

        public int getAction_amount() {
            return action_amount;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public List<ActionsEntity> getActions() {
            return actions;
        }

        public static class ActionsEntity implements Serializable{

            private List<CourseActionsEntity> courseActions;
            private String courseName;

            public void setCourseActions(List<CourseActionsEntity> courseActions) {
                this.courseActions = courseActions;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            /**
             * A course that comes without its action list has none: the list is empty, not null.
             */
            public List<CourseActionsEntity> getCourseActions() {
                return courseActions == null ? Collections.<CourseActionsEntity>emptyList() : courseActions;
            }

            public String getCourseName() {
                return courseName;
            }

            public static class CourseActionsEntity implements Serializable{
                public static final int AUDIO_PLAY_TYPE_COUNT = 0;
                public static final int AUDIO_PLAY_TYPE_BPM = 1;
                public static final int AUDIO_PLAY_TYPE_SILENCE = 2;

                private int action_id;
                private String hash_code;
                private int duration;
                private String desc;
                private int times;
                private int play_type;
                private int rest;
                private String coacht_icon;
                private String action_name;
                private String video_url;
                /**
                 * Passed to MediaFileUtil.exists alongside video_url in the download check; both
                 * must exist for an action to count as downloaded.
                 */
                private String bpm;

                public void setAction_id(int action_id) {
                    this.action_id = action_id;
                }

                public void setHash_code(String hash_code) {
                    this.hash_code = hash_code;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                public void setPlay_type(int play_type) {
                    this.play_type = play_type;
                }

                public void setRest(int rest) {
                    this.rest = rest;
                }

                public void setCoacht_icon(String coacht_icon) {
                    this.coacht_icon = coacht_icon;
                }

                public void setAction_name(String action_name) {
                    this.action_name = action_name;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                public void setBpm(String bpm) {
                    this.bpm = bpm;
                }

                public int getAction_id() {
                    return action_id;
                }

                public String getHash_code() {
                    return hash_code;
                }

                public int getDuration() {
                    return duration;
                }

                public String getDesc() {
                    return desc;
                }

                public int getTimes() {
                    return times;
                }

                public int getPlay_type() {
                    return play_type;
                }

                public int getRest() {
                    return rest;
                }

                public String getCoacht_icon() {
                    return coacht_icon;
                }

                public String getAction_name() {
                    return action_name;
                }

                public String getVideo_url() {
                    return video_url;
                }

                public String getBpm() {
                    return bpm;
                }
            }
        }
    }

    public interface OnFetchWorkoutInfoListener {
        void onFetchWorkoutInfo(WorkoutInfo workoutInfo);
    }

    /**
     * Inserts day and uid into the URL as given, then issues an asynchronous GET, so the result
     * arrives later through the handler and not as a return value. With a null listener the
     * request still goes out but its result is dropped.
     */
    public static void fetchWorkoutInfo(Context context, String uid, String day, final OnFetchWorkoutInfoListener listener) {
        String url = String.format("https://api1.fitness-app.example/workout/dayv2?day=%s&uid=%s", day, uid);
        HttpUtil.getHttpsClient().get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network and HTTP errors give the listener null, the same value as an unparseable
                // reply, so callers cannot tell the two apart.
                if (listener != null) {
                    listener.onFetchWorkoutInfo(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (listener != null) {
                    try {
                        // A body Gson cannot map, such as malformed JSON, throws and lands in the
                        // catch, and an empty body makes Gson return null. A well-formed reply
                        // with a non-success code still parses, into an object whose getCode
                        // carries that code.
                        WorkoutInfo workoutInfo = new Gson().fromJson(responseString, WorkoutInfo.class);
                        // If the listener itself throws, the catch below calls it a second time
                        // with null.
                        listener.onFetchWorkoutInfo(workoutInfo);
                    } catch (Exception e) {
                        listener.onFetchWorkoutInfo(null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when background music and every action's video and bpm media exist. A null
     * workoutInfo yields true, so callers must rule out null first. Null data or actions will
     * throw; a course without its action list counts as empty.
     */
    public static boolean isWorkoutMediaDownloadFinished(Context context, WorkoutInfo workoutInfo) {
        // Starts as true, so a null workoutInfo passes straight through to the return.
        boolean finished = true;
        if (workoutInfo != null) {
            // Missing background music marks the workout unfinished without looking at any action.
            if (MediaFileUtil.exists(context, workoutInfo.getData().getBg_music())) {
                List<DataEntity.ActionsEntity> actionInfos = workoutInfo.getData().getActions();
                for (DataEntity.ActionsEntity info : actionInfos) {
                    for (DataEntity.ActionsEntity.CourseActionsEntity courseActionsEntity : info.getCourseActions()) {
                        // Example: the music is present and the first course's two actions both
                        // have video and bpm, but the second course's first action lacks its bpm
                        // file. The loop returns false there and checks nothing after it.
                        if (!(MediaFileUtil.exists(context, courseActionsEntity.getVideo_url()) && MediaFileUtil.exists(context, courseActionsEntity.getBpm()))) {
                            return false;
                        }
                    }
                }
            } else {
                finished = false;
            }
        }
        return finished;
    }

    /**
     * Delegates to the single shared CourseResourceDownloadUtil instance; progress and completion
     * reach the caller through listener.
     */
    public static void downloadWorkoutMedia(Context context, WorkoutInfo workoutInfo, CourseResourceDownloadUtil.CourseResourceDownloadEventListener listener) {
        CourseResourceDownloadUtil.getInstance().download(context, workoutInfo, listener);
    }
}
