package com.galvivo.db;

/**
 * The app's main database (DBFlow @Database class): the seven tables of this package. Its
 * generated definition is com.raizlabs.android.dbflow.config.AppDbAppDb_Database.
 */
public final class AppDb {

    public static final String NAME = "app_db";

    public static final int VERSION = 1;
}
