/*
 * Uploads the crash logs in the crash directory and deletes each one the server confirms. Each
 * start request lists the files under StaticConstantClass.CRASH_PATH and sends each name through
 * CallServerUtil. The success callback reads the file name the server returns. It deletes that
 * file only after its canonical path proves to lie inside the crash directory.
 */
package com.zaldavo.priveria.crash;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.SDCardUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class UploadCashService extends IntentService {
    /**
     * Keeps the given activity in mActivity; the no-argument constructor leaves it null.
     */
    public UploadCashService(Activity activity){
        super("UploadCashService");
        this.mActivity = activity;
    }
    public UploadCashService() {
        super("UploadCashService");
    }
Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work starts here rather than in onHandleIntent, so listing and upload requests run
        // on the main thread, once per start request.
        upLoadCash();
        return super.onStartCommand(intent, flags, startId);
    }

    private void upLoadCash() {

        // A null or empty listing means there is nothing to upload, and no request is sent.
        List<String> names = SDCardUtil.getFileName(StaticConstantClass.CRASH_PATH);
        if(names != null && names.size() > 0){
            for(String name:names){
                uploadCrashLog(name);
            }
        }
    }

    private void uploadCrashLog(String fileName) {
        CallServerUtil.upLoadCrashLog(null, fileName, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject mReuslt = response.get();
                // Only responses tagged with request code 141 are acted on.
                if (what == 141) {
                    try{
                        // Success needs code 0 plus a data object, and data.filename picks the
                        // file to delete, so the deleted file is named by the response, not by the
                        // fileName that was sent.
                        if (mReuslt.has("code") && mReuslt.optInt("code") == 0 && mReuslt.has("data")) {
                            JSONObject mData = mReuslt.getJSONObject("data");
                            String filename = mData.optString("filename");
                            String filePath = StaticConstantClass.CRASH_PATH + filename;
                            // The returned name is joined to CRASH_PATH unchecked, so a name with
                            // ".." or separators could resolve elsewhere; deletion happens only
                            // when it stays inside the directory.
                            if (isInCrashDir(filePath)) {
                                deleteSingleFile(filePath);
                            }
                        }
                    }catch (Exception e){

                    }

                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }

    private boolean isInCrashDir(String filePath) throws IOException {
        String base = new File(StaticConstantClass.CRASH_PATH).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        // The trailing separator stops a sibling with the same prefix from matching: with base
        // /x/crash, /x/crash/a.log passes, but /x/crashold/a.log and /x/crash itself fail.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 删除单个文件
     * @param   filePath    被删除文件的文件名
     */
    private void deleteSingleFile(String filePath) {
        // Missing paths and directories are left alone, and the boolean result of delete is
        // ignored.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
