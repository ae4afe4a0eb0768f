package com.zaldavo.priveria.utils;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFromAssets {

    /**
     * All failures are caught and printed inside, so callers never receive the declared exception.
     */
    public static void Unzip(Context context, String assetName, String outputDirectory) throws Exception {

        try {
            InputStream inputStream = context.getAssets().open(assetName);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = null;
            // A failing entry is printed and skipped; extraction continues with the next entry.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                try {
                    byte[] buffer=new byte[4096];
                    String entryName = zipEntry.getName();
                    // Any entry whose name contains "../" is skipped and not written.
                    if(entryName.contains("../")){
                        continue;
                    }
                    File file =new File(outputDirectory+"/"+entryName);
                    // A missing entry whose name has no dot is created as a directory.
                    if((!file.exists())&&(!entryName.contains("."))) {
                        file.mkdirs();
                    }
                    File parent = new File(file.getParent());
                    if(!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bufferedOutputStream
                            = new BufferedOutputStream(fileOutputStream, buffer.length);
                    int length = 0;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((length = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        bufferedOutputStream.write(buffer, 0, length);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
