/*
 * Reply model for the cache-time request: a code, a msg and a data object, whose minute value is
 * the only field with a getter.
 */
package com.norviza.meeting.bean;

public class CacheTimeBean {

    private int code;

    private String msg;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int minute;

        public int getMinute() {
            return minute;
        }
    }
}
