/*
 * Keeps one shared SQLiteDatabase, obtained through a helper, and does all reads and writes on
 * several local tables. These hold the room gift catalogue, a chat gift list, saved talk records,
 * one-to-one messages (priveria_cp_list) with a per-conversation summary table
 * (priveria_cp_user_list), vehicle files, push record ids and cached user profiles. A process-wide
 * instance is built by initializeInstance and fetched by getInstance. Callers pair openDatabase
 * with closeDatabase, which share a reference count so the connection is opened on the first open
 * and closed on the last close, and the query and update methods all use the db field that
 * openDatabase assigns. Conversations are matched in either direction, (fid, tid) or the swapped
 * pair, and most reads map cursor columns by position into beans and return a default such as
 * null, 0, -1 or an empty list when nothing matches or a RuntimeException is caught.
 */
package com.zaldavo.priveria.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.model.PillowTalkModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天室礼物数据库操作
 */

public class GiftDBManger {

    /**
     * Counts openDatabase calls not yet matched by closeDatabase; only the move from 0 to 1 and
     * from 1 to 0 touches the connection. Closes must pair with opens: from 0, an extra close
     * gives -1, the next open then gives 0 instead of 1, and the database is not fetched again.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Process-wide instance, set once by initializeInstance; getInstance throws until that has
     * happened.
     */
    private static GiftDBManger instance;
    /**
     * Static, so it is shared by all instances and reassigned by every constructor call;
     * openDatabase takes the connection from it and closeDB closes it.
     */
    private static GiftDBHelper dbHelper;
    /**
     * Shared connection used by every query and update method. It is assigned only in openDatabase
     * and never set back to null, so after the last closeDatabase it still holds the closed
     * database and the db != null guards in other methods cannot tell open from closed.
     */
    private SQLiteDatabase db;

    /**
     * Public, so further instances can be built; each one replaces the static dbHelper with the
     * helper returned for this context.
     */
    public GiftDBManger(Context context) {
        dbHelper = GiftDBHelper.getInstanceGiftDBHelper(context);
    }

    /**
     * Builds the singleton only on the first call; later calls, even with another Context, are
     * ignored. Synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new GiftDBManger(context);
        }
    }

    /**
     * Synchronized on the class like initializeInstance, so a caller on another thread sees the
     * instance once it has been set.
     */
    public static synchronized GiftDBManger getInstance() {

        if (instance == null) {
            throw new IllegalStateException("GiftDBManger" +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * 打开数据库（使用引用计数）
     *
     * @return
     */
    public synchronized SQLiteDatabase openDatabase() {

        // Only the first outstanding open asks the helper for a writable database; nested opens
        // return the same object. The method is synchronized, so the count check and the
        // assignment act as one step.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }

        // Returns the shared field, so every caller holds the same connection object.
        return db;
    }

    /**
     * 关闭数据库（使用引用计数）
     */
    public synchronized void closeDatabase() {

        // Only the close that brings the count back to 0 closes the connection; earlier closes
        // just decrement.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据礼物id获取礼物的url信息
     * @param id
     * @return
     */
    public String getOneImageUrl(int id) {
        // Returns null when no row matches, when the img column is NULL, or when a
        // RuntimeException is caught, which includes the NullPointerException thrown if
        // openDatabase has not run yet.
        String image = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select img from priveria_gift_list where id=?",
                    new String[]{String.valueOf(id)});
            // With several rows for one id the loop keeps going, so the last row's img is the one
            // returned.
            while (cursor.moveToNext()) {
                image = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            // Returning from finally discards any throwable raised in the try, not only the caught
            // RuntimeException, so callers always get a value.
            return image;
        }
    }

    /**
     * 根据礼物id获取礼物的title
     * @param id
     * @return
     */
    public String getOneTitle(int id) {
        // Starts as an empty string, and the final check also turns a NULL title column into "",
        // so callers never receive null.
        String title = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select title from priveria_gift_list where id=?",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                title = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return title != null ? title : "";
        }
    }

    /**
     * 根据礼物id获取礼物的守护值
     * @param id
     * @return
     */
    public int getOneCoins(int id) {
        // Stays 0 when no row matches or the query fails; with duplicate ids the last row's price
        // is returned.
        int coins = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select price from priveria_gift_list where id=?",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                coins = cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return coins;
        }
    }

    /**
     * 根据id删除数据
     * @param id
     */
    public void deleteId(int id) {
        // Deletes every gift row with this id. There is no catch here, so a failure goes to the
        // caller.
        db.delete("priveria_gift_list", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 存储所有数据库数据
     * @param beans
     */
    public void saveInfos(List<GiftListBean> beans) {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls the whole batch back and the exception reaches the caller.
        // An empty list commits an empty transaction.
        try {
            db.beginTransaction();
            for (GiftListBean bean : beans) {
                // Positional INSERT: the 17 values must follow the table's column order, and
                // queryOneGift and query read them back by the same index (point at 0, img at 1,
                // id at 9, status at 15).
                db.execSQL("INSERT INTO priveria_gift_list VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{bean.getPoint(),bean.getImg(),
                                bean.getPrice(),bean.getGift_file(),bean.getGift_lite(),bean.getGift_flag(),
                                bean.getGift_tag(),bean.getIntro(),bean.getSlogan(),bean.getId(),
                                bean.getType(),bean.getVersion(),bean.getTitle(),bean.getSort(),
                                bean.getPush_all(),bean.getStatus(),bean.getRoom_flag()});
            }
            db.setTransactionSuccessful();
        } finally {
            // Errors from endTransaction are passed on to the caller, as in saveOneInfo.
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * 根据礼包id取详细信息
     * @param giftId
     */
    public GiftListBean queryOneGift(int giftId) {
        // The bean is created before the query so it can be tested after the loop.
        GiftListBean bean = new GiftListBean();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from priveria_gift_list where id=?",
                    new String[]{String.valueOf(giftId)});
            // Column indices follow the insert order in saveInfos; with duplicate ids each later
            // row overwrites the fields of the same bean.
            while (cursor.moveToNext()) {
                bean.setPoint(cursor.getInt(0));
                bean.setImg(cursor.getString(1));
                bean.setPrice(cursor.getInt(2));
                bean.setGift_file(cursor.getString(3));
                bean.setGift_lite(cursor.getString(4));
                bean.setGift_flag(cursor.getInt(5));
                bean.setGift_tag(cursor.getInt(6));
                bean.setIntro(cursor.getString(7));
                bean.setSlogan(cursor.getString(8));
                bean.setId(cursor.getInt(9));
                bean.setType(cursor.getInt(10));
                bean.setVersion(cursor.getLong(11));
                bean.setTitle(cursor.getString(12));
                bean.setSort(cursor.getInt(13));
                bean.setPush_all(cursor.getInt(14));
                bean.setStatus(cursor.getInt(15));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            // The bean is returned only if img ended up non-null, so no matching row, a failed
            // query and a row whose img column is NULL all give null.
            return bean.getImg() != null ? bean : null;
        }
    }

    /**
     * 插单条数据进数据库
     * @param bean
     */
    public void saveOneInfo(GiftListBean bean) {
        try {
            // Single-row form of saveInfos with the same 17 positional values; a failing insert
            // rolls back and the exception propagates.
            db.beginTransaction();
            db.execSQL("INSERT INTO priveria_gift_list VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{bean.getPoint(),bean.getImg(),
                            bean.getPrice(),bean.getGift_file(),bean.getGift_lite(),bean.getGift_flag(),
                            bean.getGift_tag(),bean.getIntro(),bean.getSlogan(),bean.getId(),
                            bean.getType(),bean.getVersion(),bean.getTitle(),bean.getSort(),
                            bean.getPush_all(),bean.getStatus(),bean.getRoom_flag()});
            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 取出调起前台需要的所有数据
     *
     * @param type all 或者 fun 或者 like
     * @return
     */
    public List<GiftListBean> query(String type) {
        // Any value other than "fun" or "like", including "all", selects queryTheCursor. A null
        // type makes the String switch throw NullPointerException, which is caught, and the empty
        // list is returned.
        List<GiftListBean> giftList = new ArrayList<>();
        Cursor cursor = null;
        try {
            switch(type) {
                case "fun":
                    cursor = queryFunGift();
                    break;
                case "like":
                    cursor = queryLikeGift();
                    break;
                default:
                    cursor = queryTheCursor();
                    break;
            }
            // Each row becomes a new bean mapped by the same indices as queryOneGift, so the list
            // keeps the sort order chosen by the cursor query.
            while (cursor.moveToNext()) {
                GiftListBean bean = new GiftListBean();
                bean.setPoint(cursor.getInt(0));
                bean.setImg(cursor.getString(1));
                bean.setPrice(cursor.getInt(2));
                bean.setGift_file(cursor.getString(3));
                bean.setGift_lite(cursor.getString(4));
                bean.setGift_flag(cursor.getInt(5));
                bean.setGift_tag(cursor.getInt(6));
                bean.setIntro(cursor.getString(7));
                bean.setSlogan(cursor.getString(8));
                bean.setId(cursor.getInt(9));
                bean.setType(cursor.getInt(10));
                bean.setVersion(cursor.getLong(11));
                bean.setTitle(cursor.getString(12));
                bean.setSort(cursor.getInt(13));
                bean.setPush_all(cursor.getInt(14));
                bean.setStatus(cursor.getInt(15));
                giftList.add(bean);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return giftList;
        }
    }

    /**
     * Rows with gift_tag up to 2, which covers both the tag 1 and tag 2 rows of the other two
     * cursors plus any lower tags, ordered by sort ascending. The caller owns the returned cursor
     * and must close it.
     */
    public Cursor queryTheCursor() {
        return db.rawQuery("SELECT * FROM priveria_gift_list where gift_tag<=2 order by sort", null);
    }

    /**
     * Only gift_tag 1 rows, ordered by sort; the caller closes the cursor.
     */
    public Cursor queryFunGift() {
        return db.rawQuery("SELECT * FROM priveria_gift_list where gift_tag=1 order by sort", null);
    }

    /**
     * Only gift_tag 2 rows, ordered by sort; the caller closes the cursor.
     */
    public Cursor queryLikeGift() {
        return db.rawQuery("SELECT * FROM priveria_gift_list where gift_tag=2 order by sort", null);
    }

    /**
     * 更新数据库
     * @param bean
     */
    public void updateInfo(GiftListBean bean) {
        try {
            // Overwrites the listed columns of the rows matching bean.getId(); status and
            // room_flag are not put, so their stored values stay.
            ContentValues cv = new ContentValues();
            cv.put("point", bean.getPoint());
            cv.put("img", bean.getImg());
            cv.put("price", bean.getPrice());
            cv.put("gift_file", bean.getGift_file());
            cv.put("gift_lite", bean.getGift_lite());
            cv.put("gift_flag", bean.getGift_flag());
            cv.put("gift_tag", bean.getGift_tag());
            cv.put("intro", bean.getIntro());
            cv.put("slogan", bean.getSlogan());
            cv.put("id", bean.getId());
            cv.put("type", bean.getType());
            cv.put("version", bean.getVersion());
            cv.put("title", bean.getTitle());
            cv.put("sort", bean.getSort());
            cv.put("push_all", bean.getPush_all());

            // A RuntimeException from the update is printed and swallowed, so callers cannot tell
            // a failed update from one that matched no row.
            db.update("priveria_gift_list", cv, "id = ?", new String[]{String.valueOf(bean.getId())});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Closes through the helper directly without touching mOpenCounter, so later openDatabase
        // and closeDatabase calls still follow the old count.
        dbHelper.close();
    }

    /**
     * 根据礼包id删除数据
     * @param id
     */
    public void deleteInfos(int id) {
        // Removes gift rows by id with the same statement as deleteId; failures go to the caller.
        db.delete("priveria_gift_list", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 存对话的指令数据
     * @param beans
     */
    public void saveTalkInfos(List<PillowTalkModel> beans) {
        try {
            // One transaction for the whole list; a failing insert rolls back every talk row
            // already inserted in this call and rethrows.
            db.beginTransaction();
            for (PillowTalkModel bean : beans) {
                // Twelve positional values; queryTalk reads them back at indices 0 to 11 in this
                // order, from_user first and room_id last.
                db.execSQL("INSERT INTO priveria_talk_list VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                             bean.getFrom_user(),bean.getFrom_rank(),
                                bean.getFrom_member(),bean.getFrom_nick_name(),
                                bean.getFrom_headimage(),bean.getTo_user(),
                                bean.getTo_rank(),bean.getTo_member(),bean.getTo_nick_name(),
                                bean.getTo_headimage(),bean.getContent(),bean.getRoom_id()
                        });
            }
            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 收藏最近一条话术操作
     * @param bean
     */
    public void saveTalkInfo(PillowTalkModel bean) {
        try {
            db.beginTransaction();
            // Same twelve positional values as saveTalkInfos, for a single record inside its own
            // transaction.
            db.execSQL("INSERT INTO priveria_talk_list VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            bean.getFrom_user(),bean.getFrom_rank(),
                            bean.getFrom_member(),bean.getFrom_nick_name(),
                            bean.getFrom_headimage(),bean.getTo_user(),
                            bean.getTo_rank(),bean.getTo_member(),bean.getTo_nick_name(),
                            bean.getTo_headimage(),bean.getContent(),bean.getRoom_id()
                    });
            db.setTransactionSuccessful();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 查询所有对话指令数据
     * @return
     */
    public List<PillowTalkModel> queryTalk() {
        // Maps every talk row in the order SQLite returns it; empty when the table is empty or the
        // query fails.
        List<PillowTalkModel> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryTalkCursor();
            // from_user and to_user are read as long, room_id as text, matching the values written
            // by saveTalkInfos.
            while (cursor.moveToNext()) {
                PillowTalkModel model = new PillowTalkModel();
                model.setFrom_user(cursor.getLong(0));
                model.setFrom_rank(cursor.getInt(1));
                model.setFrom_member(cursor.getInt(2));
                model.setFrom_nick_name(cursor.getString(3));
                model.setFrom_headimage(cursor.getString(4));
                model.setTo_user(cursor.getLong(5));
                model.setTo_rank(cursor.getInt(6));
                model.setTo_member(cursor.getInt(7));
                model.setTo_nick_name(cursor.getString(8));
                model.setTo_headimage(cursor.getString(9));
                model.setContent(cursor.getString(10));
                model.setRoom_id(cursor.getString(11));
                models.add(model);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return models;
        }
    }

    public Cursor queryTalkCursor() {
        // Unfiltered and with no ORDER BY; the caller closes the cursor.
        return db.rawQuery("SELECT * FROM priveria_talk_list", null);
    }

    /**
     * 删除所有对话指令数据
     */
    public void deleteTalkInfos() {
        // Removes every talk row with no condition.
        db.execSQL("DELETE FROM priveria_talk_list");
    }

    /**
     * 查询某用户与自己全部聊天
     * @param fid
     * @param tid
     * @param beforeTime
     * @return
     */
    public List<CPListModel> getCPList(long fid, long tid, long beforeTime, long sendUserId) {
        // Pages a conversation backwards in time. It selects messages between fid and tid in
        // either direction, owned by sendUserId or unowned (userId 0 or NULL), older than
        // beforeTime and not in status 99 or 100, newest first, at most 20. Example: rows at times
        // 1 to 30 and beforeTime 26 select 25 down to 6, which are returned as 6 to 25; passing
        // the oldest shown time fetches the page before.
        List<CPListModel> cpListModelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from priveria_cp_list where ((fid=? and tid=?) or (tid=? and fid=?)) and (userId=? or userId=0 or userId IS NULL) and time <? and status != 99 and status != 100 order by time desc limit 0,20",
                    new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid), String.valueOf(sendUserId), String.valueOf(beforeTime)});
            // Column 0 is not read; the fields start at index 1 with mid.
            while (cursor.moveToNext()) {
                CPListModel model = new CPListModel();
                model.setMid(cursor.getString(1));
                model.setFid(cursor.getLong(2));
                model.setTid(cursor.getLong(3));
                model.setContent(cursor.getString(4));
                model.setTime(cursor.getLong(5));
                model.setType(cursor.getInt(6));
                // A stored status of -1 is reported as 0; every other value is copied as is.
                if(cursor.getInt(7) == -1) {
                    model.setStatus(0);
                }else {
                    model.setStatus(cursor.getInt(7));
                }
                model.setRoomid(cursor.getString(8));
                model.setBegintime(cursor.getLong(9));
                model.setCover(cursor.getString(10));
                model.setDur(cursor.getInt(11));
                model.setPrice(cursor.getInt(12));
                model.setBurn(cursor.getInt(13));
                model.setFilename(cursor.getString(14));
                // Column 15 feeds both the boolean voice_is_play, true only for 1, and the raw
                // play_status.
                model.setVoice_is_play(cursor.getInt(15) == 1);
                model.setUrl(cursor.getString(16));
                model.setUpstatus(cursor.getInt(17));
                model.setSize(cursor.getString(18));
                // showMsg and showMsgText are set only when column 19 is non-blank after trimming;
                // tip is copied either way, so it may be null or blank.
                if(cursor.getString(19) != null && !cursor.getString(19).trim().equalsIgnoreCase("")) {
                    model.showMsg = true;
                    model.showMsgText = cursor.getString(19);
                }
                model.setTip(cursor.getString(19));
                model.setPlay_status(cursor.getInt(15));
                // Rows with null or empty content are dropped after mapping, so a page can hold
                // fewer than 20 messages even when older rows exist.
                if(model.getContent() != null && model.getContent().length() > 0) {
                    cpListModelList.add(model);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            // Reversing in finally means a partly filled list is still returned oldest first when
            // mapping fails midway.
            Collections.reverse(cpListModelList);
            return cpListModelList;
        }
    }

    /**
     * 根据fid和tid取最近一条消息是否是自己发的
     * @param fid
     * @param tid
     */
    public boolean getIsSender(long fid, long tid, long userId) {
        Cursor cursor = null;
        boolean isSender = false;
        try {
            // Looks only at the newest message in either direction and returns true when its
            // sender fid equals userId; no messages or an error give false.
            cursor = db.rawQuery("select fid from priveria_cp_list where ((fid=? and tid=?) or (tid=? and fid=?)) order by time desc limit 0,1",
                    new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid)});
            while (cursor.moveToNext()) {
                // The limit of one row means this runs at most once.
                isSender = userId == cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isSender = false;
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return isSender;
        }
    }

    /**
     * 查询与对方全部聊天记录的mid和类型
     * @return
     */
    public List<CPListModel> getAllCPListByFid(long fid, long tid, long sendUserId) {
        List<CPListModel> cpListModelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Unlike getCPList there is no time, status or limit filter and no ORDER BY, so the
            // reversal only flips whatever order SQLite returns.
            cursor = db.rawQuery("select * from priveria_cp_list where ((fid=? and tid=?) or (tid=? and fid=?)) and (userId=? or userId=0 or userId IS NULL)",
                    new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid), String.valueOf(sendUserId)});
            while (cursor.moveToNext()) {
                CPListModel cpListModel = new CPListModel();
                // Only mid and type are filled; every other field of these models keeps its
                // default.
                cpListModel.setMid(cursor.getString(1));
                cpListModel.setType(cursor.getInt(6));
                cpListModelList.add(cpListModel);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            Collections.reverse(cpListModelList);
            return cpListModelList;
        }
    }

    /**
     * 根据mid查询是否存在
     * @param mid
     * @return
     */
    public CPListModel getCPListByMid(String mid) {
        Cursor cursor = null;
        // Stays null when no row carries this mid.
        CPListModel model = null;
        try {
            cursor = db.rawQuery("select * from priveria_cp_list where mid = ?",
                    new String[]{mid});
            // With several rows for one mid, each row replaces the previous model; column 19 only
            // sets tip here, not showMsg.
            while (cursor.moveToNext()) {
                model = new CPListModel();
                model.setMid(cursor.getString(1));
                model.setFid(cursor.getLong(2));
                model.setTid(cursor.getLong(3));
                model.setContent(cursor.getString(4));
                model.setTime(cursor.getLong(5));
                model.setType(cursor.getInt(6));
                if(cursor.getInt(7) == -1) {
                    model.setStatus(0);
                }else {
                    model.setStatus(cursor.getInt(7));
                }
                model.setRoomid(cursor.getString(8));
                model.setBegintime(cursor.getLong(9));
                model.setCover(cursor.getString(10));
                model.setDur(cursor.getInt(11));
                model.setPrice(cursor.getInt(12));
                model.setBurn(cursor.getInt(13));
                model.setFilename(cursor.getString(14));
                model.setVoice_is_play(cursor.getInt(15) == 1);
                model.setUrl(cursor.getString(16));
                model.setUpstatus(cursor.getInt(17));
                model.setSize(cursor.getString(18));
                model.setTip(cursor.getString(19));
                model.setPlay_status(cursor.getInt(15));
                // 状态为99或100的记录直接返回
                if(cursor.getInt(7) == 99 || cursor.getInt(7) == 100) {
                    // The loop stops at the first row whose status is 99 or 100, so that row is
                    // returned; otherwise the last row is. Example: rows with statuses 1, 99, 2 in
                    // that order give the 99 row.
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return model;
        }
    }

    /**
     * 根据mid查询是否存在
     * @param mid
     * @return
     */
    public int getCPNumByMid(String mid) {
        // Returns 1 if at least one row carries this mid and 0 otherwise, including on error; it
        // is a flag, not a count.
        int isHave = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select mid from priveria_cp_list where mid = ?",
                    new String[]{mid});
            while (cursor.moveToNext()) {
                isHave = 1;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return isHave;
        }
    }

    /**
     * 根据status查询是否存在
     * @return
     */
    public String getCPNumByStatus(long fid, long tid, int status) {
        // Returns the mid of the last matching row for this exact fid-to-tid direction and status,
        // or "" when none matches, db is null or the query fails.
        String mid= "";
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select mid from priveria_cp_list where fid = ? and tid = ? and status = ? and (userid = ? or userid = 0 or userId IS NULL)",
                        new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(status), String.valueOf(tid)});
                while (cursor.moveToNext()) {
                    mid = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mid;
    }

    /**
     * 找cp表里面fid和tid对应该的最大时间
     * @param fid
     * @param tid
     * @return
     */
    public long getCPListMaxTime(long fid, long tid, long sendUserId) {
        // Newest message time in either direction, limited to rows owned by sendUserId or unowned;
        // status is not filtered, unlike getCPList. Stays 0 when db is null or the query fails.
        long maxTime = 0;
        if(db != null){
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select max(time) from priveria_cp_list where ((fid=? and tid=?) or (tid=? and fid=?)) and (userId=? or userId=0 or userId IS NULL)",
                        new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid), String.valueOf(sendUserId)});
                while (cursor.moveToNext()) {
                    // max() is an aggregate, so the cursor holds one row and the loop runs once.
                    maxTime = cursor.getLong(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return maxTime;
    }

    /**
     * 根据mid查询burn和isplay的值
     * @return
     */
    public boolean getCPIsdel(String mid) {
        // Checks whether a message has been played while marked burn. The result is true when any
        // row with this mid has play_status 1 and burn 1, and in that case updateBurnStatus
        // rewrites its status and size before returning; any other combination, no row or an error
        // gives false and writes nothing.
        Cursor cursor = null;
        boolean isDel = false;
        try {
            cursor = db.rawQuery("select play_status,burn,cover,url,content from priveria_cp_list where mid=?",
                    new String[]{mid});
            while (cursor.moveToNext()) {
                if(cursor.getInt(0) == 1 && cursor.getInt(1) == 1) {
                    isDel = true;
                }
                String cover = cursor.getString(2);
                String url = cursor.getString(3);
                String content = cursor.getString(4);
            }
            if(isDel) {
                // The update runs inside the same try, so a failure there is printed and true is
                // still returned.
                updateBurnStatus(mid);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return isDel;
        }
    }

    /**
     * 根据mid删除本地的图片、视频和语音文件
     * @return
     */
    public void getDelFileByMid(String mid) {
        // Deletes local media files tied to a message, reading the paths from the last row with
        // this mid.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select play_status,burn,cover,url,content,filename from priveria_cp_list where mid=?",
                    new String[]{mid});
            String cover = null;
            String url = null;
            String content = null;
            String filename = null;
            while (cursor.moveToNext()) {
                cover = cursor.getString(2);
                url = cursor.getString(3);
                content = cursor.getString(4);
                filename = cursor.getString(5);
            }
            // local is the external storage root plus /Android/data/ plus the application's
            // package name; both the /shooting checks and the voice path are built from it.
            String local = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName();
            // A stored path is deleted only when it contains local followed by /shooting, so
            // remote URLs and paths elsewhere on the device are left alone; cover, url and content
            // are each checked the same way.
            if(cover != null && cover.contains(local + "/shooting")) {
                File file = new File(cover);
                if(file.exists()) {
                    file.delete();
                }
            }
            if(url != null && url.contains(local + "/shooting")) {
                File file = new File(url);
                if(file.exists()) {
                    file.delete();
                }
            }
            if(content != null && content.contains(local + "/shooting")) {
                File file = new File(content);
                if(file.exists()) {
                    file.delete();
                }
            }
            // Voice files are found by name rather than by stored path: filename "abc" maps to
            // local + "/voices/abc.aac". A null or empty filename skips this step.
            if(filename != null && filename.length() > 0) {
                String voicePath = local + "/voices/" + filename + ".aac";
                File file = new File(voicePath);
                if(file.exists()) {
                    file.delete();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 根据mid更新status状态(离线)
     * @param mid
     * @return
     */
    public void updateCpOfflineStatus(String mid, int status) {
        // Sets status on every row with this mid; nothing happens when db is null.
        String[] argsAdd = {mid};
        ContentValues values = new ContentValues();
        values.put("status", status);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 根据mid删除
     * @param mid
     * @return
     */
    public void delCPListByMid(String mid) {
        // Removes the message rows by mid only; local files are handled separately by
        // getDelFileByMid.
        String[] argsAdd = {mid};
        if(db != null) {
            db.delete("priveria_cp_list", "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp表语音播放状态
     * @param mid
     * @return
     */
    public void updateVoicePlayStatus(String mid) {
        String[] argsAdd = {mid};
        ContentValues values = new ContentValues();
        // Writes play_status 1, which getCPList reads back as voice_is_play true.
        values.put("play_status", 1);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp表语音名称
     * @param mid
     * @return
     */
    public void updateVoiceFileName(String mid, String fileName) {
        String[] argsAdd = {mid};
        ContentValues values = new ContentValues();
        // Stores only the file name; getDelFileByMid turns it into local/voices/<name>.aac.
        values.put("filename", fileName);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新阅后即焚状态
     * @param mid
     * @return
     */
    public void updateBurnStatus(String mid) {
        String[] argsAdd = {mid};
        ContentValues values = new ContentValues();
        // Writes status 50 and the size text {500,504}; getCPIsdel calls this once play_status and
        // burn are both 1.
        values.put("status", 50);
        values.put("size", "{500,504}");
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新本地标识fid和tid，本地所有的未读状态
     * @return
     */
    public void updateReadStatus(long fid, long tid) {
        // The four arguments fill both directions of the conversation: (fid, tid) and the swapped
        // pair.
        String[] argsAdd = {String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid)};
        ContentValues values = new ContentValues();
        values.put("status", 2);
        if(db != null) {
            // Only rows with status 1 and type 1 change to status 2; other rows in the
            // conversation keep their status.
            db.update("priveria_cp_list", values, "((fid=? and tid=?) or (tid=? and fid=?)) and status=1 and type=1", argsAdd);
        }
    }

    /**
     * 删除与该列表有关的所有数据
     * @param fid
     * @param tid
     */
    public void delCPListAll(long fid, long tid, long sendUserId) {
        // Same scope as getCPList without the time and status filters: every message in either
        // direction owned by sendUserId or unowned is deleted, and rows owned by other users stay.
        String[] argsAdd = {String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid), String.valueOf(sendUserId)};
        if(db != null) {
            db.delete("priveria_cp_list", "((fid=? and tid=?) or (tid=? and fid=?)) and (userId=? or userId=0 or userId IS NULL)", argsAdd);
        }
    }

    /**
     * 保存CPListModel
     * @param model
     */
    public void saveCPModel(CPListModel model) {
        // Nothing is written when db is null, and a null model opens no transaction.
        if(db == null) {
            return;
        }
        try {
            if(model != null) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("mid", model.getMid());
                values.put("fid", model.getFid());
                values.put("tid", model.getTid());
                values.put("content", model.getContent());
                values.put("time", model.getTime());
                values.put("type", model.getType());
                values.put("status", model.getStatus());
                values.put("roomid", model.getRoomid());
                values.put("begintime", model.getBegintime());
                // For type 5 the cover column holds the gift id as text instead of a cover path;
                // other types store getCover().
                if(model.getType() == 5) {
                    values.put("cover", String.valueOf(model.getGiftId()));
                }else {
                    values.put("cover", model.getCover());
                }
                values.put("dur", model.getDur());
                values.put("price", model.getPrice());
                values.put("burn", model.getBurn());
                values.put("filename", model.getFilename());
                values.put("url", model.getUrl());
                // The boolean voice flag is stored as 1 or 0 in play_status, matching how
                // getCPList reads column 15.
                values.put("play_status", model.isVoice_is_play() ? 1 : 0);
                values.put("tip", model.getTip());
                // New messages always start with upstatus 0; updateCPUpStatus changes it later.
                values.put("upstatus", 0);
                values.put("size", model.getSize());
                values.put("userId", model.getUserId());
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so
                // the transaction can still be marked successful with no row added.
                db.insert("priveria_cp_list", null, values);
                db.setTransactionSuccessful();
            }
        }finally {
            if(db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据mid更新status状态
     * @param status
     * @return
     */
    public void updateCPListStatus(String mid, int status) {
        // Same write as updateCpOfflineStatus: status on every row with this mid.
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        values.put("status", status);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp图片、封面
     * @param mid
     * @param url
     */
    public void updateCPPicInfo(String mid, String url, String fileName) {
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        // Overwrites cover and filename together; a null argument stores NULL.
        values.put("cover", url);
        values.put("filename", fileName);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp上传状态
     * @param mid
     * @param status
     */
    public void updateCPUpStatus(String mid, int status) {
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        // getCPList reads this value back at column 17.
        values.put("upstatus", status);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }
    /**
     * 更新cp发送、语音播放状态
     * @param mid
     * @param status
     */
    public void updateCPPlayStatus(String mid, int status) {
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        // Writes play_status as given; any value other than 1 makes getCPList report voice_is_play
        // false.
        values.put("play_status", status);
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp表里面的路径
     * @param mid
     * @param path
     * @param type
     */
    public void updateCPPicPath(String mid, String path, int type) {
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        // Types 0 and 3 keep their path in cover, types 1 and 4 in url; for any other type no
        // column is put into values.
        switch (type) {
            case 0:
            case 3:
                values.put("cover", path);
                break;
            case 1:
            case 4:
                values.put("url", path);
                break;
            default:
                break;
        }
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    /**
     * 更新cp表里面的图片信息
     * @param mid
     * @param status
     * @param type
     */
    public void updatePayPicInfo(String mid, int status, String url, int type) {
        String argsAdd[] = {mid};
        ContentValues values = new ContentValues();
        // play_status is put for every type, so for types outside 0, 1, 3 and 4 it is the only
        // column that changes.
        values.put("play_status", status);
        switch (type) {
            case 0:
            case 3:
                values.put("cover", url);
                break;
            case 1:
            case 4:
                values.put("url", url);
                break;
            default:
                break;
        }
        if(db != null) {
            db.update("priveria_cp_list", values, "mid=?", argsAdd);
        }
    }

    public int getSumUnreadNum(long fid, long tid) {
        // Sums unread counts over summary rows for tid whose fid is neither the given fid nor 0,
        // skipping status 99 rows. The sum query always yields one row, so -1 remains only when db
        // is null or the query fails first.
        int sumUnreadNum = -1;
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select sum(num) from priveria_cp_user_list where fid != ? and fid != 0 and tid = ? and status != 99",
                        new String[]{String.valueOf(fid), String.valueOf(tid)});
                while (cursor.moveToNext()) {
                    sumUnreadNum = cursor.getInt(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sumUnreadNum;
    }

    /**
     * 返回用户User表全部列表
     * @param tid
     * @return
     */
    public List<CPListUserModel> getAllCPUserList(long tid) {
        // Lists every summary where the id appears as tid or fid, hiding status 99 rows, with the
        // newest end first; empty when db is null or on error.
        List<CPListUserModel> cpListUserModels = new ArrayList<>();
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from priveria_cp_user_list where (tid=? or fid=?) and status != 99 order by end desc",
                        new String[]{String.valueOf(tid), String.valueOf(tid)});
                while (cursor.moveToNext()) {
                    CPListUserModel model = new CPListUserModel();
                    // Column 0 is not read; fields come from indices 1 to 13.
                    model.setFid(cursor.getLong(1));
                    model.setTid(cursor.getLong(2));
                    model.setNickname(cursor.getString(3));
                    model.setHeadimg(cursor.getString(4));
                    model.setGender(cursor.getInt(5));
                    model.setRank(cursor.getInt(6));
                    model.setMember(cursor.getInt(7));
                    model.setNum(cursor.getInt(8));
                    model.setContent(cursor.getString(9));
                    model.setBegin(cursor.getLong(10));
                    model.setEnd(cursor.getLong(11));
                    model.setStatus(cursor.getInt(12));
                    model.setType(cursor.getInt(13));
                    cpListUserModels.add(model);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return cpListUserModels;
    }

    /**
     * 根据fid返回cpuser表用户数据
     * @param fid
     * @return
     */
    public CPListUserModel getCPUserModel(long fid) {
        // Matches fid only, without tid, and returns null when none matches.
        CPListUserModel cpListUserModel = null;
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from priveria_cp_user_list where fid=?",
                        new String[]{String.valueOf(fid)});
                // Each row replaces the result, so with several rows for the same fid the last one
                // read is returned.
                while (cursor.moveToNext()) {
                    CPListUserModel model = new CPListUserModel();
                    cpListUserModel = model;
                    model.setFid(cursor.getLong(1));
                    model.setTid(cursor.getLong(2));
                    model.setNickname(cursor.getString(3));
                    model.setHeadimg(cursor.getString(4));
                    model.setGender(cursor.getInt(5));
                    model.setRank(cursor.getInt(6));
                    model.setMember(cursor.getInt(7));
                    model.setNum(cursor.getInt(8));
                    model.setContent(cursor.getString(9));
                    model.setBegin(cursor.getLong(10));
                    model.setEnd(cursor.getLong(11));
                    model.setStatus(cursor.getInt(12));
                    model.setType(cursor.getInt(13));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return cpListUserModel;
    }

    /**
     * 返回未读条数Num
     * @param fid
     * @param tid
     * @return
     */
    public int getCPUserlistNum(long fid, long tid) {
        // -1 means no summary row exists for the pair in either direction, which callers can tell
        // apart from a stored count of 0; with several rows the last one's num wins.
        int unReadNum = -1;
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select num from priveria_cp_user_list where (fid=? and tid=?) or(tid=? and fid=?)",
                        new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid)});
                while (cursor.moveToNext()) {
                    unReadNum = cursor.getInt(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return unReadNum;
    }

    /**
     * 更新CP_USER列表里面未读条数
     * @param fid
     * @param tid
     * @param num
     */
    public void updateCPUserlistNum(long fid, long tid, int num) {
        String argsAdd[] = {Long.toString(fid), String.valueOf(tid), Long.toString(fid), String.valueOf(tid)};
        ContentValues values = new ContentValues();
        // Setting status 0 with num also brings back a summary hidden by updateCPUserlistStatus,
        // since the list and unread queries skip only status 99.
        values.put("num", num);
        values.put("status", 0);
        if(db != null) {
            db.update("priveria_cp_user_list", values, "(fid=? and tid=?) or (tid=? and fid=?)", argsAdd);
        }
    }

    /**
     * 把CP_USER列表里面的状态置为99并清空未读条数
     * @param fid
     * @param tid
     */
    public void updateCPUserlistStatus(long fid, long tid) {
        String argsAdd[] = {Long.toString(fid), String.valueOf(tid), Long.toString(fid), String.valueOf(tid)};
        ContentValues values = new ContentValues();
        // Status 99 hides the conversation from getAllCPUserList, getSumUnreadNum and
        // getUnReadMsgNumber, and num is zeroed so no unread count lingers.
        values.put("status", 99);
        values.put("num", 0);
        if(db != null) {
            db.update("priveria_cp_user_list", values, "(fid=? and tid=?) or (tid=? and fid=?)", argsAdd);
        }
    }

    /**
     * 更新CP_USER列表里面用户数据
     * @param fid
     * @param model
     */
    public void updateCPUserModel(long fid, long tid, CPListUserModel model) {
        try {
            String argsAdd[] = {Long.toString(fid), String.valueOf(tid), Long.toString(fid), String.valueOf(tid)};
            ContentValues values = new ContentValues();
            // num, end, content, type and status are always written; nickname and headimg only
            // when non-empty and rank only when non-zero, so blank profile data in the model does
            // not erase stored values.
            values.put("num", model.getNum());
            values.put("end", model.getEnd());
            values.put("content", model.getContent());
            values.put("type", model.getType());
            values.put("status", model.getStatus());
            if(model.getNickname() != null && model.getNickname().length() > 0) {
                values.put("nickname", model.getNickname());
            }
            if(model.getHeadimg() != null && model.getHeadimg().length() > 0) {
                values.put("headimg", model.getHeadimg());
            }
            if(model.getRank() != 0) {
                values.put("rank",model.getRank());
            }
            if(db != null) {
                db.update("priveria_cp_user_list", values, "(fid=? and tid=?) or (tid=? and fid=?)", argsAdd);
            }
        }catch (Exception e) {
            // A null model or a failed update is printed and ignored.
            e.printStackTrace();
        }

    }

    /**
     * 保存cpMDel到本地user数据库
     * @param model
     */
    public void saveCPUserModel(CPListUserModel model) {
        // Same pattern as saveCPModel: no write when db is null, no transaction for a null model,
        // and an insert exception is rethrown after rollback.
        if(db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            if(model != null) {
                db.beginTransaction();
                values.put("fid", model.getFid());
                values.put("tid", model.getTid());
                values.put("nickname", model.getNickname());
                values.put("headimg", model.getHeadimg());
                values.put("gender", model.getGender());
                values.put("rank", model.getRank());
                values.put("member", model.getMember());
                values.put("num", model.getNum());
                values.put("content", model.getContent());
                values.put("status", model.getStatus());
                values.put("begin", model.getBegin());
                values.put("end", model.getEnd());
                values.put("type", model.getType());
                db.insert("priveria_cp_user_list", null, values);
                db.setTransactionSuccessful();
            }
        }finally {
            if(db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新user表end和content
     * @param fid
     * @param tid
     */
    public void updateUserContent(long fid, long tid) {
        if(db != null){
            // Takes the newest message in either direction and copies its content, time and type
            // into the summary. The cursor is created before the try, so a query failure reaches
            // the caller instead of being printed.
            Cursor cursor = db.rawQuery("select content,time,type from priveria_cp_list where ((fid=? and tid=?) or (tid=? and fid=?)) order by time desc limit 0,1",
                    new String[]{String.valueOf(fid), String.valueOf(tid), String.valueOf(fid), String.valueOf(tid)});
            long time = 0;
            int type = 0;
            // With no messages these defaults are written, setting the summary to "", end 0 and
            // type 0.
            String content = "";
            try {
                while (cursor.moveToNext()) {
                    content = cursor.getString(0);
                    time = cursor.getLong(1);
                    type = cursor.getInt(2);
                }
                String[] argsAdd = {Long.toString(fid), String.valueOf(tid)};
                ContentValues values = new ContentValues();
                values.put("content", content);
                values.put("end", time);
                values.put("type", type);
                // Unlike the other summary updates this matches only the exact fid-to-tid row, not
                // the swapped pair.
                db.update("priveria_cp_user_list", values, "fid=? and tid=?", argsAdd);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 删除聊天界面的礼物数据库
     * @return
     */
    public void delChatGift() {
        // Any exception is swallowed without being printed, so callers cannot tell whether the
        // table was cleared.
        try {
            String[] args = new String[]{};
            if(db != null) {
                db.delete("priveria_chat_gift_list", "", args);
            }
        }catch (Exception e) {

        }
    }

    /**
     * 保存礼物数据到本地
     * @param beans
     */
    public void insertChatGiftInfo(List<GiftListBean> beans) {
        // Inserts all gifts in one transaction; when db is null nothing happens, and the finally
        // block checks db again before ending the transaction.
        try {
            if(db != null) {
                db.beginTransaction();
                for (GiftListBean bean : beans) {
                    // The five positional values are read back by getChatGiftInfo at indices 0 to
                    // 4: id, exp, img, price, title.
                    db.execSQL("INSERT INTO priveria_chat_gift_list VALUES(?,?,?,?,?)",
                            new Object[]{bean.getId(), bean.getExp(),bean.getImg(),
                                    bean.getPrice(), bean.getTitle()});
                }
                db.setTransactionSuccessful();
            }
        } finally {
            if (db != null && db.inTransaction() ) {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取礼物数据
     * @return
     */
    public List<GiftListBean> getChatGiftInfo(){
        // Returns every chat gift row in stored order, or an empty list when db is null or the
        // query fails.
        List<GiftListBean> giftListBeans = new ArrayList<>();
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from priveria_chat_gift_list",
                        new String[]{});
                while (cursor.moveToNext()) {
                    GiftListBean bean = new GiftListBean();
                    bean.setId(cursor.getInt(0));
                    bean.setExp(cursor.getString(1));
                    bean.setImg(cursor.getString(2));
                    bean.setPrice(cursor.getInt(3));
                    bean.setTitle(cursor.getString(4));
                    giftListBeans.add(bean);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return giftListBeans;
    }

    /**
     * 查询与对方所有的未读
     * @param tid
     * @return
     */
    public int getUnReadMsgNumber(long tid) {
        // Total unread count across all summaries for tid that are not status 99; 0 when db is
        // null.
        int unReadNum = 0;
        if(db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select sum(num) from priveria_cp_user_list where tid=? and status != 99",
                        new String[]{String.valueOf(tid)});
                while (cursor.moveToNext()) {
                    unReadNum = cursor.getInt(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Returning inside finally discards any throwable from the query, so a value is
                // always returned.
                return unReadNum;
            }
        }
        return unReadNum;
    }

    /**
     * 保存座驾数据
     * @param rid
     * @param file
     */
    public void saveVehicles(String rid, String file) {
        // Stores one rid and file pair; a failing insert rolls back and the exception is passed
        // on, as is any exception from endTransaction.
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO priveria_vehicle_list VALUES(?,?)",
                    new Object[]{rid, file});
            db.setTransactionSuccessful();
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * 根据file查询座驾是否存在
     * @param file
     */
    public boolean getVehiclesInfo(String file){
        // True if at least one vehicle row has this file; false when none does or on error.
        Cursor cursor = null;
        boolean isHave = false;
        try {
            cursor = db.rawQuery("select * from priveria_vehicle_list where file=?",
                    new String[]{file});
            while (cursor.moveToNext()) {
                isHave = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return isHave;
        }
    }

    /**
     * 根据rid查询座驾是否存在
     * @param rid
     * @return
     */
    public boolean getVehiclesrid(String rid){
        // Same existence check, keyed by rid.
        Cursor cursor = null;
        boolean isHave = false;
        try {
            cursor = db.rawQuery("select * from priveria_vehicle_list where rid=?",
                    new String[]{rid});
            while (cursor.moveToNext()) {
                isHave = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return isHave;
        }
    }

    /**
     * 更新数据库
     * @param rid
     * @param file
     */
    public void updateVehiclesInfo(String rid, String file) {
        try {
            // Rewrites both columns of the rows whose rid matches, rid being set to the same
            // value. Exceptions are printed and swallowed.
            ContentValues cv = new ContentValues();
            cv.put("rid", rid);
            cv.put("file", file);
            db.update("priveria_vehicle_list", cv, "rid=?", new String[]{rid});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存推送记录
     * @param markId
     */
    public void savePushRecord(String markId) {
        // Records markId with the current time in milliseconds, the unit delPushRecord compares
        // against. An insert failure rolls back and propagates, but an error from endTransaction
        // is only printed.
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO priveria_push_record VALUES(?,?)",
                    new Object[]{System.currentTimeMillis(), markId});
            db.setTransactionSuccessful();
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 查询重复
     * @param markId
     * @return
     */
    public boolean getPushRecord(String markId){
        // True once any row with this markId exists; false when none does or on error.
        Cursor cursor = null;
        boolean flag = false;
        try {
            cursor = db.rawQuery("select * from priveria_push_record where markid=?",
                    new String[]{markId});
            while (cursor.moveToNext()) {
                flag = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            return flag;
        }
    }

    /**
     * 删除超过七天的推送数据
     * @param currentTime
     */
    public void delPushRecord(long currentTime){
        // sevenDay = 3600 * 1000 * 24 * 7 = 604,800,000 ms. Example: currentTime 1,000,000,000
        // gives a cutoff of 395,200,000, and rows with an earlier time are deleted.
        long sevenDay = 3600L * 1000L * 24L * 7L;
        long thisWeekTime = currentTime - sevenDay;
        // A currentTime below seven days of milliseconds gives a negative cutoff, and the method
        // returns without deleting.
        if(thisWeekTime < 0) {
            return;
        }
        String[] argsAdd = {String.valueOf(thisWeekTime)};
        if(db != null) {
            db.delete("priveria_push_record", "time < ?", argsAdd);
        }
    }

    /**
     * Reads a cached profile by userid; null when none is stored, db is null or the query fails.
     * With duplicate rows the last one wins.
     */
    public CPListUserModel getLocalUserInfo(long userid) {
        Cursor cursor = null;
        CPListUserModel model = null;
        if(db != null) {
            try {
                cursor = db.rawQuery("select * from priveria_local_user_list where userid = ?",
                        new String[]{String.valueOf(userid)});
                while (cursor.moveToNext()) {
                    model = new CPListUserModel();
                    // Indices are 1 userid, 2 nickname, 3 headimg, 4 gender, 5 rank and 6 member;
                    // column 0 is not read.
                    model.setUserid(cursor.getLong(1));
                    model.setNickname(cursor.getString(2));
                    model.setGender(cursor.getInt(4));
                    model.setRank(cursor.getInt(5));
                    model.setMember(cursor.getInt(6));
                    model.setHeadimg(cursor.getString(3));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return model;
    }

    /**
     * 保存cpMDel到本地user数据库
     * @param model
     */
    public void saveLocalUserInfo(CPListUserModel model) {
        // Unlike saveCPUserModel, a RuntimeException from the insert is printed and swallowed, and
        // an error from endTransaction is printed too, so the caller never sees a failure.
        if(db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            if(model != null) {
                db.beginTransaction();
                values.put("userid", model.getUserid());
                values.put("nickname", model.getNickname());
                values.put("headimg", model.getHeadimg());
                values.put("gender", model.getGender());
                values.put("rank", model.getRank());
                values.put("member", model.getMember());
                if(db != null) {
                    db.insert("priveria_local_user_list", null, values);
                    db.setTransactionSuccessful();
                }
            }
        }catch (RuntimeException e) {
            e.printStackTrace();
        }finally {
            try {
                if(db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 更新用户缓存信息
     * @param model
     */
    public void updateLocalUserInfo(CPListUserModel model) {
        // Overwrites all five profile columns for model.getUserid(), null or empty values
        // included, unlike updateCPUserModel, which keeps stored ones; a null model is caught and
        // printed.
        try {
            String argsAdd[] = {Long.toString(model.getUserid())};
            ContentValues values = new ContentValues();
            values.put("nickname", model.getNickname());
            values.put("headimg", model.getHeadimg());
            values.put("gender", model.getGender());
            values.put("rank", model.getRank());
            values.put("member", model.getMember());
            if(db != null) {
                db.update("priveria_local_user_list", values, "userid=?", argsAdd);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
