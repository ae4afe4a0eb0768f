package com.zaldavo.priveria.utils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Qiniu form upload of chat pictures, voice clips and videos. The token comes from the chat
 * server (ChatSocketCommon.getUploadToken). The upload address is the system property
 * "priveria.upload"; without it, "upload/qiniu" under CallServerUtil.SandBox.
 */
public class QiniuFileUpload {

    private static UploadManager uploadManager;

    static String getUploadAddress() {
        return System.getProperty("priveria.upload", CallServerUtil.SandBox + "upload/qiniu");
    }

    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            ServiceAddress address = new ServiceAddress(getUploadAddress());
            Configuration config = new Configuration.Builder()
                    .zone(new Zone(address, address))
                    .connectTimeout(15)
                    .responseTimeout(60)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Uploads the file at filePath under key; handler gets (key, ResponseInfo, JSONObject) on the
     * main thread. options carries the progress and cancel hooks.
     */
    public static void fileUpload(String key, String filePath, String token, UpCompletionHandler handler,
                                  UploadOptions options) {
        getUploadManager().put(filePath, key, token, handler, options);
    }
}
