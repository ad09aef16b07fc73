/*
 * Maps VideoRecord objects to and from the SQLite table `VideoRecord` as a DBFlow ModelAdapter.
 * Static Property objects name each column for queries, and fixed SQL strings create the table and
 * insert, update or delete rows. The bind and read methods move field values between a record and
 * statements, ContentValues or a cursor. Every override delegates to a public helper further down,
 * so those helpers hold the logic. The placeholder order in each SQL string and the index order in
 * its bind method must agree column for column. The auto-increment `id` is set after insert and is
 * the only key used for update, delete and existence checks.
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

public final class VideoRecord_Table extends ModelAdapter<VideoRecord> {
  /**
   * Column handle for the primary key; buildIdCondition compares against it, and it is the first
   * entry of ALL_COLUMN_PROPERTIES.
   */
  public static final Property<Integer> id = new Property<Integer>(VideoRecord.class, "id");

  public static final Property<Integer> currTime = new Property<Integer>(VideoRecord.class, "currTime");

  public static final Property<Integer> totalTime = new Property<Integer>(VideoRecord.class, "totalTime");

  /**
   * The Date field is stored as an INTEGER column, so this property needs a converter. Because the
   * property is static and the converter is an instance field, the getter looks up the adapter
   * instance registered with FlowManager for the model class and takes its dateConverter. That
   * lookup only works once this adapter has been constructed and registered.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoRecord.class, "updateTime",true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(
            Class<?> modelClass) {
          return ((VideoRecord_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> videoId = new Property<String>(VideoRecord.class, "videoId");

  public static final Property<Integer> videoDramaId = new Property<Integer>(VideoRecord.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<String>(VideoRecord.class, "videoUrl");

  public static final Property<String> videoName = new Property<String>(VideoRecord.class, "videoName");

  public static final Property<Integer> videoType = new Property<Integer>(VideoRecord.class, "videoType");

  public static final Property<Integer> videoSession = new Property<Integer>(VideoRecord.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<Integer>(VideoRecord.class, "videoPart");

  public static final Property<String> videoCover = new Property<String>(VideoRecord.class, "videoCover");

  public static final Property<String> videoDetail = new Property<String>(VideoRecord.class, "videoDetail");

  public static final Property<String> videoJson = new Property<String>(VideoRecord.class, "videoJson");

  public static final Property<String> videoExt = new Property<String>(VideoRecord.class, "videoExt");

  /**
   * The column is spelled `videoAcotrs` here, in the SQL strings and in putColumnValues and
   * readCursorValues. The model accessors are getVideoActors and setVideoActors, so a rename on
   * one side must be matched by hand on the other.
   */
  public static final Property<String> videoAcotrs = new Property<String>(VideoRecord.class, "videoAcotrs");

  /**
   * Lists the columns in the same order as the CREATE TABLE statement, with `id` first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,currTime,totalTime,updateTime,videoId,videoDramaId,videoUrl,videoName,videoType,videoSession,videoPart,videoCover,videoDetail,videoJson,videoExt,videoAcotrs};

  /**
   * Converts between Date and the INTEGER value stored in `updateTime`. It is set once in the
   * constructor and shared by the static updateTime property and every bind and read path.
   */
  private final DateConverter dateConverter;

  @Override
  public final Class<VideoRecord> getModelClass() {
    return VideoRecord.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return  ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`VideoRecord`";
  }

  @Override
  public final VideoRecord newInstance() {
    return createRecord();
  }

  public final VideoRecord createRecord() {
    return new VideoRecord();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(VideoRecord record) {
    // Reads the current key through getRecordId; a record that has not been inserted yet still
    // holds 0.
    return getRecordId(record);
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "videoId" and "`videoId`" reach the
    // `videoId` case. Every case label is therefore written quoted.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`currTime`": {
        return currTime;
      }
      case "`totalTime`": {
        return totalTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`videoId`": {
        return videoId;
      }
      case "`videoDramaId`": {
        return videoDramaId;
      }
      case "`videoUrl`": {
        return videoUrl;
      }
      case "`videoName`": {
        return videoName;
      }
      case "`videoType`": {
        return videoType;
      }
      case "`videoSession`": {
        return videoSession;
      }
      case "`videoPart`": {
        return videoPart;
      }
      case "`videoCover`": {
        return videoCover;
      }
      case "`videoDetail`": {
        return videoDetail;
      }
      case "`videoJson`": {
        return videoJson;
      }
      case "`videoExt`": {
        return videoExt;
      }
      case "`videoAcotrs`": {
        return videoAcotrs;
      }
      // Any name that is not one of the 16 columns, including a column from another table, ends up
      // here.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(VideoRecord record, Number id) {
    setAutoIncrementValue(record, id);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, VideoRecord record) {
    // Includes `id` via putAllValues, unlike bindToInsertValues, which leaves `id` out so the
    // database can assign it.
    putAllValues(contentValues, record);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, VideoRecord record) {
    putColumnValues(contentValues, record);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, VideoRecord record) {
    // Fills all 16 placeholders of getCompiledStatementQuery, with `id` at index 1.
    bindInsertValues(databaseStatement, record);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, VideoRecord record,
      int start) {
    // Fills the 15 non-id placeholders starting after start. With start 0 they land at 1 to 15,
    // which matches getInsertStatementQuery.
    bindValuesAt(databaseStatement, record, start);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, VideoRecord record) {
    bindUpdateValues(databaseStatement, record);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, VideoRecord record) {
    bindDeleteValues(databaseStatement, record);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoRecord record) {
    readCursorValues(cursor, record);
  }

  @Override
  public final ModelSaver<VideoRecord> createSingleModelSaver() {
    // Uses a saver for auto-increment tables, which writes the new row id back into the record
    // through updateAutoIncrement after an insert.
    return new AutoIncrementModelSaver<VideoRecord>();
  }

  @Override
  public final boolean exists(VideoRecord record, DatabaseWrapper databaseWrapper) {
    return recordExists(record, databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoRecord record) {
    return buildIdCondition(record);
  }

  @Override
  public final String getCreationQuery() {
    // `id` is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing keys. `updateTime`
    // is INTEGER because dateConverter stores dates as numbers.
    return "CREATE TABLE IF NOT EXISTS `VideoRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits `id`, so the row gets a fresh autoincrement key. Its 15 placeholders are bound by
    // bindValuesAt with start 0.
    return "INSERT INTO `VideoRecord`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists `id` explicitly, so the caller's current id is written. Its 16 placeholders are bound
    // by bindInsertValues.
    return "INSERT INTO `VideoRecord`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 17 placeholders: 16 SET values in column order, including `id` itself, and the WHERE key
    // at 17. bindUpdateValues binds the same id to both index 1 and index 17.
    return "UPDATE `VideoRecord` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoRecord` WHERE `id`=?";
  }

  public VideoRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Looks up the converter registered for Date in the database holder and casts it to
    // DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  public final void setAutoIncrementValue(VideoRecord record, Number value) {
    // intValue narrows the Number handed back after insert to fit the int id field.
    record.setId(value.intValue());
  }

  public final Number getRecordId(VideoRecord record) {
    return record.getId();
  }

  public final void putColumnValues(ContentValues values, VideoRecord record) {
    values.put("`currTime`", record.getCurrTime());
    values.put("`totalTime`", record.getTotalTime());
    // A null Date is stored as SQL NULL rather than being passed to the converter.
    values.put("`updateTime`", record.getUpdateTime() != null ? dateConverter.getDBValue(record.getUpdateTime()) : null);
    values.put("`videoId`", record.getVideoId());
    values.put("`videoDramaId`", record.getVideoDramaId());
    values.put("`videoUrl`", record.getVideoUrl());
    values.put("`videoName`", record.getVideoName());
    values.put("`videoType`", record.getVideoType());
    values.put("`videoSession`", record.getVideoSession());
    values.put("`videoPart`", record.getVideoPart());
    values.put("`videoCover`", record.getVideoCover());
    values.put("`videoDetail`", record.getVideoDetail());
    values.put("`videoJson`", record.getVideoJson());
    values.put("`videoExt`", record.getVideoExt());
    values.put("`videoAcotrs`", record.getVideoActors());
  }

  public final void putAllValues(ContentValues values, VideoRecord record) {
    values.put("`id`", record.getId());
    putColumnValues(values, record);
  }

  /**
   * Each index is the column's position in the non-id list plus startIndex. With startIndex 1,
   * currTime goes to 2 and videoAcotrs to 16, right after `id` at 1.
   */
  public final void bindValuesAt(DatabaseStatement statement, VideoRecord record, int startIndex) {
    
    statement.bindLong(1 + startIndex, record.getCurrTime());
    statement.bindLong(2 + startIndex, record.getTotalTime());
    // bindNumberOrNull binds NULL when the date is absent; a present date is first converted to
    // its stored number.
    statement.bindNumberOrNull(3 + startIndex, (record.getUpdateTime() != null ? dateConverter.getDBValue(record.getUpdateTime()) : null));
    statement.bindStringOrNull(4 + startIndex, record.getVideoId());
    statement.bindLong(5 + startIndex, record.getVideoDramaId());
    statement.bindStringOrNull(6 + startIndex, record.getVideoUrl());
    statement.bindStringOrNull(7 + startIndex, record.getVideoName());
    statement.bindLong(8 + startIndex, record.getVideoType());
    statement.bindLong(9 + startIndex, record.getVideoSession());
    statement.bindLong(10 + startIndex, record.getVideoPart());
    statement.bindStringOrNull(11 + startIndex, record.getVideoCover());
    statement.bindStringOrNull(12 + startIndex, record.getVideoDetail());
    statement.bindStringOrNull(13 + startIndex, record.getVideoJson());
    statement.bindStringOrNull(14 + startIndex, record.getVideoExt());
    statement.bindStringOrNull(15 + startIndex, record.getVideoActors());
  }

  public final void bindInsertValues(DatabaseStatement statement, VideoRecord record) {
    // Binds `id` at 1, then shifts the other 15 columns by 1 to match getCompiledStatementQuery.
    statement.bindLong(1, record.getId());
    bindValuesAt(statement, record, 1);
  }

  public final void bindUpdateValues(DatabaseStatement statement, VideoRecord record) {
    // The order must follow getUpdateStatementQuery's SET list exactly; index 1 overwrites `id`
    // with the value it already has.
    statement.bindLong(1, record.getId());
    statement.bindLong(2, record.getCurrTime());
    statement.bindLong(3, record.getTotalTime());
    statement.bindNumberOrNull(4, (record.getUpdateTime() != null ? dateConverter.getDBValue(record.getUpdateTime()) : null));
    statement.bindStringOrNull(5, record.getVideoId());
    statement.bindLong(6, record.getVideoDramaId());
    statement.bindStringOrNull(7, record.getVideoUrl());
    statement.bindStringOrNull(8, record.getVideoName());
    statement.bindLong(9, record.getVideoType());
    statement.bindLong(10, record.getVideoSession());
    statement.bindLong(11, record.getVideoPart());
    statement.bindStringOrNull(12, record.getVideoCover());
    statement.bindStringOrNull(13, record.getVideoDetail());
    statement.bindStringOrNull(14, record.getVideoJson());
    statement.bindStringOrNull(15, record.getVideoExt());
    statement.bindStringOrNull(16, record.getVideoActors());
    // This is the WHERE `id`=? key, so only the row whose id equals the record's id is updated.
    statement.bindLong(17, record.getId());
  }

  public final void bindDeleteValues(DatabaseStatement statement, VideoRecord record) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, record.getId());
  }

  public final void readCursorValues(FlowCursor cursor, VideoRecord record) {
    // The OrDefault readers look columns up by name and fall back to a default when a column is
    // missing from the cursor or holds NULL. A partial projection therefore still loads without
    // failing.
    record.setId(cursor.getIntOrDefault("id"));
    record.setCurrTime(cursor.getIntOrDefault("currTime"));
    record.setTotalTime(cursor.getIntOrDefault("totalTime"));
    // Unlike the other columns, updateTime is read by hand. The long is read only when the column
    // exists (index not -1) and is not NULL; otherwise the converter is handed null.
    int index_UpdateTime = cursor.getColumnIndex("updateTime");
    if (index_UpdateTime != -1 && !cursor.isNull(index_UpdateTime)) {
      record.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_UpdateTime)));
    } else {
      record.setUpdateTime(dateConverter.getModelValue(null));
    }
    record.setVideoId(cursor.getStringOrDefault("videoId"));
    record.setVideoDramaId(cursor.getIntOrDefault("videoDramaId"));
    record.setVideoUrl(cursor.getStringOrDefault("videoUrl"));
    record.setVideoName(cursor.getStringOrDefault("videoName"));
    record.setVideoType(cursor.getIntOrDefault("videoType"));
    record.setVideoSession(cursor.getIntOrDefault("videoSession"));
    record.setVideoPart(cursor.getIntOrDefault("videoPart"));
    record.setVideoCover(cursor.getStringOrDefault("videoCover"));
    record.setVideoDetail(cursor.getStringOrDefault("videoDetail"));
    record.setVideoJson(cursor.getStringOrDefault("videoJson"));
    record.setVideoExt(cursor.getStringOrDefault("videoExt"));
    record.setVideoActors(cursor.getStringOrDefault("videoAcotrs"));
  }

  public final boolean recordExists(VideoRecord record, DatabaseWrapper databaseWrapper) {
    // A record whose id is 0 or negative counts as new without touching the database. Otherwise a
    // count query keyed on id decides whether the row exists.
    return record.getId() > 0 && SQLite.selectCountOf()
        .from(VideoRecord.class).where(buildIdCondition(record))
        .hasData(databaseWrapper);
  }

  public final OperatorGroup buildIdCondition(VideoRecord record) {
    // Builds a one-term AND group, `id` = record id, shared by exists and
    // getPrimaryConditionClause.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(record.getId()));
    return clause;
  }
}
