/*
 * Holds a parsed questionnaire reply: a status code and a message, then the analysis tips as plain
 * strings and one report entry per ability. Each entry has a score and two percentages. The class
 * has only getters and setters and computes nothing.
 */
package cn.bratania.callme.model;

import java.util.List;

/**
 * Reply of the custom-plan questionnaire (QuestionnaireActivityNew): analysis tips and one report
 * entry per tested ability.
 */
public class CustomPlanResultInfo {
    private int code;
    private String msg;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Either list stays null when the reply lacks it, since nothing here sets a default.
         */
        private List<String> tips;
        private List<ReportEntity> report;

        public void setTips(List<String> tips) {
            this.tips = tips;
        }

        public void setReport(List<ReportEntity> report) {
            this.report = report;
        }

        public List<String> getTips() {
            return tips;
        }

        public List<ReportEntity> getReport() {
            return report;
        }

        public static class ReportEntity {
            private int value;// 能力值
            /**
             * Both percentages use a 0–100 scale rather than 0–1, so 85 means a bar 85 percent
             * full or beating 85 percent of users. They differ in type, float here and double
             * below, so combining them needs a cast.
             */
            private float percent;// 能力值进度 0-100
            private double level_percent;// 超过的用户百分比 0-100

            public void setValue(int value) {
                this.value = value;
            }

            public void setPercent(float percent) {
                this.percent = percent;
            }

            public void setLevel_percent(double level_percent) {
                this.level_percent = level_percent;
            }

            public int getValue() {
                return value;
            }

            public float getPercent() {
                return percent;
            }

            public double getLevel_percent() {
                return level_percent;
            }
        }
    }
}
