/*
 * Maps SearchRecord objects to and from the SQLite table `SearchRecord` for DBFlow by supplying
 * the table's SQL, binding model fields into ContentValues or prepared statements, and filling
 * models from cursor rows. Each public bindTo* override delegates to a helper, and those helpers
 * share one field order (key, count, updateTime, with id in front where needed) that must match
 * the placeholder order of the SQL strings. Every write and read of the search time goes through
 * the DateConverter taken from the DatabaseHolder when the adapter is constructed.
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

public final class SearchRecord_Table extends ModelAdapter<SearchRecord> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(SearchRecord.class, "id");

  public static final Property<String> key = new Property<String>(SearchRecord.class, "key");

  public static final Property<Integer> count = new Property<Integer>(SearchRecord.class, "count");

  /**
   * The converter is looked up lazily from whichever adapter FlowManager has registered for the
   * model class, which is this adapter's own dateConverter field.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(SearchRecord.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((SearchRecord_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      }
    });

  /**
   * Order follows the column order of the CREATE statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,key,count,updateTime};

  /**
   * Turns a Date into the Long stored in the INTEGER updateTime column and turns it back when
   * reading.
   */
  private final DateConverter dateConverter;

  public SearchRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<SearchRecord> getModelClass() {
    return SearchRecord.class;
  }

  @Override
  public final SearchRecord newInstance() {
    return new SearchRecord();
  }

  @Override
  public final String getTableName() {
    return "`SearchRecord`";
  }

  /**
   * Called with the generated row id after an insert; the Number is narrowed to int to fit the
   * model's id.
   */
  @Override
  public final void updateAutoIncrement(SearchRecord model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(SearchRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SearchRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `count` INTEGER, `updateTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite AUTOINCREMENT assigns it; its three placeholders are filled by
    // bindValuesAt with start 0.
    return "INSERT INTO `SearchRecord`(`key`,`count`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Four placeholders including id, filled by bindIdAndValues.
    return "INSERT INTO `SearchRecord`(`id`,`key`,`count`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: the first four set every column and the fifth is the id in the WHERE
    // clause, so bindUpdateValues binds the id twice.
    return "UPDATE `SearchRecord` SET `id`=?,`key`=?,`count`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchRecord` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<SearchRecord> createSingleModelSaver() {
    // This saver type goes with the auto-increment hooks above, updateAutoIncrement and
    // getAutoIncrementingId.
    return new AutoIncrementModelSaver<SearchRecord>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  public final void bindToContentValues(ContentValues contentValues, SearchRecord model) {
    putAllValues(contentValues, model);
  }

  public final void bindToInsertValues(ContentValues values, SearchRecord model) {
    putRecordValues(values, model);
  }

  public final void bindToStatement(DatabaseStatement statement, SearchRecord model) {
    bindIdAndValues(statement, model);
  }

  public final void bindToInsertStatement(DatabaseStatement statement, SearchRecord model,
      int start) {
    bindValuesAt(statement, model, start);
  }

  public final void bindToUpdateStatement(DatabaseStatement statement, SearchRecord model) {
    bindUpdateValues(statement, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchRecord model) {
    bindDeleteId(statement, model);
  }

  /**
   * A null search time is written as SQL NULL instead of being passed to the converter; keyword
   * and count are written as they are.
   */
  public final void putRecordValues(ContentValues values, SearchRecord model) {
    values.put("`key`", model.getKeyword());
    values.put("`count`", model.getSearchCount());
    values.put("`updateTime`", model.getSearchTime() != null ? dateConverter.getDBValue(model.getSearchTime()) : null);
  }

  /**
   * Adds id first for callers that need every column; putRecordValues alone leaves id to the
   * database.
   */
  public final void putAllValues(ContentValues values, SearchRecord model) {
    values.put("`id`", model.getId());
    putRecordValues(values, model);
  }

  /**
   * Statement positions are 1-based and start is an offset: with start 0 the values go to 1, 2 and
   * 3, matching the insert query; with start 1 they go to 2, 3 and 4, after the id.
   */
  public final void bindValuesAt(DatabaseStatement statement, SearchRecord model, int start) {
    statement.bindStringOrNull(start + 1, model.getKeyword());
    statement.bindLong(start + 2, model.getSearchCount());
    statement.bindNumberOrNull(start + 3, model.getSearchTime() != null ? dateConverter.getDBValue(model.getSearchTime()) : null);
  }

  /**
   * Binds id at 1, then reuses bindValuesAt with offset 1 so the other three columns land on 2 to
   * 4 of the four-column insert.
   */
  public final void bindIdAndValues(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
    bindValuesAt(statement, model, 1);
  }

  /**
   * With id 7, positions 1 and 5 both receive 7, so the matched row is rewritten with the same id.
   */
  public final void bindUpdateValues(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getKeyword());
    statement.bindLong(3, model.getSearchCount());
    statement.bindNumberOrNull(4, model.getSearchTime() != null ? dateConverter.getDBValue(model.getSearchTime()) : null);
    statement.bindLong(5, model.getId());
  }

  public final void bindDeleteId(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchRecord model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("key"));
    // Count falls back to 0 when the column is absent from the cursor.
    model.setSearchCount(cursor.getIntOrDefault("count", 0));
    // updateTime is read by index so that a NULL value and a missing column both hand null to the
    // converter, which decides the resulting Date.
    int index_SearchTime = cursor.getColumnIndex("updateTime");
    if (index_SearchTime != -1) {
      model.setSearchTime(dateConverter.getModelValue(cursor.isNull(index_SearchTime) ? null : cursor.getLong(index_SearchTime)));
    }
    else {
      model.setSearchTime(dateConverter.getModelValue(null));
    }
  }

  /**
   * An id of 0 or below counts as unsaved and returns false without running the count query.
   */
  @Override
  public final boolean exists(SearchRecord model, DatabaseWrapper wrapper) {
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(SearchRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  /**
   * quoteIfNeeded adds backticks when they are absent, so both "key" and "`key`" resolve to the
   * same property; any other name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`key`": {
        return key;
      }
      case "`count`": {
        return count;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
