/*
 * Reply model for a label's files. Each entry has an id, name, url and creation time, plus a
 * nested fileList of the same entry type, so entries can contain further entries to any depth.
 */
package com.norviza.meeting.bean;

import java.util.List;

public class LabelFileBean {

    private int code;

    private String msg;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;

        private String name;

        private String url;

        private String createTime;

        /**
         * This recursive list has the same type that CustomOperationPopWindow receives as its
         * fileList.
         */
        private List<DataBean> fileList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<DataBean> getFileList() {
            return fileList;
        }
    }
}
