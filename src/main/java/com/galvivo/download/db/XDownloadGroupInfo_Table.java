/*
 * Maps XDownloadGroupInfo to the SQLite table of the same name for DBFlow. Each column has a
 * Property that is used to build queries and to look columns up by name. Writes go through the
 * bind methods, which copy model fields into ContentValues or into numbered statement parameters
 * in the exact column order of the matching SQL string. loadFromCursor copies a row back into a
 * model. SQLite assigns the auto-increment id because plain inserts leave it out,
 * updateAutoIncrement writes it back, and it is the only key used by update, delete and exists.
 */
package com.galvivo.download.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class XDownloadGroupInfo_Table extends ModelAdapter<XDownloadGroupInfo> {
  
  /**
   * Typed column handles for building queries; each names its column exactly as the creation query
   * does.
   */
  public static final Property<Integer> idColumn = new Property<>(XDownloadGroupInfo.class, "id");
  
  public static final Property<String> nameColumn = new Property<>(XDownloadGroupInfo.class, "name");
  
  public static final Property<String> groupIdColumn = new Property<>(XDownloadGroupInfo.class, "groupId");
  
  public static final Property<String> desColumn = new Property<>(XDownloadGroupInfo.class, "des");
  
  public static final Property<Integer> typeColumn = new Property<>(XDownloadGroupInfo.class, "type");
  
  public static final Property<Integer> statusColumn = new Property<>(XDownloadGroupInfo.class, "status");
  
  public static final Property<Integer> taskSizeColumn = new Property<>(XDownloadGroupInfo.class, "taskSize");
  
  public static final Property<Integer> taskCompleteColumn = new Property<>(XDownloadGroupInfo.class, "taskComplete");
  
  public static final Property<String> coverColumn = new Property<>(XDownloadGroupInfo.class, "cover");
  
  public static final Property<String> savePathColumn = new Property<>(XDownloadGroupInfo.class, "savePath");
  
  public static final Property<String> parentIdColumn = new Property<>(XDownloadGroupInfo.class, "parentId");
  
  public static final Property<Long> updTimeColumn = new Property<>(XDownloadGroupInfo.class, "updTime");
  
  /**
   * Lists the columns in table order with id first, and is what getAllColumnProperties returns.
   */
  public static final IProperty[] allColumns = new IProperty[]{idColumn, nameColumn, groupIdColumn, desColumn, typeColumn, statusColumn, taskSizeColumn, taskCompleteColumn, coverColumn, savePathColumn, parentIdColumn, updTimeColumn};
  
  @Override
  public final Class<XDownloadGroupInfo> getModelClass() {
    return XDownloadGroupInfo.class;
  }
  
  @Override
  public final String getTableName() {
    return "`XDownloadGroupInfo`";
  }
  
  @Override
  public final String getAutoIncrementingColumnName() {
    // Tells DBFlow which column SQLite fills on insert, so the new row id can be copied back into
    // the model.
    return "id";
  }
  
  @Override
  public final XDownloadGroupInfo newInstance() {
    return new XDownloadGroupInfo();
  }
  
  @Override
  public final Property getProperty(String name) {
    // Quoting first lets a caller pass either name or `name` and reach the same case; the match is
    // case sensitive, so Name falls through to the default and throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`":
        return idColumn;
      case "`name`":
        return nameColumn;
      case "`groupId`":
        return groupIdColumn;
      case "`des`":
        return desColumn;
      case "`type`":
        return typeColumn;
      case "`status`":
        return statusColumn;
      case "`taskSize`":
        return taskSizeColumn;
      case "`taskComplete`":
        return taskCompleteColumn;
      case "`cover`":
        return coverColumn;
      case "`savePath`":
        return savePathColumn;
      case "`parentId`":
        return parentIdColumn;
      case "`updTime`":
        return updTimeColumn;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
  
  @Override
  public final void updateAutoIncrement(XDownloadGroupInfo model, Number id) {
    // Receives the row id that SQLite produced for the insert and narrows it with intValue,
    // because the model stores an int.
    model.setId(id.intValue());
  }
  
  @Override
  public final Number getAutoIncrementingId(XDownloadGroupInfo model) {
    return model.getId();
  }
  
  @Override
  public final ModelSaver<XDownloadGroupInfo> createSingleModelSaver() {
    // Chosen because the table has an auto-increment key, which pairs with getInsertStatementQuery
    // and updateAutoIncrement.
    return new AutoIncrementModelSaver<XDownloadGroupInfo>();
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }
  
  @Override
  public final void bindToInsertValues(ContentValues values, XDownloadGroupInfo model) {
    // Insert values leave out id so that SQLite assigns a new key; a model that already holds id 5
    // is still inserted under a fresh row id.
    bindValues(values,model);
  }
  
  @Override
  public final void bindToContentValues(ContentValues values, XDownloadGroupInfo model) {
    // Full content values include id, so a write built from them targets the row with the model's
    // current key.
    bindIdValues(values,model);
  }
  
  /**
   * Puts the eleven non-key columns; each caller decides whether id is added before them.
   */
  public final void bindValues(ContentValues values, XDownloadGroupInfo model) {
    values.put("`name`", model.name);
    values.put("`groupId`", model.groupId);
    values.put("`des`", model.des);
    values.put("`type`", model.type);
    values.put("`status`", model.status);
    values.put("`taskSize`", model.taskSize);
    values.put("`taskComplete`", model.taskComplete);
    values.put("`cover`", model.cover);
    values.put("`savePath`", model.savePath);
    values.put("`parentId`", model.parentId);
    values.put("`updTime`", model.updTime);
  }
  
  /**
   * Adds id first and then the other columns, giving all twelve.
   */
  public final void bindIdValues(ContentValues values, XDownloadGroupInfo model) {
    values.put("`id`", model.getId());
    bindValues(values,model);
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, XDownloadGroupInfo model,
      int start) {
    // Parameters are offset by start: with start 0, name is parameter 1 and updTime is 11,
    // matching the insert query; with start 1, as bindToStatement passes, they shift to 2 through
    // 12 behind the id.
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.groupId);
    statement.bindStringOrNull(3 + start, model.des);
    statement.bindLong(4 + start, model.type);
    statement.bindLong(5 + start, model.status);
    statement.bindLong(6 + start, model.taskSize);
    statement.bindLong(7 + start, model.taskComplete);
    statement.bindStringOrNull(8 + start, model.cover);
    statement.bindStringOrNull(9 + start, model.savePath);
    statement.bindStringOrNull(10 + start, model.parentId);
    statement.bindLong(11 + start, model.updTime);
  }
  
  @Override
  public final void bindToStatement(DatabaseStatement statement, XDownloadGroupInfo model) {
    // Fills parameter 1 of the compiled query with id, so the remaining columns start at 2.
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement,model,1);
  }
  
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, XDownloadGroupInfo model) {
    // The update query has thirteen parameters: SET id at 1, the other columns at 2 through 12,
    // and WHERE id at 13, so the key is bound twice.
    statement.bindLong(1 , model.getId());
    statement.bindStringOrNull(2 , model.name);
    statement.bindStringOrNull(3 , model.groupId);
    statement.bindStringOrNull(4 , model.des);
    statement.bindLong(5 , model.type);
    statement.bindLong(6 , model.status);
    statement.bindLong(7 , model.taskSize);
    statement.bindLong(8 , model.taskComplete);
    statement.bindStringOrNull(9 , model.cover);
    statement.bindStringOrNull(10 , model.savePath);
    statement.bindStringOrNull(11 , model.parentId);
    statement.bindLong(12 , model.updTime);
    statement.bindLong(13 , model.getId());
  }
  
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, XDownloadGroupInfo model) {
    // The only parameter is the key in the delete query's WHERE clause.
    statement.bindLong(1 , model.getId());
  }
  
  @Override
  public final void loadFromCursor(FlowCursor cursor, XDownloadGroupInfo model) {
    // Reads each value by column name rather than position, so the cursor's column order does not
    // matter; getIntOrDefault and its siblings give a default instead of failing when a value is
    // null or the column is absent.
    model.setId(cursor.getIntOrDefault("id"));
    model.name = cursor.getStringOrDefault("name");
    model.groupId = cursor.getStringOrDefault("groupId");
    model.des = cursor.getStringOrDefault("des");
    model.type = cursor.getIntOrDefault("type");
    model.status = cursor.getIntOrDefault("status");
    model.taskSize = cursor.getIntOrDefault("taskSize");
    model.taskComplete = cursor.getIntOrDefault("taskComplete");
    model.cover = cursor.getStringOrDefault("cover");
    model.savePath = cursor.getStringOrDefault("savePath");
    model.parentId = cursor.getStringOrDefault("parentId");
    model.updTime = cursor.getLongOrDefault("updTime");
  }
  
  @Override
  public final boolean exists(XDownloadGroupInfo model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never saved, so the check returns false without
    // running a query; otherwise it counts rows matching the key.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(XDownloadGroupInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }
  
  @Override
  public final OperatorGroup getPrimaryConditionClause(XDownloadGroupInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key condition is id alone, so two models with the same groupId but different ids are
    // separate rows.
    clause.and(idColumn.eq(model.getId()));
    return clause;
  }
  
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps this from failing when the table is already there; the column list fixes
    // the order that the bind and cursor code rely on.
    return "CREATE TABLE IF NOT EXISTS `XDownloadGroupInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `groupId` TEXT, `des` TEXT, `type` INTEGER, `status` INTEGER, `taskSize` INTEGER, `taskComplete` INTEGER, `cover` TEXT, `savePath` TEXT, `parentId` TEXT, `updTime` INTEGER)";
  }
  
  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders and no id, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `XDownloadGroupInfo`(`name`,`groupId`,`des`,`type`,`status`,`taskSize`,`taskComplete`,`cover`,`savePath`,`parentId`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders with id first, filled by bindToStatement.
    return "INSERT INTO `XDownloadGroupInfo`(`id`,`name`,`groupId`,`des`,`type`,`status`,`taskSize`,`taskComplete`,`cover`,`savePath`,`parentId`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `XDownloadGroupInfo` WHERE `id`=?";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `XDownloadGroupInfo` SET `id`=?,`name`=?,`groupId`=?,`des`=?,`type`=?,`status`=?,`taskSize`=?,`taskComplete`=?,`cover`=?,`savePath`=?,`parentId`=?,`updTime`=? WHERE `id`=?";
  }
  
  /**
   * Takes the database definition this table belongs to and hands it to the base adapter.
   */
  public XDownloadGroupInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
