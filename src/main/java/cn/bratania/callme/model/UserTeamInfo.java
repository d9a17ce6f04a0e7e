package cn.bratania.callme.model;

import java.util.List;

/**
 * 未登入返回结果
 * 
 * *没有两人团 { msg = ; code = 0; data = 0; };
 * 
 * 有团，但是一个人的 { msg = success; code = 200; data = { teamId = ""; teamName = ""; groupCount
 * = 0; teamLevel = 0; leader = null; users = ([ // no users key // ]); dayDount = 0; //
 * 组队天数 badgeImg = 1; // 队服图 };
 * 
 * 当对长，但是没人 { msg = success; code = 200; data = { teamId = ""; teamName = ""; groupCount =
 * 0; teamLevel = 0; leader = null; users = ([ // no users key // ]); dayDount = 0; // 组队天数
 * badgeImg = 1; // 队服图 };
 * 
 * 有队长无队员 { msg = success; code = 200; data = { teamId = ""; teamName = ""; groupCount = 0;
 * teamLevel = 0; leader = { uid = ""; head_url = ""; }; users = ([ // no users key // ]); dayDount
 * = 0; // badgeImg = 1; // };
 * 
 * 有队长有队员 { msg = success; code = 200; data = { teamName = ""; groupCount = 0;
 * teamLevel = 0; leader = { "uid":"", "head_url":"" }; users = ({ "uid":"", "head_url":"" },
 * ...); };
 */

public class UserTeamInfo {

    /**
     * code and msg are read together with data. data can be null when the server sends no object.
     */
    private int code;
    private String msg;
    private DataEntity data;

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

    /**
     * Non-static inner class, so every instance is tied to an outer UserTeamInfo instance.
     */
    public class DataEntity {
        private String teamId;
        private String teamName;
        private int groupCount;
        /**
         * leader may be null and users may be null or empty, depending on whether the team has a
         * leader and members.
         */
        private LeaderEntity leader;
        private List<UsersEntity> users;
        private int teamLevel;
        /**
         * An int that defaults to 0 when its key is absent.
         */
        private int dayCount;
        private String badgeImg;

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        public void setTeamLevel(int teamLevel) {
            this.teamLevel = teamLevel;
        }

        public void setLeader(LeaderEntity leader) {
            this.leader = leader;
        }

        public void setDayCount(int dayCount) {
            this.dayCount = dayCount;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setBadgeImg(String badgeImg) {
            this.badgeImg = badgeImg;
        }

        public String getTeamName() {
            return teamName;
        }

        public int getGroupCount() {
            return groupCount;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public int getTeamLevel() {
            return teamLevel;
        }

        public LeaderEntity getLeader() {
            return leader;
        }

        public int getDayCount() {
            return dayCount;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getBadgeImg() {
            return badgeImg;
        }

        /**
         * The field is named head_url, the key the server sends, since Gson fills it only from a
         * key of that exact name.
         */
        public class UsersEntity {
            private String uid;
            private String head_url;

            public void setUid(String uid) {
                this.uid = uid;
            }

            /**
             * The setter parameter name does not change which JSON key fills the field.
             */
            public void setHeadUrl(String head_url) {
                this.head_url = head_url;
            }

            public String getUid() {
                return uid;
            }

            public String getHeadUrl() {
                return head_url;
            }
        }

        /**
         * The field names here (head_url) are the server's keys, as in UsersEntity.
         */
        public class LeaderEntity {
            private String uid;
            private String head_url;
            private String leaderName;

            public String getLeaderName() {
                return leaderName;
            }

            public void setLeaderName(String leaderName) {
                this.leaderName = leaderName;
            }

            public void setHead_url(String head_url) {
                this.head_url = head_url;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getHead_url() {
                return head_url;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
