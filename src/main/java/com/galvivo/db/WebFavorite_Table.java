/*
 * Maps WebFavorite objects to and from the SQLite table `WebFavorite` as a DBFlow ModelAdapter.
 * Each override hands off to a public helper below it that moves the five column values between
 * the model and statements, ContentValues or a cursor. The placeholder order in every SQL string
 * must match the index order in its bind helper. The single Date column, `addTime`, goes through a
 * DateConverter taken from the holder at construction. The autoincrement `id` is the only key for
 * update, delete and existence checks.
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

public final class WebFavorite_Table extends ModelAdapter<WebFavorite> {
  public static final Property<Integer> id = new Property<Integer>(WebFavorite.class, "id");

  public static final Property<String> siteUrl = new Property<String>(WebFavorite.class, "siteUrl");

  public static final Property<String> siteName = new Property<String>(WebFavorite.class, "siteName");

  public static final Property<String> siteIcon = new Property<String>(WebFavorite.class, "siteIcon");

  /**
   * The property is static, but the converter lives on the adapter instance. The getter therefore
   * fetches the adapter registered with FlowManager for the model class and returns its
   * dateConverter, which requires this adapter to be constructed first.
   */
  public static final TypeConvertedProperty<Long, Date> addTime = new TypeConvertedProperty<Long, Date>(WebFavorite.class, "addTime",true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(
            Class<?> modelClass) {
          return ((WebFavorite_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  /**
   * Lists the columns in the same order as the CREATE TABLE statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,siteUrl,siteName,siteIcon,addTime};

  /**
   * Set once in the constructor; turns `addTime` Dates into the stored INTEGER value and back.
   */
  private final DateConverter dateConverter;

  @Override
  public final Class<WebFavorite> getModelClass() {
    return WebFavorite.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return  ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`WebFavorite`";
  }

  @Override
  public final WebFavorite newInstance() {
    return createRecord();
  }

  public final WebFavorite createRecord() {
    return new WebFavorite();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(WebFavorite record) {
    return getFavoriteId(record);
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so "siteUrl" and "`siteUrl`" both match. Any
    // other name throws IllegalArgumentException.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`siteUrl`": {
        return siteUrl;
      }
      case "`siteName`": {
        return siteName;
      }
      case "`siteIcon`": {
        return siteIcon;
      }
      case "`addTime`": {
        return addTime;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(WebFavorite record, Number id) {
    setAutoIncrementValue(record, id);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WebFavorite record) {
    // Includes `id`, whereas bindToInsertValues leaves it out for the database to assign.
    putAllValues(contentValues, record);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, WebFavorite record) {
    putColumnValues(contentValues, record);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, WebFavorite record) {
    bindInsertValues(databaseStatement, record);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, WebFavorite record,
      int start) {
    // With start 0 the four non-id values fill placeholders 1 to 4 of getInsertStatementQuery.
    bindValuesAt(databaseStatement, record, start);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, WebFavorite record) {
    bindUpdateValues(databaseStatement, record);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, WebFavorite record) {
    bindDeleteValues(databaseStatement, record);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebFavorite record) {
    readCursorValues(cursor, record);
  }

  @Override
  public final ModelSaver<WebFavorite> createSingleModelSaver() {
    // After an insert, this saver writes the new row id back into the record through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<WebFavorite>();
  }

  @Override
  public final boolean exists(WebFavorite record, DatabaseWrapper databaseWrapper) {
    return recordExists(record, databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebFavorite record) {
    return buildIdCondition(record);
  }

  @Override
  public final String getCreationQuery() {
    // `addTime` is INTEGER because dates are stored through dateConverter.
    return "CREATE TABLE IF NOT EXISTS `WebFavorite`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `id` so SQLite assigns the next autoincrement key.
    return "INSERT INTO `WebFavorite`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Writes the caller's id explicitly; bindInsertValues fills all five placeholders.
    return "INSERT INTO `WebFavorite`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: `id` plus four SET columns, then the WHERE key at 6.
    return "UPDATE `WebFavorite` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebFavorite` WHERE `id`=?";
  }

  public WebFavorite_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  public final void setAutoIncrementValue(WebFavorite record, Number value) {
    // intValue narrows the Number passed back after insert to the int id field.
    record.setId(value.intValue());
  }

  public final Number getFavoriteId(WebFavorite record) {
    return record.getId();
  }

  public final void putColumnValues(ContentValues values, WebFavorite record) {
    values.put("`siteUrl`", record.getSiteUrl());
    values.put("`siteName`", record.getSiteName());
    values.put("`siteIcon`", record.getSiteIcon());
    // A null Date goes in as SQL NULL instead of reaching the converter.
    values.put("`addTime`", record.getAddTime() != null ? dateConverter.getDBValue(record.getAddTime()) : null);
  }

  public final void putAllValues(ContentValues values, WebFavorite record) {
    values.put("`id`", record.getId());
    putColumnValues(values, record);
  }

  /**
   * Index is column position plus startIndex. With startIndex 1, siteUrl lands at 2 and addTime at
   * 5, right after `id` at 1.
   */
  public final void bindValuesAt(DatabaseStatement statement, WebFavorite record, int startIndex) {
    
    statement.bindStringOrNull(1 + startIndex, record.getSiteUrl());
    statement.bindStringOrNull(2 + startIndex, record.getSiteName());
    statement.bindStringOrNull(3 + startIndex, record.getSiteIcon());
    statement.bindNumberOrNull(4 + startIndex, (record.getAddTime() != null ? dateConverter.getDBValue(record.getAddTime()) : null));
  }

  public final void bindInsertValues(DatabaseStatement statement, WebFavorite record) {
    // Binds `id` at 1 and shifts the rest by one to fit getCompiledStatementQuery.
    statement.bindLong(1, record.getId());
    bindValuesAt(statement, record, 1);
  }

  public final void bindUpdateValues(DatabaseStatement statement, WebFavorite record) {
    statement.bindLong(1, record.getId());
    statement.bindStringOrNull(2, record.getSiteUrl());
    statement.bindStringOrNull(3, record.getSiteName());
    statement.bindStringOrNull(4, record.getSiteIcon());
    statement.bindNumberOrNull(5, (record.getAddTime() != null ? dateConverter.getDBValue(record.getAddTime()) : null));
    // The WHERE key receives the same id already bound at 1, so only that row changes.
    statement.bindLong(6, record.getId());
  }

  public final void bindDeleteValues(DatabaseStatement statement, WebFavorite record) {
    statement.bindLong(1, record.getId());
  }

  public final void readCursorValues(FlowCursor cursor, WebFavorite record) {
    // The OrDefault readers look columns up by name and fall back to a default when a column is
    // absent or NULL.
    record.setId(cursor.getIntOrDefault("id"));
    record.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    record.setSiteName(cursor.getStringOrDefault("siteName"));
    record.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    // Reads `addTime` by hand: the long is taken only when the column exists and is not NULL;
    // otherwise the converter receives null.
    int index_AddTime = cursor.getColumnIndex("addTime");
    if (index_AddTime != -1 && !cursor.isNull(index_AddTime)) {
      record.setAddTime(dateConverter.getModelValue(cursor.getLong(index_AddTime)));
    } else {
      record.setAddTime(dateConverter.getModelValue(null));
    }
  }

  public final boolean recordExists(WebFavorite record, DatabaseWrapper databaseWrapper) {
    // An id of 0 or less short-circuits to false with no query; otherwise a count on `id` decides.
    return record.getId() > 0 && SQLite.selectCountOf()
        .from(WebFavorite.class).where(buildIdCondition(record))
        .hasData(databaseWrapper);
  }

  public final OperatorGroup buildIdCondition(WebFavorite record) {
    // One-term AND group on `id`, shared by exists and getPrimaryConditionClause.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(record.getId()));
    return clause;
  }
}
