package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The app's database holder, which FlowManager.init(Context) loads by this name: the Date
 * converter its tables use, then the main database.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
   public GeneratedDatabaseHolder() {
      typeConverters.put(Date.class, new DateConverter());
      new AppDbAppDb_Database(this);
   }
}
