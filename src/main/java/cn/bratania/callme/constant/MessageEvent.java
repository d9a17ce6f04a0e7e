/*
 * Event types grouped as static nested classes, where the class itself identifies the event. Most
 * carry no fields, so a receiver can only react to the fact that the event happened. A few carry a
 * payload: an unread count, an icon URL, course id and sort number, and a price with a product
 * flag.
 */
package cn.bratania.callme.constant;

public class MessageEvent {

    public static class Purchase {

    }

    public static class PaySuccess {

    }


    public static class TrainFinish {

    }

    public static class RestComplete {

    }

    public static class SwitchToConversationFragment {
    }

    /**
     * Public and mutable, so any holder of the event can change the count after it is built.
     */
    public static class UnReadMessageCountUpdate {
        public int count;
        public UnReadMessageCountUpdate(int count) {
            this.count = count;
        }
    }

    public static class DownloadVideoComplete {
    }

    public static class SelectPlanComplete {
    }

    public static class SelectPlanFail{
    }

    public static class UpdateTrainMainPageInfoComplete {
    }

    public static class ReUpdateMainTrainPageInfo{
    }

    public static class PublishTweet{
    }

    public static class RongCloudMessage {
    }

    public static class UpdateUserIcon {
        /**
         * Set only by the constructor and exposed through a getter, so it cannot change after
         * construction.
         */
        private String iconUrl;
        public  UpdateUserIcon(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    public static class LoginComplete {
    }

    public static class LogoutComplete {
    }

    public static class FinishCourse {
        /**
         * Final fields, fixed at construction.
         */
        public final int courseId;
        public final int sortNo;

        public FinishCourse(int courseId, int sortNo) {
            this.courseId = courseId;
            this.sortNo = sortNo;
        }
    }

    public static class CustomFinish {
    }

    public static class ChoosePlanSuccess {
    }

    /**
     * No constructor, so price starts at 0.0f and isMoneyMallProduct at false until the sender
     * assigns them.
     */
    public static class WXPayEvent{
        public float price;
        public boolean isMoneyMallProduct;

    }

}
