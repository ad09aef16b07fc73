/*
 * Process-wide holder of a channel string, reached through a lazily initialised singleton.
 */
package com.galvivo.adv;

public class AdvManager {

    private String channel;

    public static AdvManager getInstance() {
        return Singleton.instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The JVM creates the instance once, on the first getInstance call, when this nested class is
     * initialised.
     */
    public static class Singleton {
        private static AdvManager instance = new AdvManager();
    }
}
