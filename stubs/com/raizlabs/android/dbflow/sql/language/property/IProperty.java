package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * Stand-in for DBFlow's IProperty (com.raizlabs.android.dbflow, not served): a column of a table.
 */
public interface IProperty {

    NameAlias getNameAlias();
}
