package com.galvivo.net.data;

public class DramaVideosBean {
    private int dramaId;
    private String title;
    private String path;
    private int episode;
    private int season;
    /** Name of the source (line) the video comes from. */
    private String source;
    private boolean playable = true;
    private boolean selected;
    private long curTime;
    /** Length of the video in milliseconds (StringUtils.formatDuration); 0 when the server sends none. */
    private long time;

    public int getDramaId() {
        return dramaId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getEpisode() {
        return episode;
    }

    public int getSeason() {
        return season;
    }

    public String getSource() {
        return source;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTime() {
        return time;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
}
