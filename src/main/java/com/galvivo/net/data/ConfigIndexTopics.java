package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

public class ConfigIndexTopics implements Serializable {
    private String topicName;
    private String topicColor;
    private int topicStyle;
    private List<TopicListBean> topicList;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicColor() {
        return topicColor;
    }

    public int getTopicStyle() {
        return topicStyle;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public static class TopicListBean implements Serializable {
        private String name;
        private String list;
        private int style;
        private int maxLines;
        private String des;
        private String cover;

        public String getName() {
            return name;
        }

        public String getList() {
            return list;
        }

        public int getStyle() {
            return style;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

    }
}
