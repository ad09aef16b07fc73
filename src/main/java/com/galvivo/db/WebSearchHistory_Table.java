/*
 * Maps WebSearchHistory objects to the `WebSearchHistory` SQLite table for DBFlow. Static Property
 * fields describe the four columns for query building. The override methods bind a model into
 * ContentValues or prepared statements, fill it from a cursor and supply the table's SQL, each by
 * delegating to a final helper below. The updateTime Date goes through the DateConverter obtained
 * in the constructor, which the updateTime property reaches through the adapter registered with
 * FlowManager.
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

public final class WebSearchHistory_Table extends ModelAdapter<WebSearchHistory> {
  /**
   * Primary Key
   */
  public static final Property<Integer> idColumn = new Property<>(WebSearchHistory.class, "id");

  public static final Property<String> keywordColumn = new Property<>(WebSearchHistory.class, "keyword");

  public static final Property<String> engineColumn = new Property<>(WebSearchHistory.class, "engine");

  /**
   * The converter is found at use time: the getter fetches this table's registered adapter
   * instance from FlowManager and returns its dateConverter, so the adapter must already exist.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeColumn = new TypeConvertedProperty<>(WebSearchHistory.class, "updateTime", true,
          new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((WebSearchHistory_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
    }
  });

  /**
   * Same order as the columns of the creation query and the compiled insert query.
   */
  public static final IProperty[] allColumns = {idColumn,keywordColumn,engineColumn,updateTimeColumn};

  @Override
  public void bindToContentValues(ContentValues values, WebSearchHistory model) {
    putAllValues(values, model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, WebSearchHistory model) {
    bindDeleteStatement(statement, model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, WebSearchHistory model, int start) {
    bindInsertStatementAt(statement, model, start);
  }

  @Override
  public void bindToInsertValues(ContentValues values, WebSearchHistory model) {
    putInsertValues(values, model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, WebSearchHistory model) {
    bindInsertStatement(statement, model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, WebSearchHistory model) {
    bindUpdateStatement(statement, model);
  }

  @Override
  public boolean exists(WebSearchHistory model, DatabaseWrapper wrapper) {
    return existsInDb(model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(WebSearchHistory model) {
    return readAutoIncrementId(model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(WebSearchHistory model) {
    return getPrimaryClause(model);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, WebSearchHistory model) {
    fillFromCursor(cursor, model);
  }

  @Override
  public WebSearchHistory newInstance() {
    return createModel();
  }

  @Override
  public void updateAutoIncrement(WebSearchHistory model, Number id) {
    setAutoIncrementId(model, id);
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first means keyword and `keyword` both match; an unknown name reaches the
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idColumn;
      }
      case "`keyword`": {
        return keywordColumn;
      }
      case "`engine`": {
        return engineColumn;
      }
      case "`updateTime`": {
        return updateTimeColumn;
      }
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  /**
   * Converts updateTime between Date and Long for every bind and read here; assigned once in the
   * constructor.
   */
  private final DateConverter dateConverter;

  public WebSearchHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter typeConverter;
    // Whatever converter the holder registered for Date is cast to DateConverter, which throws
    // ClassCastException if it is another type.
    typeConverter = holder.getTypeConverterForClass(Date.class);
    dateConverter = (DateConverter) typeConverter;
  }

  @Override
  public final Class<WebSearchHistory> getModelClass() {
    return WebSearchHistory.class;
  }

  public final WebSearchHistory createModel() {
    return new WebSearchHistory();
  }

  public final void setAutoIncrementId(WebSearchHistory model, Number id) {
    // Stores the row id SQLite assigned, narrowed to int with intValue.
    model.setId(id.intValue());
  }

  public final Number readAutoIncrementId(WebSearchHistory model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<WebSearchHistory> createSingleModelSaver() {
    // An auto-increment saver, paired with the id-less insert query and updateAutoIncrement so new
    // rows get a SQLite-assigned id.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final String getTableName() {
    return "`WebSearchHistory`";
  }

  /**
   * Every column but id, so a ContentValues insert leaves the key to SQLite; updateTime is
   * converted to Long, and a null date stays NULL.
   */
  public final void putInsertValues(ContentValues values, WebSearchHistory model) {
    values.put("`keyword`", model.getKeyword());
    values.put("`engine`", model.getEngine());
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  public final void putAllValues(ContentValues values, WebSearchHistory model) {
    values.put("`id`", model.getId());
    putInsertValues(values, model);
  }

  /**
   * Binds keyword, engine and updateTime at start+1 to start+3; start 0 fits the id-less insert
   * query, while start 1 from bindInsertStatement puts them at 2 to 4 behind the id.
   */
  public final void bindInsertStatementAt(DatabaseStatement statement, WebSearchHistory model, int start) {
    statement.bindStringOrNull(1 + start, model.getKeyword());
    statement.bindStringOrNull(2 + start, model.getEngine());
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  public final void bindInsertStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1, model.getId());
    bindInsertStatementAt(statement, model, 1);
  }

  public final void bindUpdateStatement(DatabaseStatement statement, WebSearchHistory model) {
    // Positions 1 to 4 are the SET values, id included, and 5 is the WHERE id, so the same id is
    // bound at both ends.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getKeyword());
    statement.bindStringOrNull(3, model.getEngine());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(5, model.getId());
  }

  public final void bindDeleteStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1, model.getId());
  }

  /**
   * Columns are looked up by name, so a cursor with a subset of columns works; the OrDefault
   * getters yield 0 or null for an absent or NULL column.
   */
  public final void fillFromCursor(FlowCursor cursor, WebSearchHistory model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("keyword"));
    model.setEngine(cursor.getStringOrDefault("engine"));
    // Checked explicitly because a missing column has index -1; that case or a NULL value passes
    // null to the converter rather than reading a long.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  public final boolean existsInDb(WebSearchHistory model, DatabaseWrapper wrapper) {
    // An id of 0 or less marks an unsaved model and returns false without querying; a positive id
    // is confirmed by counting rows that match the id clause.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebSearchHistory.class).where(getPrimaryClause(model)).hasData(wrapper);
  }

  public final OperatorGroup getPrimaryClause(WebSearchHistory model) {
    // id is the only key column, so one equality condition identifies the row for existsInDb and
    // getPrimaryConditionClause.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idColumn.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, unlike getInsertStatementQuery; its four placeholders are bound by
    // bindInsertStatement.
    return "INSERT INTO `WebSearchHistory`(`id`,`keyword`,`engine`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // updateTime is INTEGER to hold the converter's Long; AUTOINCREMENT keeps SQLite from reusing
    // the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `WebSearchHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyword` TEXT, `engine` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebSearchHistory` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite assigns the key; filled by bindInsertStatementAt with start 0.
    return "INSERT INTO `WebSearchHistory`(`keyword`,`engine`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders, filled in order by bindUpdateStatement.
    return "UPDATE `WebSearchHistory` SET `id`=?,`keyword`=?,`engine`=?,`updateTime`=? WHERE `id`=?";
  }
}
