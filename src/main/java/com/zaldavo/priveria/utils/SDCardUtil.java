package com.zaldavo.priveria.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * External storage checks and directory listing.
 */
public class SDCardUtil {

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage, or 0 when it is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        if (!isSDCardExist()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Names (without the directory) of the plain files directly in dir; empty when dir is null,
     * missing or not a directory.
     */
    public static List<String> getFileName(String dir) {
        List<String> names = new ArrayList<>();
        if (dir == null) {
            return names;
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }
}
