package com.galvivo.db.service;

import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadInfo_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class DownloadService {

    /**
     * The download queue's record of this URL, or null when it was never queued. Needs the
     * download module's database (XDownloadManager.init).
     */
    public static XDownloadInfo getRecordByUrl(String url) {
        return SQLite.select().from(XDownloadInfo.class)
                .where(XDownloadInfo_Table.url.eq(url))
                .querySingle();
    }
}
