package com.raizlabs.android.dbflow.converter;

/**
 * Stand-in for DBFlow's TypeConverter (com.raizlabs.android.dbflow, not served): turns a model
 * value into the value stored in its column and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
