/*
 * Runs DBFlow selects over download records and download groups, filtered by optional parent,
 * group, type and status values. Each absent filter becomes an id IS NOT NULL term, so the
 * where/and chain keeps its shape, and each status list becomes an OR group. Two RxJava observers
 * hand a loaded list to an OnLoadListener.
 */
package com.galvivo.download.db;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class XDownloadService {

	private static XDownloadService instance;

	public interface OnLoadListener<T> {
		void onLoaded(List<T> list);
	}

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static XDownloadService getInstance() {
		if (instance == null) {
			instance = new XDownloadService();
		}
		return instance;
	}

	/**
	 * downloadType -1, a null parentId and an empty status each replace their filter with id IS
	 * NOT NULL. downloadType is matched against the group's type column. Rows come in the order
	 * they were added.
	 */
	public List<XDownloadGroupInfo> queryGroupInfos(int downloadType, String parentId, int... status) {
		// A status list such as (1, 3) adds AND (status=1 OR status=3), built by
		// buildTypeCondition.
		return SQLite.select()
				.from(XDownloadGroupInfo.class)
				.where(downloadType == -1 ? XDownloadGroupInfo_Table.idColumn.isNotNull() : XDownloadGroupInfo_Table.typeColumn.eq(downloadType))
				.and(parentId == null ? XDownloadGroupInfo_Table.idColumn.isNotNull() : XDownloadGroupInfo_Table.parentIdColumn.eq(parentId))
				.and(status.length == 0 ? XDownloadGroupInfo_Table.idColumn.isNotNull() : buildTypeCondition(status))
				.orderBy(OrderBy.fromNameAlias(XDownloadGroupInfo_Table.idColumn.getNameAlias()))
				.queryList();
	}

	/**
	 * Matches the taskId column, which the table adapter fills from coverUrl; querySingle gives
	 * one row, or null when none match.
	 */
	public XDownloadInfo queryByTaskId(String taskId) {
		return SQLite.select()
				.from(XDownloadInfo.class)
				.where(XDownloadInfo_Table.taskId.eq(taskId))
				.querySingle();
	}

	public XDownloadGroupInfo queryGroupInfo(String groupId){
		return SQLite.select()
				.from(XDownloadGroupInfo.class).where(XDownloadGroupInfo_Table.groupIdColumn.eq(groupId)).querySingle();
	}

	/**
	 * groupId and parentId are compared with the columns filled from iconUrl and savePath; with no
	 * ORDER BY, SQLite decides the row order.
	 */
	public List<XDownloadInfo> queryInfos(String parentId, String groupId, int... status) {
		return SQLite.select()
				.from(XDownloadInfo.class)
				.where(groupId == null ? XDownloadInfo_Table.id.isNotNull() : XDownloadInfo_Table.groupId.eq(groupId))
				.and(parentId == null ? XDownloadInfo_Table.id.isNotNull() : XDownloadInfo_Table.parentId.eq(parentId))
				.and(status.length == 0 ? XDownloadInfo_Table.id.isNotNull() : buildStatusCondition(status))
				.queryList();

	}

	/**
	 * ORs one equality per value, e.g. (2, 4) gives status=2 OR status=4; null or empty returns an
	 * empty group.
	 */
	private SQLOperator buildStatusCondition(int... status) {
		OperatorGroup operatorGroup = OperatorGroup.clause();
		if(status == null || status.length == 0){
			return operatorGroup;
		}
		for(int i = 0;i<status.length;i++){
			operatorGroup.or(XDownloadInfo_Table.status.eq(status[i]));
		}
		return operatorGroup;
	}

	/**
	 * Compares each value with the group table's statusColumn, ORed in the same way as
	 * buildStatusCondition.
	 */
	private SQLOperator buildTypeCondition(int... types) {
		OperatorGroup operatorGroup = OperatorGroup.clause();
		if(types == null || types.length == 0){
			return operatorGroup;
		}
		for(int i = 0;i<types.length;i++){
			operatorGroup.or(XDownloadGroupInfo_Table.statusColumn.eq(types[i]));
		}
		return operatorGroup;
	}

	/**
	 * Passes on only the first list, because deliverResult disposes right after the listener runs;
	 * listener must be set before onNext arrives.
	 */
	static class GroupInfosObserver implements Observer {
		OnLoadListener listener;

		private Disposable disposable;

		public void onNext(Object value) {
			this.deliverResult((List) value);
		}

		public void onSubscribe(Disposable d) {
			this.disposable = d;
		}

		public void deliverResult(List<XDownloadGroupInfo> list) {
			listener.onLoaded(list);
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}

		/**
		 * The listener is not told about errors; the subscription is only disposed.
		 */
		public void onError(Throwable e) {
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}

		public void onComplete() {
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}
	}

	static class InfosObserver implements Observer {
		OnLoadListener listener;

		private Disposable disposable;

		public void onNext(Object value) {
			this.deliverResult((List) value);
		}

		public void onSubscribe(Disposable d) {
			this.disposable = d;
		}

		public void deliverResult(List<XDownloadInfo> list) {
			listener.onLoaded(list);
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}

		public void onError(Throwable e) {
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}

		public void onComplete() {
			if (this.disposable != null) {
				this.disposable.dispose();
			}

		}
	}
}
