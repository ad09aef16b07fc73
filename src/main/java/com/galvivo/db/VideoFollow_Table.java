/*
 * Converts VideoFollow objects to rows of one SQLite table and back, for DBFlow's model layer.
 * Writes take one of two routes: ContentValues built by putAllColumnValues, or prepared statements
 * bound by position against the query strings at the end of the class. Reads fill a model column
 * by column in readFromCursor. The id column is assigned by SQLite, so one INSERT form leaves it
 * out and the saver writes the new id back through updateAutoIncrement. The follow time is stored
 * as a number through a single DateConverter, taken from the holder when the adapter is built and
 * shared by every read and write.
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

/**
 * Adapter that maps VideoFollow to the `VideoFollow` table. The column order is the same in
 * ALL_COLUMN_PROPERTIES, the creation query, the two INSERT queries, the UPDATE query and the bind
 * methods, so a column added or moved in one place must change in all of them. The columns keep
 * the watch-record names; VideoFollow's fields go in as VideoFollowService.saveFollow fills them:
 * viewCount currTime, episodeCount totalTime, followTime updateTime, coverUrl videoId, progress
 * videoDramaId, author videoUrl, description videoName, duration videoType, watched videoSession,
 * total videoPart, url videoCover, imageUrl videoDetail, userId videoJson, category videoExt, title
 * videoAcotrs, name remark, followed isEnd.
 */
public final class VideoFollow_Table extends ModelAdapter<VideoFollow> {

  /**
   * Primary Key
   */
  public static final Property<Integer> ID = new Property<Integer>(VideoFollow.class, "id");

  public static final Property<Integer> CURR_TIME = new Property<Integer>(VideoFollow.class, "currTime");

  public static final Property<Integer> TOTAL_TIME = new Property<Integer>(VideoFollow.class, "totalTime");

  /**
   * Declared as Long in the database and Date in the model, so queries built on this property
   * compare against the converted number, not the Date.
   */
  public static final TypeConvertedProperty<Long, Date> UPDATE_TIME = new TypeConvertedProperty<Long, Date>(VideoFollow.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        // Resolved when a query needs it, not when the class loads. It fetches the adapter
        // FlowManager has registered for the model class and casts it to this class, so it only
        // works once FlowManager is set up with this adapter.
        return ((VideoFollow_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      }
    });

  public static final Property<String> VIDEO_ID = new Property<String>(VideoFollow.class, "videoId");

  public static final Property<Integer> VIDEO_DRAMA_ID = new Property<Integer>(VideoFollow.class, "videoDramaId");

  public static final Property<String> VIDEO_URL = new Property<String>(VideoFollow.class, "videoUrl");

  public static final Property<String> VIDEO_NAME = new Property<String>(VideoFollow.class, "videoName");

  public static final Property<Integer> VIDEO_TYPE = new Property<Integer>(VideoFollow.class, "videoType");

  public static final Property<Integer> VIDEO_SESSION = new Property<Integer>(VideoFollow.class, "videoSession");

  public static final Property<Integer> VIDEO_PART = new Property<Integer>(VideoFollow.class, "videoPart");

  public static final Property<String> VIDEO_COVER = new Property<String>(VideoFollow.class, "videoCover");

  public static final Property<String> VIDEO_DETAIL = new Property<String>(VideoFollow.class, "videoDetail");

  public static final Property<String> VIDEO_JSON = new Property<String>(VideoFollow.class, "videoJson");

  public static final Property<String> VIDEO_EXT = new Property<String>(VideoFollow.class, "videoExt");

  /**
   * The stored column name is `videoAcotrs`, spelled that way in every query string and cursor
   * read here; only the Java name uses VIDEO_ACTORS.
   */
  public static final Property<String> VIDEO_ACTORS = new Property<String>(VideoFollow.class, "videoAcotrs");

  public static final Property<String> REMARK = new Property<String>(VideoFollow.class, "remark");

  /**
   * Boolean in Java, but stored as INTEGER 1 or 0 by every write path below.
   */
  public static final Property<Boolean> IS_END = new Property<Boolean>(VideoFollow.class, "isEnd");

  /**
   * Listed in the same order as the columns of the creation query, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, CURR_TIME, TOTAL_TIME, UPDATE_TIME,
          VIDEO_ID, VIDEO_DRAMA_ID, VIDEO_URL, VIDEO_NAME, VIDEO_TYPE, VIDEO_SESSION, VIDEO_PART, VIDEO_COVER, VIDEO_DETAIL,
          VIDEO_JSON, VIDEO_EXT, VIDEO_ACTORS, REMARK, IS_END};

  /**
   * Shared by the UPDATE_TIME property, both value builders, all three statement binders and the
   * cursor read.
   */
  private final DateConverter dateConverter;

  public VideoFollow_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the converter the holder has registered for Date is a DateConverter; any
    // other type would throw ClassCastException here, when the adapter is built.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<VideoFollow> getModelClass() {
    return VideoFollow.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoFollow`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks to a bare name, so both "id" and "`id`" reach the first case. The names
    // matched are the stored column names, not the VideoFollow getter names.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return ID;
      }
      case "`currTime`": {
        return CURR_TIME;
      }
      case "`totalTime`": {
        return TOTAL_TIME;
      }
      case "`updateTime`": {
        return UPDATE_TIME;
      }
      case "`videoId`": {
        return VIDEO_ID;
      }
      case "`videoDramaId`": {
        return VIDEO_DRAMA_ID;
      }
      case "`videoUrl`": {
        return VIDEO_URL;
      }
      case "`videoName`": {
        return VIDEO_NAME;
      }
      case "`videoType`": {
        return VIDEO_TYPE;
      }
      case "`videoSession`": {
        return VIDEO_SESSION;
      }
      case "`videoPart`": {
        return VIDEO_PART;
      }
      case "`videoCover`": {
        return VIDEO_COVER;
      }
      case "`videoDetail`": {
        return VIDEO_DETAIL;
      }
      case "`videoJson`": {
        return VIDEO_JSON;
      }
      case "`videoExt`": {
        return VIDEO_EXT;
      }
      case "`videoAcotrs`": {
        return VIDEO_ACTORS;
      }
      case "`remark`": {
        return REMARK;
      }
      case "`isEnd`": {
        return IS_END;
      }
      default:
        // Any name not among the eighteen columns ends up here, including "videoActors", because
        // the case list uses the stored spelling.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }
  }

  @Override
  public final void updateAutoIncrement(VideoFollow model, Number id) {
    // The generated id arrives as a Number and is narrowed to int to fit the model's id.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(VideoFollow model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<VideoFollow> createSingleModelSaver() {
    // The saver works with updateAutoIncrement and getAutoIncrementingId above, so a new row gets
    // its id from SQLite and that id is copied back into the model.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VideoFollow model, int start) {
    // start is the number of placeholders bound before the data columns. The id-less INSERT passes
    // 0, so currTime lands on ?1.
    bindAllFromIndex(statement, model, start);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, VideoFollow model) {
    // Binds the full INSERT, id included, so the row keeps the model's current id.
    bindInsertStatement(statement, model);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VideoFollow model) {
    bindUpdateStatement(statement, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VideoFollow model) {
    bindDeleteStatement(statement, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoFollow model) {
    // Leaves id out so that SQLite picks it.
    putAllColumnValues(values, model);
  }

  @Override
  public final void bindToContentValues(ContentValues values, VideoFollow model) {
    // Carries the existing id, for writes where the row must keep it.
    putAllValuesWithId(values, model);
  }

  private final void putAllColumnValues(ContentValues values, VideoFollow model) {

    values.put("`currTime`", model.getViewCount());

    values.put("`totalTime`", model.getEpisodeCount());

    // A missing follow time is written as SQL NULL, and the converter is never called with null.
    values.put("`updateTime`", model.getFollowTime() != null ? dateConverter.getDBValue(model.getFollowTime()) : null);

    values.put("`videoId`", model.getCoverUrl());

    values.put("`videoDramaId`", model.getProgress());

    values.put("`videoUrl`", model.getAuthor());

    values.put("`videoName`", model.getDescription());

    values.put("`videoType`", model.getDuration());

    values.put("`videoSession`", model.getWatched());

    values.put("`videoPart`", model.getTotal());

    values.put("`videoCover`", model.getUrl());

    values.put("`videoDetail`", model.getImageUrl());

    values.put("`videoJson`", model.getUserId());

    values.put("`videoExt`", model.getCategory());

    values.put("`videoAcotrs`", model.getTitle());

    values.put("`remark`", model.getName());

    // The boolean becomes 1 or 0 to match the INTEGER column.
    values.put("`isEnd`", model.getFollowed() ? 1 : 0);
  }

  private final void putAllValuesWithId(ContentValues values, VideoFollow model) {
    values.put("`id`", model.getId());
    putAllColumnValues(values, model);
  }

  private final void bindAllFromIndex(DatabaseStatement statement, VideoFollow model, int start) {
    // Positions are 1-based. With start 0 they run from ?1 to ?17, matching the seventeen
    // placeholders of getInsertStatementQuery. With start 1 they run from ?2 to ?18, following the
    // id at ?1 in getCompiledStatementQuery.
    statement.bindLong(1 + start, model.getViewCount());

    statement.bindLong(2 + start, model.getEpisodeCount());

    statement.bindNumberOrNull(3 + start, model.getFollowTime() != null ? dateConverter.getDBValue(model.getFollowTime()) : null);

    statement.bindStringOrNull(4 + start, model.getCoverUrl());

    statement.bindLong(5 + start, model.getProgress());

    statement.bindStringOrNull(6 + start, model.getAuthor());

    statement.bindStringOrNull(7 + start, model.getDescription());

    statement.bindLong(8 + start, model.getDuration());

    statement.bindLong(9 + start, model.getWatched());

    statement.bindLong(10 + start, model.getTotal());

    statement.bindStringOrNull(11 + start, model.getUrl());

    statement.bindStringOrNull(12 + start, model.getImageUrl());

    statement.bindStringOrNull(13 + start, model.getUserId());

    statement.bindStringOrNull(14 + start, model.getCategory());

    statement.bindStringOrNull(15 + start, model.getTitle());

    statement.bindStringOrNull(16 + start, model.getName());

    // The int 0 is widened to long, so false is bound as 0L.
    statement.bindLong(17 + start, model.getFollowed() ? 1L : 0);
  }

  /**
   * Fills all eighteen placeholders of getCompiledStatementQuery: the id first, then the seventeen
   * data columns shifted by one.
   */
  private final void bindInsertStatement(DatabaseStatement statement, VideoFollow model) {
    statement.bindLong(1, model.getId());
    bindAllFromIndex(statement, model, 1);
  }

  private final void bindUpdateStatement(DatabaseStatement statement, VideoFollow model) {
    // The UPDATE has nineteen placeholders: eighteen for SET, id included, and one for WHERE. The
    // same id goes into both, so the row's key stays the same.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getViewCount());

    statement.bindLong(3, model.getEpisodeCount());

    statement.bindNumberOrNull(4, model.getFollowTime() != null ? dateConverter.getDBValue(model.getFollowTime()) : null);

    statement.bindStringOrNull(5, model.getCoverUrl());

    statement.bindLong(6, model.getProgress());

    statement.bindStringOrNull(7, model.getAuthor());

    statement.bindStringOrNull(8, model.getDescription());

    statement.bindLong(9, model.getDuration());

    statement.bindLong(10, model.getWatched());

    statement.bindLong(11, model.getTotal());

    statement.bindStringOrNull(12, model.getUrl());

    statement.bindStringOrNull(13, model.getImageUrl());

    statement.bindStringOrNull(14, model.getUserId());

    statement.bindStringOrNull(15, model.getCategory());

    statement.bindStringOrNull(16, model.getTitle());

    statement.bindStringOrNull(17, model.getName());

    statement.bindLong(18, model.getFollowed() ? 1L : 0);
    // The WHERE id picks the row to rewrite. It must be bound last because it is the last
    // placeholder in getUpdateStatementQuery.
    statement.bindLong(19, model.getId());
  }

  private final void bindDeleteStatement(DatabaseStatement statement, VideoFollow model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(VideoFollow model, DatabaseWrapper wrapper) {
    return existsInDatabase(model, wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoFollow model) {
    readFromCursor(cursor, model);
  }

  @Override
  public final VideoFollow newInstance() {
    return createModel();
  }

  private final void readFromCursor(FlowCursor cursor, VideoFollow model) {
    // The OrDefault reads give 0 for int columns and null for string columns when the column is
    // missing from the cursor or holds NULL. This lets a partial projection still fill the model
    // without failing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setViewCount(cursor.getIntOrDefault("currTime"));
    model.setEpisodeCount(cursor.getIntOrDefault("totalTime"));
    // The date is read by index so that a missing column (-1) or a NULL value can be told apart
    // from a stored time. Both of those cases hand null to the converter.
    int index4updateTime = cursor.getColumnIndex("updateTime");
    if (index4updateTime != -1 && !cursor.isNull(index4updateTime)) {
      model.setFollowTime(dateConverter.getModelValue(cursor.getLong(index4updateTime)));
    } else {
      model.setFollowTime(dateConverter.getModelValue(null));
    }

    model.setCoverUrl(cursor.getStringOrDefault("videoId"));
    model.setProgress(cursor.getIntOrDefault("videoDramaId"));
    model.setAuthor(cursor.getStringOrDefault("videoUrl"));
    model.setDescription(cursor.getStringOrDefault("videoName"));
    model.setDuration(cursor.getIntOrDefault("videoType"));
    model.setWatched(cursor.getIntOrDefault("videoSession"));
    model.setTotal(cursor.getIntOrDefault("videoPart"));
    model.setUrl(cursor.getStringOrDefault("videoCover"));
    model.setImageUrl(cursor.getStringOrDefault("videoDetail"));
    model.setUserId(cursor.getStringOrDefault("videoJson"));
    model.setCategory(cursor.getStringOrDefault("videoExt"));
    model.setTitle(cursor.getStringOrDefault("videoAcotrs"));
    model.setName(cursor.getStringOrDefault("remark"));
    // A missing column or NULL leaves followed false, the same value a 0 in the column gives.
    int index14isEnd = cursor.getColumnIndex("isEnd");
    if (index14isEnd != -1 && !cursor.isNull(index14isEnd)) {
      model.setFollowed(cursor.getBoolean(index14isEnd));
    } else {
      model.setFollowed(false);
    }
  }

  private final boolean existsInDatabase(VideoFollow model, DatabaseWrapper wrapper) {

    // An id of 0 or below counts as never saved. For example, a fresh VideoFollow with id 0
    // returns false without any query being run.
    boolean cTime = model.getId() > 0;

    boolean conditionCheck = cTime;

    // Otherwise a COUNT query matched on the id decides, so a positive id whose row was deleted
    // also returns false.
    return conditionCheck && SQLite.selectCountOf()
      .from(VideoFollow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoFollow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is the single id column, so the clause reads `id` = model id.
    clause.and(ID.eq(model.getId()));
    return clause;
  }

  public final VideoFollow createModel() {
    return new VideoFollow();
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless, but it also leaves an existing table
    // unchanged, so columns added to this string never reach it.
    return "CREATE TABLE IF NOT EXISTS `VideoFollow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `remark` TEXT, `isEnd` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eighteen placeholders, id included. These are bound by bindInsertStatement.
    return "INSERT INTO `VideoFollow`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seventeen placeholders with no id column, so SQLite's AUTOINCREMENT supplies the key. These
    // are bound by bindAllFromIndex with start 0.
    return "INSERT INTO `VideoFollow`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Bound by bindUpdateStatement. The SET and WHERE positions must keep this exact order.
    return "UPDATE `VideoFollow` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`remark`=?,`isEnd`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single placeholder is bound with the model's id by bindDeleteStatement.
    return "DELETE FROM `VideoFollow` WHERE `id`=?";
  }
}
