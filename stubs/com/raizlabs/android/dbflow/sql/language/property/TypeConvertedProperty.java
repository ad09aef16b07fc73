package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Stand-in for DBFlow's TypeConvertedProperty (com.raizlabs.android.dbflow, not served): a column
 * whose model type is stored through a TypeConverter. The app only names it (ORDER BY) and its
 * adapters convert the values themselves, so the getter is not needed here.
 */
public class TypeConvertedProperty<DB, Model> extends Property<Model> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
    }
}
