/*
 * Reply model for the label request: a list of entries, each holding a numeric labelId and a
 * display label. Only the list and the entry fields have getters.
 */
package com.norviza.meeting.bean;

import java.util.List;

public class LabelBean {

    private int code;

    private String msg;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int labelId;

        private String label;

        public int getLabelId() {
            return labelId;
        }

        public String getLabel() {
            return label;
        }
    }
}
