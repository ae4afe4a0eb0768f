package com.zaldavo.priveria.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves pictures (and the launch video) from the server into
 * /Android/data/&lt;package&gt;/pic/ on external storage, where the launch advert and the
 * live-room recharge banners read them. Downloads run on a worker thread.
 */
public class SDFileHelper {

    private final Context context;

    public SDFileHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getPicDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/pic/";
    }

    public void savePicture(String fileName, String url) {
        savePicture(fileName, url, null);
    }

    /**
     * Skips the download when url equals oldUrl (the one saved last time) and the file is still
     * there.
     */
    public void savePicture(final String fileName, final String url, String oldUrl) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            return;
        }
        final File target = new File(getPicDir(), fileName);
        if (url.equals(oldUrl) && target.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, target);
            }
        }, "SDFileHelper").start();
    }

    private static void download(String url, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // Replaced only once complete, so a reader never sees half a file.
            if (target.exists()) {
                target.delete();
            }
            temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            Logger.d("SDFileHelper", "download failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
