/*
 * Runs each queued intent on a background worker: it reads the stored gift version, sends it
 * through CallServerUtil.giftUpgrade with objectListener as the response handler, then unzips the
 * bundled "mutigifts.zip" asset into <external storage>/Android/data/<package>/gift/. The listener
 * checks the server's version against the stored one. If they match it checks that the gift files
 * are present. If the server's is newer it seeds or diffs the gift table and then stores the new
 * version. It then records each "ride" vehicle entry in the database and downloads vehicle files
 * that are unknown or incomplete on disk, and finally saves the "btn" value and the week gift ids.
 * The giftVersion field is shared by onHandleIntent and the listener, and the listener reloads it
 * before comparing.
 */
package com.zaldavo.priveria.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.UnzipFromAssets;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadGiftService extends IntentService {

    /**
     * Last stored gift version, read from preferences; the listener re-reads it so it compares
     * against the value stored when the response arrives.
     */
    private long giftVersion;
    public DownLoadGiftService() {
        super("DownLoadGiftService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("DownLoadGiftService", "---->onHandleIntent");
        giftVersion = MyShareperference.getGiftVersion(this);
        CallServerUtil.giftUpgrade(null,giftVersion,objectListener);
        try {
            // The unzip runs whatever the upgrade outcome, and any failure is printed and
            // swallowed so the intent still completes.
            UnzipFromAssets.Unzip(getApplicationContext(), "mutigifts.zip",
                    Environment.getExternalStorageDirectory().getPath()
                            + "/Android/data/"
                            + getPackageName()
                            + "/gift/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the upgrade response; every step inside one try block, so the first missing key or
     * failed call stops all later steps.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jo = response.get();
            // Only responses tagged with request code 115 are processed; any other code is
            // ignored.
            if (what == 115) {
                try {
                    Logger.d("DownLoadGiftService" ,"---->onHandleIntent");
                    // && binds tighter than ||, so either {"status":"success"} or {"code":0} alone
                    // is accepted, e.g. a body with code 0 and no status passes.
                    if (jo.has("status") && jo.getString("status").equals("success")
                            || jo.has("code") && jo.getInt("code") == 0) {

                        if (jo.has("data")) {
                            JSONObject dataJson = jo.getJSONObject("data");
                            // "version" and "list" are required; if either is absent the
                            // JSONException skips the ride, btn and week_gifts handling too.
                            long newVersion = dataJson.getLong("version");
                            JSONArray list = dataJson.getJSONArray("list");
                            GiftFileDownload giftFileDownload = new GiftFileDownload(getApplicationContext());
                            giftVersion = MyShareperference.getGiftVersion(getApplicationContext());
                            if (giftVersion == newVersion) {
                                giftFileDownload.checkFileIsDownload();
                                giftFileDownload.close();
                            } else if (newVersion - giftVersion > 0) {
                                GiftDBManger.initializeInstance(getApplicationContext());
                                GiftDBManger sqLiteHelper = GiftDBManger.getInstance();
                                sqLiteHelper.openDatabase();
                                List<GiftListBean> data = sqLiteHelper.query("");
                                // An empty or null table gets the whole list saved and its files
                                // queued; otherwise GiftVersionCompare works out the changes from
                                // the raw JSON text.
                                if (data == null || data.size() == 0) {
                                    sqLiteHelper.saveInfos(JSON.parseArray(list.toString(),GiftListBean.class));
                                    giftFileDownload.checkNeedDownloadFile(JSON.parseArray(list.toString(), GiftListBean.class));
                                    giftFileDownload.close();
                                } else {
                                    giftFileDownload.GiftVersionCompare(list.toString());
                                    giftFileDownload.close();
                                }
                                // Stored only after the database and download calls return, so an
                                // exception above leaves the old version in place and the next run
                                // compares again.
                                MyShareperference.updataGiftVersion(getApplicationContext(), newVersion);
                            }
                            // Vehicle entries are processed whether or not the gift version
                            // changed.
                            if (dataJson.has("ride")) {
                                JSONArray rideArray = dataJson.getJSONArray("ride");
                                if (rideArray != null && rideArray.length() > 0) {
                                    GiftDBManger.initializeInstance(getApplicationContext());
                                    GiftDBManger giftDBManger = GiftDBManger.getInstance();
                                    giftDBManger.openDatabase();
                                    for (int i = 0; i < rideArray.length(); i++) {
                                        JSONObject rideJob = (JSONObject) rideArray.get(i);
                                        if (rideJob.has("file")) {
                                            // A file name the database doesn't know means a new or
                                            // changed vehicle. An existing rid gets its file
                                            // updated and its old folder removed, a new rid gets a
                                            // row inserted, and both then download.
                                            if (!giftDBManger.getVehiclesInfo(rideJob.getString("file"))) {
                                                if (giftDBManger.getVehiclesrid(rideJob.getString("rid"))) {
                                                    giftDBManger.updateVehiclesInfo(rideJob.getString("rid"), rideJob.getString("file"));
                                                    String vehicleRoot = Environment.getExternalStorageDirectory().getPath()
                                                            + "/Android/data/"
                                                            + getApplicationContext().getPackageName()
                                                            + "/vehicle/";
                                                    String downloadRoot = vehicleRoot + rideJob.getString("rid");
                                                    File ridFolder = new File(downloadRoot);
                                                    // Canonical paths resolve ".." and symbolic links,
                                                    // so a rid that would point outside the vehicle root
                                                    // is not deleted.
                                                    if (isInsideFolder(new File(vehicleRoot), ridFolder)) {
                                                        giftFileDownload.deleteFile(ridFolder);
                                                    }
                                                } else {
                                                    giftDBManger.saveVehicles(rideJob.getString("rid"), rideJob.getString("file"));
                                                }
                                                giftFileDownload.downloadVehicle(rideJob.getString("file"), rideJob.getString("rid"));
                                            } else {
                                                // The file is already recorded, so this path only
                                                // checks the disk. It creates the vehicle root if
                                                // needed, then downloads when the rid folder is
                                                // missing or incomplete.
                                                String downloadRoot = Environment.getExternalStorageDirectory().getPath()
                                                        + "/Android/data/"
                                                        + getApplicationContext().getPackageName()
                                                        + "/vehicle/";
                                                File file = new File(downloadRoot);
                                                if (!file.exists()) {
                                                    file.mkdirs();
                                                }
                                                if (rideJob.has("rid")) {
                                                    downloadRoot = downloadRoot + rideJob.getInt("rid");
                                                    File fileRid = new File(downloadRoot);
                                                    if (!fileRid.exists()) {
                                                        giftFileDownload.downloadVehicle(rideJob.getString("file"), String.valueOf(rideJob.getInt("rid")));
                                                    } else {
                                                        File[] files = fileRid.listFiles();
                                                        // Exactly two entries counts as complete. A null
                                                        // listing or any other count, such as 0, 1 or 3,
                                                        // downloads again.
                                                        if (files != null && files.length == 2) {
                                                            // both vehicle files present, nothing to download
                                                        } else if (files == null) {
                                                            giftFileDownload.downloadVehicle(rideJob.getString("file"), String.valueOf(rideJob.getInt("rid")));
                                                        } else {
                                                            giftFileDownload.downloadVehicle(rideJob.getString("file"), String.valueOf(rideJob.getInt("rid")));

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // "btn" and "week_gifts" are required; a missing key throws only after
                            // the gift and vehicle steps above have already run.
                            int btn = dataJson.getInt("btn");
                            MyShareperference.saveGiftDefaultInfo(DBApplication.getInstance(), btn);
                            JSONArray week_gifts = dataJson.getJSONArray("week_gifts");
                            if (week_gifts != null && week_gifts.length() > 0){
                                // The shared static list is replaced only by a non-empty array; an
                                // empty one leaves the previous ids.
                                StaticConstantClass.week_gifts = JSON.parseArray(week_gifts.toString(),Integer.class);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Nothing is done on failure, so the stored version stays unchanged and the next service
        // run sends the same version.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * Appending the separator stops a sibling such as ".../vehicle2" from matching the
     * ".../vehicle/" prefix. getCanonicalPath may throw IOException, which the listener's catch
     * absorbs.
     */
    private boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();



    }
}
