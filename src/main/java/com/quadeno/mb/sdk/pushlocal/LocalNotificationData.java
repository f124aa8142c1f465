/*
 * Gson target for the whole configuration document. Gson fills fields by reflection, matching JSON
 * keys to field names, so renaming a field breaks the mapping unless it gets a @SerializedName.
 * JSONParser reads only local_push; notify and bann are parsed into their own nested types.
 */
package com.quadeno.mb.sdk.pushlocal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalNotificationData {

    private NotifyBean notify;

    /**
     * Filled from the "local_push" key; the snake_case name is what makes the match.
     */
    private LocalPushBean local_push;

    private BannBean bann;

    public NotifyBean getNotify() {
        return notify;
    }

    public void setNotify(NotifyBean notify) {
        this.notify = notify;
    }

    public LocalPushBean getLocal_push() {
        return local_push;
    }

    public void setLocal_push(LocalPushBean local_push) {
        this.local_push = local_push;
    }

    public BannBean getBann() {
        return bann;
    }

    public void setBann(BannBean bann) {
        this.bann = bann;
    }

    /**
     * Shape of the "notify" object, with both values kept as strings.
     */
    public static class NotifyBean {
        private String notify;
        private String show;

        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }
    }

    /**
     * update_time is read as a number. data holds the schedule entries that JSONParser turns into
     * LocalPushData, in list order.
     */
    public static class LocalPushBean {
        private long update_time;

        private List<DataBean> data;

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One scheduled push: the text to show and a timer value that JSONParser scales by 1000.
         * If the timer key is missing, the field keeps its default of 0.
         */
        public static class DataBean {
            private String content;
            private long timer;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getTimer() {
                return timer;
            }

            public void setTimer(long timer) {
                this.timer = timer;
            }
        }
    }

    /**
     * Shape of the "bann" object; every value except returnCode is kept as a string.
     */
    public static class BannBean {
        private String notify;
        private String banned;
        private String button;
        private String counter;
        /**
         * package is a Java keyword, so this annotation maps the JSON key "package" onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private int returnCode;
        private String url;

        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }

        public String getBanned() {
            return banned;
        }

        public void setBanned(String banned) {
            this.banned = banned;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getCounter() {
            return counter;
        }

        public void setCounter(String counter) {
            this.counter = counter;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
