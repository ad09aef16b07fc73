package com.galvivo.db;

/**
 * The app's main database (the name and version that DBFlow's @Database class gives): the seven
 * tables of this package. Its definition, written as DBFlow generates it, is
 * com.raizlabs.android.dbflow.config.AppDbAppDb_Database.
 */
public final class AppDb {

    public static final String NAME = "app_db";

    public static final int VERSION = 1;
}
