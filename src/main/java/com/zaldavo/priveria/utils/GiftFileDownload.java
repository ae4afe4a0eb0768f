package com.zaldavo.priveria.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.sql.GiftDBManger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the gift and vehicle animation files on the device. A gift's animation is a zip
 * (GiftListBean.gift_file) unpacked into /Android/data/&lt;package&gt;/gift/&lt;gift id&gt;/, the
 * folder the live room plays it from; a vehicle's zip goes to .../vehicle/&lt;rid&gt;/. Zips are
 * fetched with the shared download queue and unpacked when the download finishes.
 */
public class GiftFileDownload {

    private static final int WHAT_GIFT = 0x6101;
    private static final int WHAT_VEHICLE = 0x6102;

    private final Context context;
    private GiftDBManger giftDBManger;

    public GiftFileDownload(Context context) {
        this.context = context.getApplicationContext();
    }

    private String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName();
    }

    private File getGiftFolder(GiftListBean bean) {
        return new File(getGiftFilePath(context, String.valueOf(bean.getId())));
    }

    /**
     * Folder of a gift animation: the gift id for downloaded ones, "mutigifts/&lt;count&gt;" for the
     * bundled combo animations.
     */
    public String getGiftFilePath(Context context, String fileId) {
        return getRootDir() + "/gift/" + fileId;
    }

    /**
     * Folder of a vehicle (entrance) animation.
     */
    public String getVehicleFilePath(Context context, String rid) {
        return getRootDir() + "/vehicle/" + rid;
    }

    /**
     * Deletes the file or folder at path.
     */
    public void deleteOldFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    private GiftDBManger db() {
        if (giftDBManger == null) {
            GiftDBManger.initializeInstance(context);
            giftDBManger = GiftDBManger.getInstance();
            giftDBManger.openDatabase();
        }
        return giftDBManger;
    }

    /**
     * Same catalogue version as before: fetches the animations that are still missing.
     */
    public void checkFileIsDownload() {
        checkNeedDownloadFile(db().query(""));
    }

    /**
     * Fetches the animation of every gift whose folder is missing or empty.
     */
    public void checkNeedDownloadFile(List<GiftListBean> gifts) {
        if (gifts == null) {
            return;
        }
        for (GiftListBean bean : gifts) {
            if (!hasAnimation(bean)) {
                continue;
            }
            File folder = getGiftFolder(bean);
            String[] names = folder.list();
            if (names == null || names.length == 0) {
                download(WHAT_GIFT, bean.getGift_file(), folder);
            }
        }
    }

    /**
     * New catalogue (JSON array of gifts): new gifts are stored, gifts whose version changed are
     * updated and their animation fetched again, then missing animations are fetched.
     */
    public void GiftVersionCompare(String giftsJson) {
        List<GiftListBean> gifts = JSON.parseArray(giftsJson, GiftListBean.class);
        if (gifts == null) {
            return;
        }
        for (GiftListBean bean : gifts) {
            GiftListBean stored = db().queryOneGift(bean.getId());
            if (stored == null) {
                db().saveOneInfo(bean);
            } else if (stored.getVersion() != bean.getVersion()) {
                db().updateInfo(bean);
                if (hasAnimation(bean)) {
                    deleteFile(getGiftFolder(bean));
                }
            }
        }
        checkNeedDownloadFile(gifts);
    }

    public void downloadVehicle(String fileUrl, String rid) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(rid)) {
            return;
        }
        download(WHAT_VEHICLE, fileUrl, new File(getVehicleFilePath(context, rid)));
    }

    /**
     * Deletes file, or a folder with everything in it.
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Releases the gift database if this object opened it. Downloads already queued go on.
     */
    public void close() {
        if (giftDBManger != null) {
            giftDBManger.closeDatabase();
            giftDBManger = null;
        }
    }

    private static boolean hasAnimation(GiftListBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getGift_file());
    }

    private void download(int what, String url, final File targetFolder) {
        File zipDir = new File(getRootDir() + "/download");
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        String zipName = targetFolder.getName() + "_" + System.currentTimeMillis() + ".zip";
        DownloadRequest request = NoHttp.createDownloadRequest(url, zipDir.getPath(), zipName, false, true);
        CallServer.getDownloadInstance().add(what, request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
            }

            @Override
            public void onFinish(int what, final String filePath) {
                // Unpacked off the main thread, where download callbacks arrive.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File zip = new File(filePath);
                        unzip(zip, targetFolder);
                        zip.delete();
                    }
                }, "GiftFileDownload").start();
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.d("GiftFileDownload", "download failed: " + exception);
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    /**
     * Entries that would land outside folder (".." in the name) are skipped.
     */
    void unzip(File zip, File folder) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(folder, entry.getName());
                    if (!out.getCanonicalPath().startsWith(base)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.d("GiftFileDownload", "unzip failed: " + e.getMessage());
            deleteFile(folder);
        }
    }
}
