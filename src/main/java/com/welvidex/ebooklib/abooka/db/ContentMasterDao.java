/*
 * Creates and maintains the CONTENT_MASTER table, in which each row is one content item of a
 * bookshelf, with its storage group, file and DRM data, order data and reading state. SQL is built
 * as text with SqlUtil.quote and SqlUtil.quoteDate and run through InnDatabaseHelper.execSql.
 * Adding, moving and deleting content open a writable database, change the row and the
 * StorageMasterDao count of the group in one transaction, then close the database. Single-row
 * updates instead pass null for the database. Every method logs a failure through ExceptionLogger
 * and then rethrows it.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvidex.ebooklib.common.db.InnBaseEntity;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members, so it is used without an instance; the counts kept by
 * StorageMasterDao stay in step with the rows here only if callers use the transactional methods
 * below.
 */
public class ContentMasterDao extends InnBaseEntity {

	/**
	 * Content Master Table Schema
	 */
	public static final class ContentMasterSchema implements BaseColumns {
		
		/**
		 * Returns the table statement first and the four index statements after it, so a caller
		 * must run them in array order, since each index needs the table to exist.
		 */
		public static String[] getCreateStatements() {

			List<String> itemList = new ArrayList<String>();

			String sql = "CREATE TABLE CONTENT_MASTER (";
			// In SQLite an INTEGER PRIMARY KEY column is the rowid alias, so the caller supplies
			// each content id and a duplicate id makes the insert fail.
			sql += " \"CM_CONTENT_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE";
			sql += ",\"CM_STORAGE_ID\" INTEGER NOT NULL";
			// Records the group the content was first stored in; resetStorageGroup copies it back
			// into CM_STORAGE_ID.
			sql += ",\"CM_ORG_STORAGE_ID\" INTEGER NOT NULL";
			sql += ",\"CM_UUID\" TEXT NOT NULL";
			sql += ",\"CM_TYPE\" TEXT NOT NULL";
			sql += ",\"CM_ORG_FILE_FULL_PATH\" TEXT NOT NULL";
			sql += ",\"CM_DRM_TYPE\" TEXT NOT NULL";
			sql += ",\"CM_REG_DATE\" DATETIME NOT NULL";
			sql += ",\"CM_MOD_DATE\" DATETIME NOT NULL";
			sql += ",\"CM_TITLE\" TEXT NOT NULL";
			sql += ",\"CM_PUBLISHER\" TEXT";
			sql += ",\"CM_WRITER\" TEXT";
			sql += ",\"CM_LAST_READ_DATE\" DATETIME";
			sql += ",\"CM_POSITION_RATE\" TEXT";
			sql += ",\"CM_STORE_NAME\" TEXT";
			sql += ",\"CM_STORE_URL\" TEXT";
			sql += ",\"CM_LICENSE_TERM\" TEXT";
			sql += ",\"CM_DRM_LICENSE\" TEXT";
			sql += ",\"CM_EBOOK_INFO\" TEXT";
			sql += ",\"CM_LIBRARY_ID\" TEXT";
			sql += ",\"CM_ORDER_SEQ\" TEXT";
			sql += ",\"CM_ORDER_DT\" TEXT";
			sql += ",\"CM_ST_DT\" TEXT";
			sql += ",\"CM_EN_DT\" TEXT";
			sql += ",\"CM_SELL_TYPE\" TEXT";
			sql += ",\"CM_LIBRARY_TITLE\" TEXT";
			sql += ",\"CM_EAN_CODE\" TEXT";
			sql += ",\"CM_ORDER_DETAIL_SEQ\" TEXT";
			sql += ",\"CM_LANGUAGE\" TEXT";
			sql += ")";
			itemList.add(sql);
			sql = "CREATE INDEX CONTENT_MASTER_IDX1 ON CONTENT_MASTER(CM_TITLE);";
			itemList.add(sql);
			sql = "CREATE INDEX CONTENT_MASTER_IDX2 ON CONTENT_MASTER(CM_REG_DATE);";
			itemList.add(sql);
			sql = "CREATE INDEX CONTENT_MASTER_IDX3 ON CONTENT_MASTER(CM_LAST_READ_DATE);";
			itemList.add(sql);
			sql = "CREATE INDEX CONTENT_MASTER_IDX4 ON CONTENT_MASTER(CM_STORAGE_ID);";
			itemList.add(sql);
			// Sizing the array to the list lets toArray fill it in place; here it holds five
			// statements.
			String[] retList = new String[itemList.size()];
			itemList.toArray(retList);
			return retList;
		}
	}

	/**
	 * Insert Content Record (Master)
	 * @return 1 if the insert succeeded, otherwise 0
	 */
	private static long insertContentRow(InnDatabaseHelper helper, SQLiteDatabase db,
			int contentId, int storageId, String uuid,
			String type, String orgFileFullPath, String drmType, String title,
			String publisher, String writer,
			String storeName, String storeUrl, String licenseTerm, 
			String drmLicense, String ebookInfo,
			String libraryId, String orderSeq, String orderDetailSeq, String orderDt, 
			String eanCode, String stDt, String enDt,
			String sellType, String libraryTitle, String language) {

		boolean ret = false;
		// The original storage always starts equal to the current one, so a new row in storage 1
		// also gets CM_ORG_STORAGE_ID 1.
		int storageOrgId = storageId;
		
		// A single timestamp feeds both CM_REG_DATE and CM_MOD_DATE, so a new row has the two
		// dates equal.
		Date nowDt = new Date();
		
		try {
			// The column list is not in table order, so each value below must stay at the same
			// position as its column in this list; for example CM_LAST_READ_DATE is the tenth
			// column and gets the tenth value.
			String sql = "INSERT INTO CONTENT_MASTER(";
			sql += " CM_CONTENT_ID";
			sql += ",CM_STORAGE_ID";
			sql += ",CM_ORG_STORAGE_ID";
			sql += ",CM_UUID";
			sql += ",CM_TYPE";
			sql += ",CM_ORG_FILE_FULL_PATH";
			sql += ",CM_DRM_TYPE";
			sql += ",CM_REG_DATE";
			sql += ",CM_MOD_DATE";
			sql += ",CM_TITLE";
			sql += ",CM_LAST_READ_DATE";
			sql += ",CM_POSITION_RATE";
			sql += ",CM_PUBLISHER";
			sql += ",CM_WRITER";
			sql += ",CM_STORE_NAME";
			sql += ",CM_STORE_URL";
			sql += ",CM_LICENSE_TERM";
			sql += ",CM_DRM_LICENSE";
			sql += ",CM_EBOOK_INFO";

			sql += ",CM_LIBRARY_ID";
			sql += ",CM_ORDER_SEQ";
			sql += ",CM_ORDER_DETAIL_SEQ";
			sql += ",CM_ORDER_DT";
			sql += ",CM_EAN_CODE";
			sql += ",CM_ST_DT";
			sql += ",CM_EN_DT";
			sql += ",CM_SELL_TYPE";
			sql += ",CM_LIBRARY_TITLE";
			sql += ",CM_LANGUAGE";
			sql += ") VALUES(";
			sql += " " + contentId;
			sql += "," + storageId;
			sql += "," + storageOrgId;
			sql += "," + SqlUtil.quote(uuid);
			sql += "," + SqlUtil.quote(type);
			sql += "," + SqlUtil.quote(orgFileFullPath);
			sql += "," + SqlUtil.quote(drmType);
			sql += "," + SqlUtil.quoteDate(nowDt);
			sql += "," + SqlUtil.quoteDate(nowDt);

			sql += "," + SqlUtil.quote(title);
			// A new row gets a quoted empty string rather than SQL NULL for last read date and
			// position rate, until a reading-state update fills them.
			sql += "," + SqlUtil.quote("");//last read date
			sql += "," + SqlUtil.quote("");//position rate
			sql += "," + SqlUtil.quote(publisher);
			sql += "," + SqlUtil.quote(writer);
			sql += "," + SqlUtil.quote(storeName);
			sql += "," + SqlUtil.quote(storeUrl);
			sql += "," + SqlUtil.quote(licenseTerm);
			sql += "," + SqlUtil.quote(drmLicense);
			sql += "," + SqlUtil.quote(ebookInfo);


			sql += "," + SqlUtil.quote(libraryId);
			sql += "," + SqlUtil.quote(orderSeq);
			sql += "," + SqlUtil.quote(orderDetailSeq);
			sql += "," + SqlUtil.quote(orderDt);
			sql += "," + SqlUtil.quote(eanCode);
			sql += "," + SqlUtil.quote(stDt);
			sql += "," + SqlUtil.quote(enDt);
			sql += "," + SqlUtil.quote(sellType);
			sql += "," + SqlUtil.quote(libraryTitle);
			sql += "," + SqlUtil.quote(language);
			sql += ")";
			ret = helper.execSql(db, sql);
		} catch( Exception e ) {
			ExceptionLogger.logException(e);
			throw e;
		}
		// Turns execSql's boolean into 1 or 0 for the add methods, which treat 0 as a failed
		// insert.
		return (ret?1:0);
	}

	/**
	 * 格納グループのリセット<br/>
	 * Moves the contents stored in fromId back to their original storage (1 and 2)
	 * and refreshes the content count of those storages.
	 * @param fromId	storage to reset
	 * @return			always 0
	 * @throws Exception
	 */
	public static int resetStorageGroup(InnDatabaseHelper helper,
			SQLiteDatabase db, int fromId) throws Exception {
		
		// Both updates share this timestamp, so every reset row gets the same CM_MOD_DATE.
		Date nowDt = new Date();

		try {
			String sql;
			
			// contents whose original storage is 1
			sql = "UPDATE CONTENT_MASTER";
			// Only rows now in fromId whose original group is 1 move here. For example, with
			// fromId 5 holding three rows from 1, two from 2 and one from 3, three go to 1, two go
			// to 2 and one stays in 5.
			sql += " SET CM_STORAGE_ID=CM_ORG_STORAGE_ID";
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_STORAGE_ID=" + fromId; 
			sql += " AND CM_ORG_STORAGE_ID=1";
			// Runs on the caller's db, so the updates and count refreshes share whatever
			// transaction the caller holds.
			helper.execSql(db, sql);
			// Recounts storage 1 from CONTENT_MASTER through ContentDao.countByStorage instead of
			// adding a delta, so the stored count equals the row count after this first update.
			StorageMasterDao.updateContentCount(helper,db,1,ContentDao.countByStorage(helper, db, 1));
			// contents whose original storage is 2
			sql = "UPDATE CONTENT_MASTER";
			sql += " SET CM_STORAGE_ID=CM_ORG_STORAGE_ID";
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_STORAGE_ID=" + fromId;
			sql += " AND CM_ORG_STORAGE_ID=2";
			helper.execSql(db, sql);
			// Only storages 1 and 2 get their counts refreshed in this method.
			StorageMasterDao.updateContentCount(helper,db,2,ContentDao.countByStorage(helper, db, 2));
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return 0;
	}
	
	/**
	 * Updates the reading position, last read date, modification date and ebook info.
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateReadingState(
			InnDatabaseHelper helper, int contentId, Date lastReadDate,
			String positionRate, String ebookInfo) {
		
		Date nowDt = new Date();
		boolean ret = false;
		
		try {
			// updateReadingState, updateReadingStateInfoFirst and updateReadingStateWithInfo set
			// the same four columns and differ only in the order of the SET items; all values are
			// literals, so they produce the same row.
			String sql = "UPDATE CONTENT_MASTER";
			sql += " SET CM_POSITION_RATE=" + SqlUtil.quote(positionRate);
			sql += " \t , CM_LAST_READ_DATE=" + SqlUtil.quoteDate(lastReadDate);
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += "   , CM_EBOOK_INFO=" + SqlUtil.quote(ebookInfo);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;
			// A null database is passed here, unlike the transactional methods that pass their
			// open db.
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * Updates the reading position, last read date, ebook info and modification date.
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateReadingStateInfoFirst(
			InnDatabaseHelper helper, int contentId, Date lastReadDate,
			String positionRate, String ebookInfo) {
		
		Date nowDt = new Date();
		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			sql += " SET CM_POSITION_RATE=" + SqlUtil.quote(positionRate);
			sql += " \t , CM_LAST_READ_DATE=" + SqlUtil.quoteDate(lastReadDate);
			sql += " \t , CM_EBOOK_INFO=" + SqlUtil.quote(ebookInfo);
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * ライセンスファイルテキストを更新。
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateDrmLicense(InnDatabaseHelper helper, int contentId, String drmLicense) {
		// CM_MOD_DATE is refreshed along with the license text for the one row with this content
		// id.
		Date nowDt = new Date();//mod datetime
		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			sql += " SET CM_DRM_LICENSE=" + SqlUtil.quote(drmLicense);
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;  
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * 本棚に作品を登録（ストレージ1に作品を格納し、その作品数を１増加する）
	 * @param helper
	 * @param contentId					コンテンツＩＤ
	 * @param uuid						ユニークID
	 * @param type						タイプ（PDF,EPUBなど）
	 * @param orgFileFullPath			原本ファイルのフルパス
	 * @param drmType					原本ファイルのDRMのタイプ
	 * @param title						作品のタイトル
	 * @param publisher					出版社
	 * @param writer					著者
	 * @param ebookInfo					ebookの情報
	 * @throws Exception
	 */
	public static long addContent(
			InnDatabaseHelper helper,
			int contentId, 
			String uuid, 
			String type, 			
			String orgFileFullPath, 
			String drmType, 			
			String title, 
			String publisher, 		
			String writer,
			String ebookInfo,
			String libraryId, 		
			String orderSeq, 			
			String orderDetailSeq, 
			String orderDt, 			
			String eanCode, 			
			String stDt, 
			String enDt, 
			String sellType, 		
			String libraryTitle,
			String language) throws Exception {

		// Success always returns 1; any failure leaves by an exception instead.
		long ret = 1;//success
		
		SQLiteDatabase db = null;
		
		try {
			// If getWritableDb throws, db stays null and the finally block skips both
			// endTransaction and close.
			db = helper.getWritableDb();
			// The insert and the count increase must both commit or both roll back, so the group's
			// count never counts a row that was not added.
			db.beginTransaction();

			int storageId = 1;
			
			// コンテンツ追加
			long lRet = ContentMasterDao.insertContentRow(helper, db, 
					contentId, storageId, uuid, type, orgFileFullPath, drmType, 
					title, publisher, writer, 
					"", "", "", "", ebookInfo, libraryId, orderSeq, orderDetailSeq, orderDt, 
							eanCode, stDt, enDt, sellType, libraryTitle, language);
			// A zero result throws, so setTransactionSuccessful is skipped and endTransaction
			// rolls the insert back.
			if( lRet == 0 )	throw new Exception("insert fail");
			
			// 格納グループの総数を１増加
			new StorageMasterDao();
			lRet = StorageMasterDao.increaseCount(helper,db,storageId);
			if( lRet == 0 )	throw new Exception("group update count fail");
			
			// Only reached after both steps succeed; without it endTransaction would roll back
			// even a successful add.
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
			
		} finally {
			// endTransaction must come before close so the transaction is committed or rolled back
			// on the open database.
			if( db != null ) db.endTransaction();
			if( db != null && db.isOpen() ) db.close();
		}
		return ret;
	}

	/**
	 * ストア情報・DRMライセンス付きのコンテンツ登録
	 * @param helper
	 * @param contentId 
	 * @param uuid						ユニークID
	 * @param type						タイプ（PDF,EPUBなど）
	 * @param orgFileFullPath			原本ファイルのフルパス
	 * @param drmType					原本ファイルのDRMのタイプ
	 * @param title						作品のタイトル
	 * @param publisher					出版社
	 * @param writer					著者
	 * @param storeName					ストア名
	 * @param storeUrl					ストアURL
	 * @param drmLicense				drmライセンスファイル
	 * @param ebookInfo					eBook情報ファイル
	 * @throws Exception
	 */
	public static long addContentFull(
			InnDatabaseHelper helper,
			int contentId, 
			String uuid, 
			String type, 			
			String orgFileFullPath, 
			String drmType, 			
			String title, 
			String publisher, 		
			String writer,
			String storeName,
			String storeUrl,
			String drmLicense,
			String ebookInfo,
			String libraryId, 		
			String orderSeq, 			
			String orderDetailSeq, 
			String orderDt, 			
			String eanCode, 			
			String stDt, 
			String enDt, 
			String sellType, 		
			String libraryTitle,
			String language) throws Exception {

		long ret = 1;//success
		
		SQLiteDatabase db = null;
		
		try {
			db = helper.getWritableDb();
			db.beginTransaction();

			// Same flow as addContent, but it also stores store name, store URL and DRM license;
			// only the license term is left as an empty string, where addContent leaves all four
			// of these blank.
			int storageId = 1;
			
			// コンテンツ追加
			long lRet = ContentMasterDao.insertContentRow(helper, db, 
					contentId, storageId, uuid, type, orgFileFullPath, drmType, 
					title, publisher, writer, 
					storeName, storeUrl, "", drmLicense, ebookInfo, 
					libraryId, orderSeq, orderDetailSeq, orderDt, 
					eanCode, stDt, enDt, sellType, libraryTitle, language);
			if( lRet == 0 )	throw new Exception("insert fail");
			
			// 格納グループの総数を１増加
			new StorageMasterDao();
			lRet = StorageMasterDao.increaseCount(helper,db,storageId);
			if( lRet == 0 )	throw new Exception("group update count fail");
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
			
		} finally {
			if( db != null ) db.endTransaction();
			if( db != null && db.isOpen() ) db.close();
		}
		return ret;
	}

	/**
	 * Updates the end date of a content.
	 * @param helper
	 * @param contentId
	 * @param endDate
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateEndDate(InnDatabaseHelper helper, int contentId,
			String endDate) {

		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			// Only the end date changes; CM_MOD_DATE is left as it was.
			sql += " SET CM_EN_DT=" + SqlUtil.quote(endDate);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;  
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * Updates the start and end date of a content.
	 * @param helper
	 * @param contentId
	 * @param startDate
	 * @param endDate
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateStartAndEndDate(InnDatabaseHelper helper, int contentId,
			String startDate, String endDate) {

		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			// Start and end dates are set together in one statement; CM_MOD_DATE is not touched.
			sql += " SET CM_ST_DT=" + SqlUtil.quote(startDate);
			sql += " \t , CM_EN_DT=" + SqlUtil.quote(endDate);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;  
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * ストレージ間のコンテンツの引越し<br/>
	 * 移動元と移動先の作品数を更新し、格納グループを変更する。
	 * @param helper
	 * @param contentId
	 * @param fromStorageId
	 * @param toStorageId
	 * @return always 1
	 */
	public static int moveContentToStorage(InnDatabaseHelper helper,
			int contentId, int fromStorageId, int toStorageId) {

		// The SQL result goes here, but the method returns 1 whenever no exception is raised.
		boolean ret = false;
		
		SQLiteDatabase db = null;
		
		try {
			db = helper.getWritableDb();
			db.beginTransaction();
			
			// 格納グループの総数を１減らす
			long lRet = StorageMasterDao.decreaseCount(helper,db,fromStorageId);
			// A zero from decreaseCount throws, which rolls back and skips the row update.
			if( lRet == 0 )	throw new Exception("group update count fail");
			// 格納グループの総数を１増加
			lRet = StorageMasterDao.increaseCount(helper,db,toStorageId);
			if( lRet == 0 )	throw new Exception("group update count fail");

			Date nowDt = new Date();

			// 格納グループを変更
			String sql = "UPDATE CONTENT_MASTER";
			// Counts are changed before the row. If the content is not in fromStorageId, the
			// guarded UPDATE matches no row, yet the transaction still commits the count changes.
			sql += " SET CM_STORAGE_ID=" + toStorageId;
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;  
			// The extra storage condition moves the row only from the stated source group.
			sql += " AND CM_STORAGE_ID=" + fromStorageId;  
			ret = helper.execSql(db, sql);
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			// The try block throws checked Exception while the method declares none, so
			// sneakyThrow rethrows it unchanged after it is logged.
			throw sneakyThrow(e);
			
		} finally {
			if( db != null ) db.endTransaction();
			if( db != null && db.isOpen() ) db.close();
		}
		
		return 1;
	}

	/**
	 * ライセンスファイルテキストを注文番号で更新。
	 * @param helper
	 * @param orderSeq
	 * @param drmLicense
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateDrmLicenseByOrderSeq(InnDatabaseHelper helper,
			String orderSeq, String drmLicense) {
		
		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			sql += " SET CM_DRM_LICENSE=" + SqlUtil.quote(drmLicense);
			sql += " WHERE";
			// Matches by order number, so every row sharing this CM_ORDER_SEQ gets the same
			// license, and CM_MOD_DATE is not changed.
			sql += "     CM_ORDER_SEQ=" + SqlUtil.quote(orderSeq);  
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * Updates the reading position, last read date and modification date.
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updatePositionAndReadDate(InnDatabaseHelper helper,
			int contentId, Date lastReadDate, String positionRate) {
		
		Date nowDt = new Date();
		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			// Sets position, last read date and modification date, but leaves CM_EBOOK_INFO as it
			// is.
			sql += " SET CM_POSITION_RATE=" + SqlUtil.quote(positionRate);
			sql += " \t , CM_LAST_READ_DATE=" + SqlUtil.quoteDate(lastReadDate);
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	/**
	 * Updates the reading position, ebook info, last read date and modification date.
	 * @return 1 if the update succeeded, otherwise 0
	 */
	public static int updateReadingStateWithInfo(
			InnDatabaseHelper helper, int contentId, Date lastReadDate,
			String positionRate, String ebookInfo) {
		
		Date nowDt = new Date();
		boolean ret = false;
		
		try {
			String sql = "UPDATE CONTENT_MASTER";
			// Same four columns as updateReadingState; only the order in the SET clause differs.
			sql += " SET CM_POSITION_RATE=" + SqlUtil.quote(positionRate);
			sql += " \t , CM_EBOOK_INFO=" + SqlUtil.quote(ebookInfo);
			sql += " \t , CM_LAST_READ_DATE=" + SqlUtil.quoteDate(lastReadDate);
			sql += " \t , CM_MOD_DATE=" + SqlUtil.quoteDate(nowDt);
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;
			ret = helper.execSql(null, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	
	}

	/**
	 * 本棚からコンテンツを削除<br/>
	 * ・コンテンツを削除<br/>
	 * ・格納グループの作品数を１減らす<br/>
	 * @param helper
	 * @param contentId		コンテンツＩＤ
	 * @param storageId		格納グループＩＤ
	 * @return				always 1
	 */
	public static int deleteContentGroup(
			InnDatabaseHelper helper,
			int contentId, int storageId) {

		// Holds deleteContentRow's 1 or 0 for the check below; the method itself returns 1 once
		// the transaction commits.
		int ret = 0;
		
		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDb();
			db.beginTransaction();

			// 本棚からコンテンツ削除
			ret = ContentMasterDao.deleteContentRow(helper, db, contentId);
			// A missing row yields 0 and throws before the count is touched, so the group count is
			// never lowered for a row that was not deleted.
			if( ret == 0 )	throw new Exception("delete fail");
			
			// 格納グループの総数を１減らす
			new StorageMasterDao();
			long lRet = StorageMasterDao.decreaseCount(helper,db,storageId);
			// The storageId comes from the caller and is not checked against the row's
			// CM_STORAGE_ID, so it must name the group the content is really in.
			if( lRet == 0 )	throw new Exception("group update count fail");
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			// Same rethrow path as moveContentToStorage: the checked exception reaches the caller
			// undeclared after the rollback.
			throw sneakyThrow(e);
			
		} finally {
			if( db != null ) db.endTransaction();
			if( db != null && db.isOpen() ) db.close();
		}
		
		return 1;
	}

	// -----------------------------------------------------
	//  CONTENT_MASTER(master table)
	// -----------------------------------------------------

	/**
	 * ContentMaster Tableから行を削除
	 * @param helper
	 * @param db
	 * @param contentId
	 * @return 1 if the delete succeeded, otherwise 0
	 */
	public static int deleteContentRow(InnDatabaseHelper helper, SQLiteDatabase db,
			int contentId) {

		boolean ret = false;
		
		try {
			// Takes the caller's db so it can run inside deleteContentGroup's transaction.
			String sql = "DELETE FROM CONTENT_MASTER";
			sql += " WHERE";
			sql += "     CM_CONTENT_ID=" + contentId;  
			ret = helper.execSql(db, sql);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return (ret?1:0);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is; T
		// is inferred as RuntimeException at each call, and the RuntimeException return type lets
		// callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
