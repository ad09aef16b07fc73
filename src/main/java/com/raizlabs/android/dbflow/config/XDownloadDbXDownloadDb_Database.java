/*
 * Sets up the download database as a DBFlow DatabaseDefinition. It registers model adapters for
 * the group and info tables with the holder, and fixes the name, version and flags: backups,
 * consistency checks and foreign keys are all off.
 */
package com.raizlabs.android.dbflow.config;

import com.galvivo.download.db.XDownloadDb;
import com.galvivo.download.db.XDownloadGroupInfo_Table;
import com.galvivo.download.db.XDownloadInfo_Table;

public final class XDownloadDbXDownloadDb_Database extends DatabaseDefinition {
   public XDownloadDbXDownloadDb_Database(DatabaseHolder holder) {
      // Each adapter receives this definition, so it is bound to this database when it is added to
      // the shared holder.
      this.addModelAdapter(new XDownloadGroupInfo_Table(this), holder);
      this.addModelAdapter(new XDownloadInfo_Table(this), holder);
   }

   @Override
   public final Class<?> getAssociatedDatabaseClassFile() {
      return XDownloadDb.class;
   }

   @Override
   public final boolean backupEnabled() {
      return false;
   }

   @Override
   public final boolean areConsistencyChecksEnabled() {
      return false;
   }

   @Override
   public final String getDatabaseName() {
      return "xdownload_db";
   }

   @Override
   public final int getDatabaseVersion() {
      // If this number changes, DBFlow treats the database as upgraded.
      return 1;
   }

   @Override
   public final boolean isForeignKeysSupported() {
      return false;
   }
}
