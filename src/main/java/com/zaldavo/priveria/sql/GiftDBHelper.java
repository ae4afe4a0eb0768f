/*
 * Defines the schema of one SQLite file and manages its lifecycle: it creates eight tables on
 * first open, and on a version increase it drops six tables and migrates the two CP tables. A
 * single instance is built lazily under a class lock. The static mContext is refreshed on every
 * lookup, and onUpgrade uses it to reset the stored gift version. The shared
 * StaticConstantClass.isConnectChatSocket flag is cleared before an upgrade starts and set again
 * when onCreate finishes.
 */
package com.zaldavo.priveria.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;

/**
 * Singleton helper for priveria_gift.db. It owns the gift, chat, vehicle, push-record and CP tables.
 * Every instance opens the same file, so callers share it through getInstanceGiftDBHelper.
 */
public class GiftDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open of an existing file run onUpgrade, which wipes every
     * table except the two CP tables.
     */
    private static final int VERSION = 14;

    private static GiftDBHelper sHelper;
    /**
     * Overwritten by every getInstanceGiftDBHelper call, so onUpgrade writes the preference
     * through the most recent caller's context, not necessarily the one that built the helper.
     */
    private static Context mContext;

    private static final String DB_NAME = "priveria_gift.db";
    //存礼物表
    private static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS priveria_gift_list(" +
            "point int," +
            "img String," +
            "price int," +
            "gift_file String," +
            "gift_lite String," +
            "gift_flag int," +
            "gift_tag int," +
            "intro String," +
            "slogan String," +
            "id int," +
            "type int," +
            "version long ," +
            "title String ," +
            "sort int," +
            "push_all int," +
            "status int," +
            "room_flag int)";

    //座驾表

    private static final String SQL_CREATE_VEHICLE_LIST = "CREATE TABLE IF NOT EXISTS priveria_vehicle_list(" +
            "rid int," +
            "file String)";

    /**
     * SQLite accepts non-standard type names such as String and long and assigns column affinity
     * from the name, so both end up with NUMERIC affinity.
     */
    private static final String SQL_CREATE_CHAT_GIFT = "CREATE TABLE IF NOT EXISTS priveria_chat_gift_list(" +
            "id int," +
            "exp long," +
            "img String," +
            "price long," +
            "title String)";

    private static final String SQL_CREATE_PUSH_RECORD = "CREATE TABLE IF NOT EXISTS priveria_push_record(" +
            "time int," +
            "markid String)";

    /**
     * room_id has no declared type, which SQLite allows; values in it are stored exactly as given.
     */
    private static final String CREATE_PILLOW_TALK = "CREATE TABLE IF NOT EXISTS priveria_talk_list(" +
            "from_user long," +
            "from_rank int," +
            "from_member int," +
            "from_nick_name String," +
            "from_headimage String," +
            "to_user long," +
            "to_rank int," +
            "to_member int," +
            "to_nick_name String," +
            "to_headimage String," +
            "content String," +
            "room_id)";

    /**
     * Column order matters because deleteDB copies rows with INSERT ... SELECT *, which matches
     * columns by position. The copy lines up only when the backup holds the first ten columns (id
     * through begintime) in this order before the eleven ADD COLUMN steps append cover through
     * userId.
     */
    private static final String CREATE_CP_INFO = "CREATE TABLE IF NOT EXISTS priveria_cp_list(" +
            "id INTEGER primary key autoincrement," +
            "mid String," +
            "fid long," +
            "tid long," +
            "content varchar(500)," +
            "time long," +
            "type int," +
            "status int," +
            "roomid String," +
            "begintime long," +
            "cover String," +
            "dur int," +
            "price int," +
            "burn int," +
            "filename String," +
            "play_status int," +
            "url String," +
            "upstatus int," +
            "size String," +
            "tip String," +
            "userId long default 0)";

    /**
     * The migration adds only type, so the copy lines up only when the backup already holds the
     * first thirteen columns (id through status) in this order.
     */
    private static final String CREATE_CP_USER_INFO = "CREATE TABLE IF NOT EXISTS priveria_cp_user_list(" +
            "id INTEGER primary key autoincrement," +
            "fid long," +
            "tid long," +
            "nickname String," +
            "headimg String," +
            "gender int," +
            "rank int," +
            "member int," +
            "num int," +
            "content varchar(500)," +
            "begin long," +
            "end long," +
            "status int default 0," +
            "type int default 1)";

    private static final String CREATE_LOCAL_USER_INFO = "CREATE TABLE IF NOT EXISTS priveria_local_user_list(" +
            "id INTEGER primary key autoincrement," +
            "userid long," +
            "nickname String," +
            "headimg String," +
            "gender int," +
            "rank int," +
            "member int)";

    /**
     * Building the helper does not open the file; SQLiteOpenHelper opens it, and runs onCreate or
     * onUpgrade, on the first getWritableDatabase or getReadableDatabase call.
     */
    private GiftDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    /**
     * Double-checked creation: only the first caller constructs the helper, and later callers get
     * the same object, but each call still replaces mContext.
     */
    public static GiftDBHelper getInstanceGiftDBHelper(Context context) {
        mContext = context;
        if (sHelper == null) {
            synchronized (GiftDBHelper.class) {
                if (sHelper == null) {
                    sHelper = new GiftDBHelper(context);
                }
            }
        }
        return sHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets onUpgrade call this after a successful migration without failing on
        // the CP tables that already exist again.
        sqLiteDatabase.execSQL(SQL_CREATE);
        sqLiteDatabase.execSQL(CREATE_PILLOW_TALK);
        sqLiteDatabase.execSQL(CREATE_CP_INFO);
        sqLiteDatabase.execSQL(CREATE_CP_USER_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_CHAT_GIFT);
        sqLiteDatabase.execSQL(SQL_CREATE_VEHICLE_LIST);
        sqLiteDatabase.execSQL(SQL_CREATE_PUSH_RECORD);
        sqLiteDatabase.execSQL(CREATE_LOCAL_USER_INFO);
        // Set last, so the flag turns true only after every CREATE statement has run without
        // throwing.
        StaticConstantClass.isConnectChatSocket = true;
    }

    /**
     * Only runs when the new version is higher. The flag stays false while tables are dropped and
     * rebuilt, and onCreate sets it true again at the end. The gift version goes back to 0 because
     * priveria_gift_list is recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            StaticConstantClass.isConnectChatSocket = false;
            deleteDB(sqLiteDatabase);
            MyShareperference.updataGiftVersion(mContext, 0L);
            // Recreates the six dropped tables empty; CP tables that were migrated or restored are
            // left as they are.
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Six tables are simply dropped. The two CP tables are migrated instead, so their rows survive
     * an upgrade. If any statement in the try throws (for example a column that already exists),
     * the remaining steps are skipped, the exception is printed and any renamed CP table is put
     * back from its backup. onCreate then creates any missing table empty.
     */
    private void deleteDB(SQLiteDatabase sqLiteDatabase) {
        // These drops sit outside the try, so a failure here propagates out of onUpgrade instead
        // of being printed.
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_gift_list");
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_talk_list");
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_chat_gift_list");
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_vehicle_list");
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_push_record");
        sqLiteDatabase.execSQL("DROP TABLE if exists priveria_local_user_list");
        // These flags record how far the migration got, so finally knows which renamed tables to
        // put back.
        boolean cpRenamed = false;
        boolean cpUserRenamed = false;
        boolean migrated = false;
        try {
            //增加视频CP相关表和字段
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list RENAME TO priveria_cp_list_bak");
            cpRenamed = true;
            // Example: the CP list table already has cover. This ALTER throws, leaving cpRenamed
            // true and migrated false, so finally renames the CP list backup back and never
            // touches the user table, because cpUserRenamed is still false.
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN cover String");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN dur int");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN price int");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN burn int");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN filename String");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN play_status int");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN url String");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN upstatus int");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN size String");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN tip String");
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_list_bak ADD COLUMN userId long");
            sqLiteDatabase.execSQL(CREATE_CP_INFO);
            // Sets type to 1 on every existing row before the copy, so migrated rows all carry
            // that value.
            sqLiteDatabase.execSQL("UPDATE priveria_cp_list_bak SET type = 1");
            // Autoincrement ids are copied as they are, so existing rows keep their ids.
            sqLiteDatabase.execSQL("INSERT INTO priveria_cp_list SELECT * FROM priveria_cp_list_bak");

            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_user_list RENAME TO priveria_cp_user_list_bak");
            cpUserRenamed = true;
            sqLiteDatabase.execSQL("ALTER TABLE priveria_cp_user_list_bak ADD COLUMN type int");
            sqLiteDatabase.execSQL(CREATE_CP_USER_INFO);
            // The added type column is NULL on old rows; this sets every row to 1, which matches
            // the new table's default.
            sqLiteDatabase.execSQL("UPDATE priveria_cp_user_list_bak SET type = 1");
            sqLiteDatabase.execSQL("INSERT INTO priveria_cp_user_list SELECT * FROM priveria_cp_user_list_bak");

            // The backups are dropped only after both copies have run.
            sqLiteDatabase.execSQL("DROP TABLE if exists priveria_cp_list_bak");
            sqLiteDatabase.execSQL("DROP TABLE if exists priveria_cp_user_list_bak");
            migrated = true;

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!migrated) {
                if (cpRenamed) {
                    restoreBackup(sqLiteDatabase, "priveria_cp_list");
                }
                if (cpUserRenamed) {
                    restoreBackup(sqLiteDatabase, "priveria_cp_user_list");
                }
            }
        }
    }

    /**
     * Drops the new table, if it was already created, then renames the backup back to the given
     * name. Any columns added or type updates already applied to the backup stay in the restored
     * table.
     */
    private void restoreBackup(SQLiteDatabase sqLiteDatabase, String table) {
        sqLiteDatabase.execSQL("DROP TABLE if exists " + table);
        sqLiteDatabase.execSQL("ALTER TABLE " + table + "_bak RENAME TO " + table);
    }
}
