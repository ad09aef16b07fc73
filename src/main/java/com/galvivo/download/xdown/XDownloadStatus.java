package com.galvivo.download.xdown;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Status of a download task or group: 1 waiting, 2 running, 4 failed, 5 done.
 */
public class XDownloadStatus {

    @IntDef({1, 2, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
