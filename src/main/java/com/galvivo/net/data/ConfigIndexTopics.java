package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

public class ConfigIndexTopics implements Serializable {
    private String topicName;
    private String topicColor;
    private int topicStyle;
    private int maxLines;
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

    public int getMaxLines() {
        return maxLines;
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
        private boolean open;

        public String getName() {
            return name;
        }

        public String getList() {
            return list;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public boolean isOpen() {
            return open;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

    }
}
