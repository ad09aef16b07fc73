package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow, not served): the registry of the
 * generated database holders. init loads the app's GeneratedDatabaseHolder by name, initModule a
 * module's holder; adapters and databases are then found by model class.
 */
public final class FlowManager {

    private static final String GENERATED_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;

    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            addHolder((DatabaseHolder) Class.forName(GENERATED_HOLDER).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated database holder " + GENERATED_HOLDER, e);
        }
    }

    public static void initModule(Class<? extends DatabaseHolder> holderClass) {
        try {
            addHolder(holderClass.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create module holder " + holderClass.getName(), e);
        }
    }

    private static synchronized void addHolder(DatabaseHolder holder) {
        databases.putAll(holder.databaseForTable);
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) was not called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databases.get(table);
        if (definition == null) {
            throw new IllegalArgumentException("No database holds the table " + table.getName() + "; is FlowManager initialised?");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
