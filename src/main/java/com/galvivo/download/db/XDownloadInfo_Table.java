/*
 * Maps XDownloadInfo objects to the XDownloadInfo SQLite table for DBFlow. It turns each model
 * into bound statement parameters or ContentValues, and turns cursor rows back into models. The
 * model's getFlags() value is the key in the id column. The other sixteen columns take fields
 * whose names often differ from the column names: "name" holds title, "taskId" holds coverUrl and
 * "updTime" holds createTime. The SQL strings, the bind helpers and readFromCursor share one
 * column order and one field mapping, so a column change must be made in all of them together.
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

public final class XDownloadInfo_Table extends ModelAdapter<XDownloadInfo> {
	/**
	 * 唯一标示符
	 */
	public static final Property<Integer> id = new Property(XDownloadInfo.class, "id");

	/**
	 * 名称
	 */
	public static final Property<String> name = new Property(XDownloadInfo.class, "name");

	/**
	 * 下载地址
	 */
	public static final Property<String> url = new Property(XDownloadInfo.class, "url");

	/**
	 * 文件路径地址
	 */
	public static final Property<String> urlPath = new Property(XDownloadInfo.class, "urlPath");

	/**
	 * 编号ID
	 */
	public static final Property<Integer> id1 = new Property(XDownloadInfo.class, "id1");

	/**
	 * 描述标签
	 */
	public static final Property<String> des = new Property(XDownloadInfo.class, "des");

	/**
	 * Column type stores the model's priority field.
	 */
	public static final Property<Integer> type = new Property(XDownloadInfo.class, "type");

	/**
	 * 状态
	 */
	public static final Property<Integer> status = new Property(XDownloadInfo.class, "status");

	/**
	 * 文件总大小
	 */
	public static final Property<Long> size = new Property(XDownloadInfo.class, "size");

	/**
	 * 当前目标文件大小
	 */
	public static final Property<Long> curSize = new Property(XDownloadInfo.class, "curSize");

	/**
	 * Column parentId stores the model's savePath.
	 */
	public static final Property<String> parentId = new Property(XDownloadInfo.class, "parentId");

	/**
	 * Column taskId stores the model's coverUrl.
	 */
	public static final Property<String> taskId = new Property(XDownloadInfo.class, "taskId");

	/**
	 * Column groupId stores the model's iconUrl.
	 */
	public static final Property<String> groupId = new Property(XDownloadInfo.class, "groupId");

	/**
	 * 下载列表排序
	 */
	public static final Property<Integer> order = new Property(XDownloadInfo.class, "order");

	/**
	 * 封面地址
	 */
	public static final Property<String> cover = new Property(XDownloadInfo.class, "cover");

	/**
	 * 真实文件名
	 */
	public static final Property<String> saveName = new Property(XDownloadInfo.class, "saveName");

	/**
	 * Column updTime stores the model's createTime.
	 */
	public static final Property<Long> updTime = new Property(XDownloadInfo.class, "updTime");

	/**
	 * Same order as the columns of the creation query, with id first.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, name, url, urlPath, id1, des, type,
			status, size, curSize, parentId, taskId, groupId, order, cover, saveName, updTime};

	/**
	 * The key is read from the model's flags value; readFromCursor sets it to 0 when no id is
	 * present, and existsInDatabase treats 0 or less as not stored.
	 */
	public final Number readAutoIncrementId(XDownloadInfo model) {
		return Integer.valueOf(model.getFlags());
	}

	/**
	 * Single clause id = flags, used by existsInDatabase and returned by
	 * getPrimaryConditionClause.
	 */
	public final OperatorGroup buildPrimaryCondition(XDownloadInfo model) {
		OperatorGroup group = OperatorGroup.clause();
		group.and(id.eq(Integer.valueOf(model.getFlags())));
		return group;
	}

	/**
	 * Fills sixteen entries keyed by back-quoted column name and leaves out id, so SQLite assigns
	 * the key on insert; primitive fields are boxed and a null string is stored as NULL.
	 */
	public final void putInsertValues(ContentValues values, XDownloadInfo model) {
		values.put("`name`", model.title);
		values.put("`url`", model.url);
		values.put("`urlPath`", model.fileName);
		values.put("`id1`", Integer.valueOf(model.fileType));
		values.put("`des`", model.tag);
		values.put("`type`", Integer.valueOf(model.priority));
		values.put("`status`", Integer.valueOf(model.status));
		values.put("`size`", Long.valueOf(model.totalSize));
		values.put("`curSize`", Long.valueOf(model.downloadedSize));
		values.put("`parentId`", model.savePath);
		values.put("`taskId`", model.coverUrl);
		values.put("`groupId`", model.iconUrl);
		values.put("`order`", Integer.valueOf(model.retryCount));
		values.put("`cover`", model.referer);
		values.put("`saveName`", model.filePath);
		values.put("`updTime`", Long.valueOf(model.createTime));
	}

	/**
	 * Adds the explicit id ahead of the insert values, for writes that must keep an existing key.
	 */
	public final void putContentValues(ContentValues values, XDownloadInfo model) {
		values.put("`id`", Integer.valueOf(model.getFlags()));
		this.putInsertValues(values, model);
	}

	/**
	 * Binds the sixteen non-key values starting at position start+1. With start 0 this fills the
	 * placeholders of getInsertStatementQuery, title at 1 and createTime at 16. Strings use
	 * bindStringOrNull so a null field becomes NULL, and int fields are widened to long.
	 */
	public final void bindInsertValues(DatabaseStatement statement, XDownloadInfo model, int start) {
		statement.bindStringOrNull(1 + start, model.title);
		statement.bindStringOrNull(2 + start, model.url);
		statement.bindStringOrNull(3 + start, model.fileName);
		statement.bindLong(4 + start, (long) model.fileType);
		statement.bindStringOrNull(5 + start, model.tag);
		statement.bindLong(6 + start, (long) model.priority);
		statement.bindLong(7 + start, (long) model.status);
		statement.bindLong(8 + start, model.totalSize);
		statement.bindLong(9 + start, model.downloadedSize);
		statement.bindStringOrNull(10 + start, model.savePath);
		statement.bindStringOrNull(11 + start, model.coverUrl);
		statement.bindStringOrNull(12 + start, model.iconUrl);
		statement.bindLong(13 + start, (long) model.retryCount);
		statement.bindStringOrNull(14 + start, model.referer);
		statement.bindStringOrNull(15 + start, model.filePath);
		statement.bindLong(16 + start, model.createTime);
	}

	/**
	 * Fills the seventeen placeholders of getCompiledStatementQuery: id goes to 1, then start 1
	 * shifts title to 2 and createTime to 17.
	 */
	public final void bindStatementValues(DatabaseStatement statement, XDownloadInfo model) {
		statement.bindLong(1, (long) model.getFlags());
		this.bindInsertValues(statement, model, 1);
	}

	/**
	 * Eighteen parameters: positions 1 to 17 are the SET values in column order, and 18 repeats
	 * the flags value for WHERE id=?, so the key is written back unchanged.
	 */
	public final void bindUpdateValues(DatabaseStatement statement, XDownloadInfo model) {
		statement.bindLong(1, (long) model.getFlags());
		statement.bindStringOrNull(2, model.title);
		statement.bindStringOrNull(3, model.url);
		statement.bindStringOrNull(4, model.fileName);
		statement.bindLong(5, (long) model.fileType);
		statement.bindStringOrNull(6, model.tag);
		statement.bindLong(7, (long) model.priority);
		statement.bindLong(8, (long) model.status);
		statement.bindLong(9, model.totalSize);
		statement.bindLong(10, model.downloadedSize);
		statement.bindStringOrNull(11, model.savePath);
		statement.bindStringOrNull(12, model.coverUrl);
		statement.bindStringOrNull(13, model.iconUrl);
		statement.bindLong(14, (long) model.retryCount);
		statement.bindStringOrNull(15, model.referer);
		statement.bindStringOrNull(16, model.filePath);
		statement.bindLong(17, model.createTime);
		statement.bindLong(18, (long) model.getFlags());
	}

	/**
	 * Binds only the key, matching the single placeholder of getDeleteStatementQuery.
	 */
	public final void bindDeleteValues(DatabaseStatement statement, XDownloadInfo model) {
		statement.bindLong(1, (long) model.getFlags());
	}

	/**
	 * Columns are looked up by name, so their order in the cursor does not matter and extra
	 * columns are ignored.
	 */
	public final void readFromCursor(FlowCursor cursor, XDownloadInfo model) {
		int index = cursor.getColumnIndex("id");
		// A missing id column (index -1) or a NULL id resets the key to 0.
		if (index != -1 && !cursor.isNull(index)) {
			model.setFlags(cursor.getInt(index));
		} else {
			model.setFlags(0);
		}

		// The OrDefault getters fall back to a default instead of throwing when a column is absent
		// or NULL; this mapping is the reverse of putInsertValues.
		model.title = cursor.getStringOrDefault("name");
		model.url = cursor.getStringOrDefault("url");
		model.fileName = cursor.getStringOrDefault("urlPath");
		model.fileType = cursor.getIntOrDefault("id1");
		model.tag = cursor.getStringOrDefault("des");
		model.priority = cursor.getIntOrDefault("type");
		model.status = cursor.getIntOrDefault("status");
		model.totalSize = cursor.getLongOrDefault("size");
		model.downloadedSize = cursor.getLongOrDefault("curSize");
		model.savePath = cursor.getStringOrDefault("parentId");
		model.coverUrl = cursor.getStringOrDefault("taskId");
		model.iconUrl = cursor.getStringOrDefault("groupId");
		model.retryCount = cursor.getIntOrDefault("order");
		model.referer = cursor.getStringOrDefault("cover");
		model.filePath = cursor.getStringOrDefault("saveName");
		model.createTime = cursor.getLongOrDefault("updTime");
	}

	/**
	 * Writes a generated row id back into the flags; intValue() narrows the number to int.
	 */
	public final void setAutoIncrementId(XDownloadInfo model, Number number) {
		model.setFlags(number.intValue());
	}

	/**
	 * Returns false without a query when flags is 0 or negative; otherwise counts the rows that
	 * match id = flags.
	 */
	public final boolean existsInDatabase(XDownloadInfo model, DatabaseWrapper wrapper) {
		return model.getFlags() > 0 && SQLite.selectCountOf().from(XDownloadInfo.class).where(this.buildPrimaryCondition(model)).hasData(wrapper);
	}

	public Class<XDownloadInfo> getModelClass() {
		return XDownloadInfo.class;
	}

	public final XDownloadInfo createModel() {
		return new XDownloadInfo();
	}

	public final String getTableName() {
		return "`XDownloadInfo`";
	}

	/**
	 * quoteIfNeeded adds backticks to a bare name, so both name and `name` resolve to the same
	 * property; any other name throws IllegalArgumentException.
	 */
	public Property getProperty(String columnName) {
		switch (QueryBuilder.quoteIfNeeded(columnName)) {
			case "`id`":
				return id;
			case "`name`":
				return name;
			case "`url`":
				return url;
			case "`urlPath`":
				return urlPath;
			case "`id1`":
				return id1;
			case "`des`":
				return des;
			case "`type`":
				return type;
			case "`status`":
				return status;
			case "`size`":
				return size;
			case "`curSize`":
				return curSize;
			case "`parentId`":
				return parentId;
			case "`taskId`":
				return taskId;
			case "`groupId`":
				return groupId;
			case "`order`":
				return order;
			case "`cover`":
				return cover;
			case "`saveName`":
				return saveName;
			case "`updTime`":
				return updTime;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	/**
	 * Includes id, for a model whose key is already set; bindStatementValues fills it.
	 */
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `XDownloadInfo`(`id`,`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and IF NOT EXISTS lets the
	 * statement run again against an existing table without error.
	 */
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `XDownloadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `url` TEXT, `urlPath` TEXT, `id1` INTEGER, `des` TEXT, `type` INTEGER, `status` INTEGER, `size` INTEGER, `curSize` INTEGER, `parentId` TEXT, `taskId` TEXT, `groupId` TEXT, `order` INTEGER, `cover` TEXT, `saveName` TEXT, `updTime` INTEGER)";
	}

	public final String getDeleteStatementQuery() {
		return "DELETE FROM `XDownloadInfo` WHERE `id`=?";
	}

	/**
	 * Leaves out id so SQLite assigns it; bindInsertValues fills it with start 0.
	 */
	public final String getInsertStatementQuery() {
		return "INSERT INTO `XDownloadInfo`(`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	/**
	 * id is set to the same value it is matched on, so the key does not change.
	 */
	public final String getUpdateStatementQuery() {
		return "UPDATE `XDownloadInfo` SET `id`=?,`name`=?,`url`=?,`urlPath`=?,`id1`=?,`des`=?,`type`=?,`status`=?,`size`=?,`curSize`=?,`parentId`=?,`taskId`=?,`groupId`=?,`order`=?,`cover`=?,`saveName`=?,`updTime`=? WHERE `id`=?";
	}

	public XDownloadInfo_Table(DatabaseDefinition definition) {
		super(definition);
	}

	/**
	 * AutoIncrementModelSaver works with updateAutoIncrement to write the id generated on insert
	 * back into the model.
	 */
	public ModelSaver createSingleModelSaver() {
		return new AutoIncrementModelSaver();
	}

	public void updateAutoIncrement(XDownloadInfo model, Number number) {
		this.setAutoIncrementId(model, number);
	}

	public Number getAutoIncrementingId(XDownloadInfo model) {
		return this.readAutoIncrementId(model);
	}

	public void bindToInsertStatement(DatabaseStatement statement, XDownloadInfo model, int start) {
		this.bindInsertValues(statement, model, start);
	}

	public void bindToContentValues(ContentValues values, XDownloadInfo model) {
		this.putContentValues(values, model);
	}

	public void bindToInsertValues(ContentValues values, XDownloadInfo model) {
		this.putInsertValues(values, model);
	}

	public void bindToStatement(DatabaseStatement statement, XDownloadInfo model) {
		this.bindStatementValues(statement, model);
	}

	public void bindToUpdateStatement(DatabaseStatement statement, XDownloadInfo model) {
		this.bindUpdateValues(statement, model);
	}

	public void bindToDeleteStatement(DatabaseStatement statement, XDownloadInfo model) {
		this.bindDeleteValues(statement, model);
	}

	public void loadFromCursor(FlowCursor cursor, XDownloadInfo model) {
		this.readFromCursor(cursor, model);
	}

	public XDownloadInfo newInstance() {
		return this.createModel();
	}

	public boolean exists(XDownloadInfo model, DatabaseWrapper wrapper) {
		return this.existsInDatabase(model, wrapper);
	}

	public OperatorGroup getPrimaryConditionClause(XDownloadInfo model) {
		return this.buildPrimaryCondition(model);
	}
}
