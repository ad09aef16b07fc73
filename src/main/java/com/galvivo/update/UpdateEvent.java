package com.galvivo.update;

/**
 * Update and download state: 1 progress (data Float), 2 downloaded, 3 error, 4 ask to download, 5 done.
 */
public class UpdateEvent {

    public int type;
    public Object data;

    public UpdateEvent() {
    }

    public UpdateEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
