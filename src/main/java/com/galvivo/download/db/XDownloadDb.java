package com.galvivo.download.db;

/**
 * The download queue's database (DBFlow @Database class, module "download"): tables
 * XDownloadGroupInfo and XDownloadInfo. Its generated definition is
 * com.raizlabs.android.dbflow.config.XDownloadDbXDownloadDb_Database ("xdownload_db", version 1).
 */
public final class XDownloadDb {
}
