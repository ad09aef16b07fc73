package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;

/**
 * Told of changes of a queued download and of its group.
 */
public interface XDownloadListener {

    void onInfoChanged(XDownloadInfo info);

    void onGroupChanged(XDownloadGroupInfo info);
}
