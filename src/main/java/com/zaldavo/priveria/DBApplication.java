package com.zaldavo.priveria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.img.loader.ImageWorker;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yolanda.nohttp.NoHttp;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.TTAdManagerHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Application. It is the app-wide Context (getInstance), starts the HTTP library, starts the
 * SDKs once the privacy terms were accepted on an earlier run, records whether GPS is on, and
 * writes uncaught crashes to StaticConstantClass.CRASH_PATH, which MainActivity later uploads.
 */
public class DBApplication extends Application {

    /**
     * Release build: requests go out without a proxy.
     */
    public static final boolean ISDEVELOPING = false;

    /**
     * Tall-screen flag, set by WelcomeActivity.
     */
    public static boolean isFullScreen = false;

    /**
     * Whether the GPS provider was on when the app started; CallServerUtil.startLive sends the
     * location only then.
     */
    public static boolean gpsIsOpen = false;

    private static DBApplication instance;

    /**
     * Screens registered for exit-all. Nothing unregisters them, so only weak references are
     * kept and finished screens can be collected.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static DBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initCrashHandler();
        NoHttp.initialize(this);
        // SimpleDraweeView (the short videos' covers, the activity bag dialog) needs Fresco.
        Fresco.initialize(this);
        // The launch advert is sized from these before MainActivity has measured the screen.
        StaticConstantClass.screenWidth = getResources().getDisplayMetrics().widthPixels;
        StaticConstantClass.screenHeight = getResources().getDisplayMetrics().heightPixels;
        gpsIsOpen = isGpsOpen();
        // WelcomeActivity starts the SDKs only on the consent tap, so later starts do it here.
        if (MyShareperference.isPrivacy(this)) {
            initSDK();
        }
    }

    /**
     * The same SDK start as WelcomeActivity.initSDK.
     */
    private void initSDK() {
        UMConfigure.init(this, getResources().getString(R.string.umeng_appkey), Constant.CHANNEL_STRING, UMConfigure.DEVICE_TYPE_PHONE, getResources().getString(R.string.message_secret));
        SDKInitializer.initialize(this);
        // The vendor push registers only in the main process.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        TTAdManagerHolder.init(this);
    }

    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am == null ? null : am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isGpsOpen() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Crash logs go to /Android/data/&lt;package&gt;/crash/ on external storage, one file per crash.
     * After writing, the previous handler still runs, so the process ends as it would have.
     */
    private void initCrashHandler() {
        StaticConstantClass.CRASH_PATH = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + getPackageName() + "/crash/";
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    writeCrashLog(thread, throwable);
                } catch (Throwable ignored) {
                    // A failed write must not hide the original crash.
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private void writeCrashLog(Thread thread, Throwable throwable) throws Exception {
        File dir = new File(StaticConstantClass.CRASH_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
        } catch (Exception e) {
            sb.append("versionName=\n");
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        sb.append(writer.toString());
        File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void addActivity(Activity activity) {
        synchronized (activities) {
            activities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Loads url into imageView. Style 3 crops to a circle; any other style centre-crops. Both show
     * a default head image until the picture arrives.
     */
    public static void loadBitmap(String url, ImageView imageView, Object loadListener, int style) {
        if (imageView == null || instance == null) {
            return;
        }
        int placeholder = StaticConstantClass.default_image_array[0];
        if (style == 3) {
            Glide.with(instance).load(url).placeholder(placeholder).dontAnimate()
                    .bitmapTransform(new CropCircleBroderTransformation(instance))
                    .into(imageView);
        } else {
            Glide.with(instance).load(url).placeholder(placeholder).dontAnimate().centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Clears Glide's memory cache, and with clearDisk also its disk cache (on a worker thread).
     */
    public static void clearBitmap(boolean clearDisk) {
        if (instance == null) {
            return;
        }
        Glide.get(instance).clearMemory();
        if (clearDisk) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(instance).clearDiskCache();
                }
            }).start();
        }
    }

    /**
     * Fetches url on a worker thread and hands the picture and the HTTP status (200 = loaded, 0 =
     * no answer) to the listener on the main thread.
     */
    public static void downloadBitmap(final String url, final ImageWorker.ImgLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                int code = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        code = connection.getResponseCode();
                        if (code == 200) {
                            InputStream in = connection.getInputStream();
                            try {
                                bmp = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bmp;
                final int errorCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.progress(100);
                        listener.finished(result, errorCode);
                    }
                });
            }
        }).start();
    }
}
