/*
 * Maps WebHistory objects to the `WebHistory` SQLite table for DBFlow. The static Property fields
 * name the five columns for building queries. The adapter overrides bind a model's fields into
 * ContentValues or prepared statements, read them back from a cursor, and return the table's SQL,
 * each by delegating to a final helper further down. The addTime Date is turned into a Long and
 * back by the DateConverter taken in the constructor, which the addTime property also borrows
 * through the registered adapter instance.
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

public final class WebHistory_Table extends ModelAdapter<WebHistory> {
  /**
   * Primary Key
   */
  public static final Property<Integer> idColumn = new Property<>(WebHistory.class, "id");

  public static final Property<String> siteUrlColumn = new Property<>(WebHistory.class, "siteUrl");

  public static final Property<String> siteNameColumn = new Property<>(WebHistory.class, "siteName");

  public static final Property<String> siteIconColumn = new Property<>(WebHistory.class, "siteIcon");

  /**
   * Resolves its converter lazily: the getter asks FlowManager for the adapter instance registered
   * for the model class and reuses that instance's dateConverter, so it works only once this
   * adapter has been constructed.
   */
  public static final TypeConvertedProperty<Long, Date> addTimeColumn = new TypeConvertedProperty<>(WebHistory.class, "addTime", true,
          new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((WebHistory_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
    }
  });

  /**
   * Order matches the column order of the creation query and the compiled insert query.
   */
  public static final IProperty[] allColumns = {idColumn,siteUrlColumn,siteNameColumn,siteIconColumn,addTimeColumn};

  @Override
  public void bindToContentValues(ContentValues values, WebHistory model) {
    putAllValues(values, model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, WebHistory model) {
    bindDeleteStatement(statement, model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, WebHistory model, int start) {
    bindInsertStatementAt(statement, model, start);
  }

  @Override
  public void bindToInsertValues(ContentValues values, WebHistory model) {
    putInsertValues(values, model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, WebHistory model) {
    bindInsertStatement(statement, model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, WebHistory model) {
    bindUpdateStatement(statement, model);
  }

  @Override
  public boolean exists(WebHistory model, DatabaseWrapper wrapper) {
    return existsInDb(model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(WebHistory model) {
    return readAutoIncrementId(model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(WebHistory model) {
    return getPrimaryClause(model);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, WebHistory model) {
    fillFromCursor(cursor, model);
  }

  @Override
  public WebHistory newInstance() {
    return createModel();
  }

  @Override
  public void updateAutoIncrement(WebHistory model, Number id) {
    setAutoIncrementId(model, id);
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare names are backtick-quoted first, so both siteUrl and `siteUrl` reach the same case; any
    // name not listed falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idColumn;
      }
      case "`siteUrl`": {
        return siteUrlColumn;
      }
      case "`siteName`": {
        return siteNameColumn;
      }
      case "`siteIcon`": {
        return siteIconColumn;
      }
      case "`addTime`": {
        return addTimeColumn;
      }
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  /**
   * Used by every addTime binding and read below, and by addTimeColumn; it is set once in the
   * constructor.
   */
  private final DateConverter dateConverter;

  public WebHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter typeConverter;
    // Takes whatever converter the holder registered for Date; the cast throws ClassCastException
    // if that converter is not a DateConverter.
    typeConverter = holder.getTypeConverterForClass(Date.class);
    dateConverter = (DateConverter) typeConverter;
  }

  @Override
  public final Class<WebHistory> getModelClass() {
    return WebHistory.class;
  }

  public final WebHistory createModel() {
    return new WebHistory();
  }

  public final void setAutoIncrementId(WebHistory model, Number id) {
    // Receives the row id SQLite assigned after an insert and narrows it with intValue to fit the
    // int field.
    model.setId(id.intValue());
  }

  public final Number readAutoIncrementId(WebHistory model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<WebHistory> createSingleModelSaver() {
    // The saver for a table with an AUTOINCREMENT key, working with the id-less insert query and
    // updateAutoIncrement so a new row takes the id SQLite assigns.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final String getTableName() {
    return "`WebHistory`";
  }

  /**
   * Writes every column except id, so a ContentValues insert lets SQLite pick the key; addTime
   * becomes the converter's Long, and a null date is stored as NULL instead of being converted.
   */
  public final void putInsertValues(ContentValues values, WebHistory model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  public final void putAllValues(ContentValues values, WebHistory model) {
    values.put("`id`", model.getId());
    putInsertValues(values, model);
  }

  /**
   * Binds the four non-key columns at start+1 to start+4. With start 0 they fill the id-less
   * insert query; with start 1, as bindInsertStatement passes, siteUrl lands at 2 and addTime at
   * 5, after the id.
   */
  public final void bindInsertStatementAt(DatabaseStatement statement, WebHistory model, int start) {
    statement.bindStringOrNull(1 + start, model.getSiteUrl());
    statement.bindStringOrNull(2 + start, model.getSiteName());
    statement.bindStringOrNull(3 + start, model.getSiteIcon());
    statement.bindNumberOrNull(4 + start, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  public final void bindInsertStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1, model.getId());
    bindInsertStatementAt(statement, model, 1);
  }

  public final void bindUpdateStatement(DatabaseStatement statement, WebHistory model) {
    // Positions follow the update query: 1 to 5 are the SET values, id included, and 6 is the
    // WHERE id, so the model's id is bound twice and the row is rewritten under the same key.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getSiteUrl());
    statement.bindStringOrNull(3, model.getSiteName());
    statement.bindStringOrNull(4, model.getSiteIcon());
    statement.bindNumberOrNull(5, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    statement.bindLong(6, model.getId());
  }

  public final void bindDeleteStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1, model.getId());
  }

  /**
   * Reads by column name, so a cursor that selects only some columns still works; the OrDefault
   * getters give 0 or null when a column is absent or NULL.
   */
  public final void fillFromCursor(FlowCursor cursor, WebHistory model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    // getColumnIndex gives -1 for a missing column, so addTime is checked by hand; a missing or
    // NULL value hands null to the converter instead of reading a long.
    int index_addTime = cursor.getColumnIndex("addTime");
    if (index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.setAddTime(dateConverter.getModelValue(cursor.getLong(index_addTime)));
    } else {
      model.setAddTime(dateConverter.getModelValue(null));
    }
  }

  public final boolean existsInDb(WebHistory model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never inserted, so the && short-circuits to false
    // without running the count query; otherwise it checks whether any row matches the id clause.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebHistory.class).where(getPrimaryClause(model)).hasData(wrapper);
  }

  public final OperatorGroup getPrimaryClause(WebHistory model) {
    // The key is id alone, so the clause is a single id equality, used by existsInDb and returned
    // from getPrimaryConditionClause.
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
    // Unlike getInsertStatementQuery this lists id, and its five placeholders match
    // bindInsertStatement.
    return "INSERT INTO `WebHistory`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // addTime is INTEGER because the converter stores dates as Long; AUTOINCREMENT stops SQLite
    // from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `WebHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebHistory` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite assigns it; bindInsertStatementAt fills it with start 0.
    return "INSERT INTO `WebHistory`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Its six placeholders are filled by bindUpdateStatement.
    return "UPDATE `WebHistory` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }
}
