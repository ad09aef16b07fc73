package com.raizlabs.android.dbflow.config;

/**
 * The database holder of the "download" module (XDownloadManager.init hands it to
 * FlowManager.initModule): the download queue database.
 */
public final class downloadGeneratedDatabaseHolder extends DatabaseHolder {
   public downloadGeneratedDatabaseHolder() {
      new XDownloadDbXDownloadDb_Database(this);
   }
}
