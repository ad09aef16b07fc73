/*
 * Maps KeyValueCache objects to the KeyValueCache SQLite table for DBFlow. It supplies the create,
 * insert, update and delete SQL, binds model fields to statement placeholders or ContentValues in
 * column order, and fills models back from a cursor. updateTime crosses the boundary as a long
 * through a DateConverter taken from the database holder at construction. Inserts leave out id so
 * SQLite assigns it, and updateAutoIncrement writes the new id back into the model.
 */
package com.galvivo.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class KeyValueCache_Table extends ModelAdapter<KeyValueCache> {

    /**
     * Column handles are named without backticks here, while the SQL strings and the getProperty
     * cases quote them.
     */
    public static final Property<Integer> idColumn = new Property<>(KeyValueCache.class, "id");

    public static final Property<String> cacheKeyColumn = new Property<>(KeyValueCache.class, "cacheKey");

    public static final Property<String> cacheValueColumn = new Property<>(KeyValueCache.class, "cacheValue");

    public static final Property<String> cacheExtColumn = new Property<>(KeyValueCache.class, "cacheExt");

    /**
     * The column is a Long in the database and a Date in the model. The converter is looked up
     * lazily from the adapter instance FlowManager holds for the class, because this static field
     * has no access to an instance's dateConverter.
     */
    public static final TypeConvertedProperty<Long, Date> updateTimeColumn = new TypeConvertedProperty<>(KeyValueCache.class, "updateTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter( Class<?> modelClass) {
                    return ((KeyValueCache_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
                }
            });

    /**
     * Same order as the columns in the create query and the compiled insert query.
     */
    public static final IProperty[] allColumns = new IProperty[] {idColumn,cacheKeyColumn,cacheValueColumn,cacheExtColumn,updateTimeColumn};

    private final DateConverter dateConverter;

    public KeyValueCache_Table( DatabaseHolder databaseHolder,  DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast expects the holder to have registered a DateConverter for Date.
        dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    /**
     * @return The {@link Class} that this adapter uses.
     */
    @Override
    public final Class<KeyValueCache> getModelClass() {
        return KeyValueCache.class;
    }

    /**
     * @return The name of the main table associated with this adapter / model class.
     */
    @Override
    public final String getTableName() {
        return "`KeyValueCache`";
    }

    /**
     * New update statement.
     *
     * @return the string
     */
    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: id and the four values in SET, then id again in WHERE;
        // bindUpdateValues fills them in that order.
        return "UPDATE `KeyValueCache` SET `id`=?,`cacheKey`=?,`cacheValue`=?,`cacheExt`=?,`updateTime`=? WHERE `id`=?";
    }

    /**
     * New insert statement.
     *
     * @return the string
     */
    @Override
    public final String getInsertStatementQuery() {
        // id is left out so AUTOINCREMENT assigns it; bindValues fills these four placeholders
        // starting after its start argument.
        return "INSERT INTO `KeyValueCache`(`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?)";
    }

    /**
     * String creation query of a table
     *
     * @return The CREATE TABLE query
     */
    @Override
    public final String getCreationQuery() {
        // updateTime is INTEGER because the converter stores dates as longs.
        return "CREATE TABLE IF NOT EXISTS `KeyValueCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cacheKey` TEXT, `cacheValue` TEXT, `cacheExt` TEXT, `updateTime` INTEGER)";
    }

    /**
     * New delete statement.
     *
     * @return the string
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `KeyValueCache` WHERE `id`=?";
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both id and `id` reach the same case;
        // any other name throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return idColumn;
            case "`cacheKey`":
                return cacheKeyColumn;
            case "`cacheValue`":
                return cacheValueColumn;
            case "`cacheExt`":
                return cacheExtColumn;
            case "`updateTime`":
                return updateTimeColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

        }

    }

    @Override
    public final void updateAutoIncrement(KeyValueCache model, Number id) {
        // Writes the row id generated on insert back into the model, narrowed to int.
        model.setId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(KeyValueCache model) {
        return model.getId();
    }

    @Override
    public final KeyValueCache newInstance() {
        return new KeyValueCache();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ModelSaver<KeyValueCache> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    /**
     * @return The name of the auto incrementing column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * @return The array of all columns
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    /**
     * The query of a pre-compiled INSERT statement that includes the id column.
     *
     * @return the string
     */
    @Override
    public final String getCompiledStatementQuery() {
        // Used with bindIdAndValues: id goes to placeholder 1 and the four values to 2 through 5.
        return "INSERT INTO `KeyValueCache`(`id`,`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bindToContentValues(ContentValues values, KeyValueCache model) {
        putIdAndValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            KeyValueCache model, int start) {
        bindValues(statement, model, start);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, KeyValueCache model) {
        putValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, KeyValueCache model) {
        bindIdAndValues(statement, model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, KeyValueCache model) {
        bindUpdateValues(statement, model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, KeyValueCache model) {
        bindDeleteId(statement, model);
    }

    /**
     * A null updateTime is stored as NULL and never passed to the converter.
     */
    public final void putValues(ContentValues values, KeyValueCache model) {
        values.put("`cacheKey`",  model.getCacheKey());
        values.put("`cacheValue`",  model.getCacheValue());
        values.put("`cacheExt`",  model.getCacheExt());
        values.put("`updateTime`",  model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    }

    public final void putIdAndValues(ContentValues values, KeyValueCache model) {
        values.put("`id`",  model.getId());
        putValues(values, model);
    }


    /**
     * Fills placeholders start + 1 to start + 4. For example, start 0 fills 1-4 of the insert
     * query, and start 1, as passed by bindIdAndValues, fills 2-5 of the compiled query.
     */
    public final void bindValues(DatabaseStatement statement, KeyValueCache model, int start) {
        statement.bindStringOrNull(start + 1, model.getCacheKey());
        statement.bindStringOrNull(start + 2, model.getCacheValue());
        statement.bindStringOrNull(start + 3, model.getCacheExt());
        statement.bindNumberOrNull(start + 4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    }

    public final void bindIdAndValues(DatabaseStatement statement, KeyValueCache model) {
        statement.bindLong(1 , model.getId());
        bindValues(statement, model, 1);
    }


    /**
     * Positions match getUpdateStatementQuery: id at 1, values at 2-5, and id again at 6 for the
     * WHERE clause.
     */
    public final void bindUpdateValues(DatabaseStatement statement, KeyValueCache model) {
        statement.bindLong(1 , model.getId());
        statement.bindStringOrNull(2, model.getCacheKey());
        statement.bindStringOrNull(3, model.getCacheValue());
        statement.bindStringOrNull(4, model.getCacheExt());
        statement.bindNumberOrNull(5, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
        statement.bindLong(6 , model.getId());
    }


    public final void bindDeleteId(DatabaseStatement statement, KeyValueCache model) {
        statement.bindLong(1 , model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, KeyValueCache model) {
        // The OrDefault getters fall back to a default value when the column is absent or NULL,
        // instead of throwing.
        model.setId(cursor.getIntOrDefault("id"));
        model.setCacheKey(cursor.getStringOrDefault("cacheKey"));
        model.setCacheValue(cursor.getStringOrDefault("cacheValue"));
        model.setCacheExt(cursor.getStringOrDefault("cacheExt"));
        int index_updateTime= cursor.getColumnIndex("updateTime");
        // A missing column (index -1) or a NULL value passes null to the converter instead of
        // reading a long.
        if(index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
            model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
        } else {
            model.setUpdateTime(dateConverter.getModelValue(null));
        }
    }

    @Override
    public final boolean exists(KeyValueCache model, DatabaseWrapper wrapper) {
        // An id of 0 or less, as on a model never inserted, returns false without a query;
        // otherwise it counts the rows with that id.
        return model.getId() > 0 && SQLite.selectCountOf()
        .from(KeyValueCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(KeyValueCache model) {
        // The primary key is id alone, so this clause matches at most one row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getId()));
        return clause;
    }
}
