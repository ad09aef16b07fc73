package com.raizlabs.android.dbflow.config;

import com.galvivo.db.AppDb;
import com.galvivo.db.KeyValueCache_Table;
import com.galvivo.db.SearchRecord_Table;
import com.galvivo.db.VideoFollow_Table;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.db.WebFavorite_Table;
import com.galvivo.db.WebHistory_Table;
import com.galvivo.db.WebSearchHistory_Table;

public final class AppDbAppDb_Database extends DatabaseDefinition {
   public AppDbAppDb_Database(DatabaseHolder holder) {
      this.addModelAdapter(new KeyValueCache_Table(holder, this), holder);
      this.addModelAdapter(new SearchRecord_Table(holder, this), holder);
      this.addModelAdapter(new VideoFollow_Table(holder, this), holder);
      this.addModelAdapter(new VideoRecord_Table(holder, this), holder);
      this.addModelAdapter(new WebFavorite_Table(holder, this), holder);
      this.addModelAdapter(new WebHistory_Table(holder, this), holder);
      this.addModelAdapter(new WebSearchHistory_Table(holder, this), holder);
   }

   @Override
   public final Class<?> getAssociatedDatabaseClassFile() {
      return AppDb.class;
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
      return AppDb.NAME;
   }

   @Override
   public final int getDatabaseVersion() {
      return AppDb.VERSION;
   }

   @Override
   public final boolean isForeignKeysSupported() {
      return false;
   }
}
