/*
 * Wraps the same singleton helper's database behind a reference count, so several callers can
 * share one writable handle. openDatabase must be called before saveInfos, createChatTable, query
 * or queryTheCursor, because all of them use the db field that it sets. The quick_chat table is
 * not part of the helper's schema: saveInfos creates it on demand, and the upgrade does not drop
 * it.
 */
package com.zaldavo.priveria.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldavo.priveria.model.ChatModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QuickChatDBManger {
	/**
	 * Static and reassigned by each constructor call; it is always the helper singleton, so the
	 * object stays the same.
	 */
	private static GiftDBHelper dbHelper;

	private static QuickChatDBManger instance;

	private SQLiteDatabase db;
	/**
	 * Counts openDatabase calls that have not yet been matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	public QuickChatDBManger(Context context) {
		dbHelper = GiftDBHelper.getInstanceGiftDBHelper(context);
	}

	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new QuickChatDBManger(context);
		}
	}

	public static synchronized QuickChatDBManger getInstance() {
		if (instance == null) {
			throw new IllegalStateException("QuickChatDBManger" +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/**
	 * Example: open, open, close leaves the count at 1 and the handle open; a second close brings
	 * it to 0 and closes it.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			db.close();

		}
	}

	/**
	 * The table is made in its own transaction first; the inserts then share one transaction, so
	 * either every row commits or none does. The table has no key, so saving the same list twice
	 * stores duplicate rows.
	 */
	public void saveInfos(List<ChatModel> infos) {

		try {
			createChatTable();
			db.beginTransaction();
			for (ChatModel info : infos) {
				db.execSQL("INSERT INTO quick_chat VALUES(?,?)", new Object[]{
						info.id,
						info.text,
				});
			}
			db.setTransactionSuccessful();

		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	public void createChatTable() {
		try {
			db.beginTransaction();
			String SQL_CREATE = "CREATE TABLE IF NOT EXISTS quick_chat(id int,text String)";
			db.execSQL(SQL_CREATE);
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * A missing table, because saveInfos never ran, raises a runtime exception that is caught and
	 * printed, so the caller gets an empty list.
	 */
	public List<ChatModel> query() {

		Cursor cursor = null;

		List<ChatModel> list = new ArrayList<>();

		try {
			cursor = queryTheCursor();
			while (cursor.moveToNext()) {
				ChatModel model = new ChatModel();

				model.id = cursor.getInt(0);
				model.text = cursor.getString(1);
				list.add(model);
			}

		} catch (RuntimeException e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public Cursor queryTheCursor() {
		// The columns come back as id, text, which matches the indexes 0 and 1 that query reads.
		return db.rawQuery("SELECT * FROM quick_chat order by id", null);
	}


	/**
	 * Closes the helper and its database whatever the open count is.
	 */
	public void closeDB() {
		dbHelper.close();
	}
}
