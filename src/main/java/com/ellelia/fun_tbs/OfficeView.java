/*
 * Exposes a JavaScript module that opens documents in the X5 (TBS) browser core and installs that
 * core from a local file. open checks that X5 can load, reads display options with defaults, and
 * hands them to FunUtil.actionStart, reporting results through the page's callback.
 * installLocalTbs validates the file, starts a local install and polls on a background thread
 * until the core loads or about 30 seconds pass. Storage permission is requested when the activity
 * is created and again on each open. The static helpers read the app's package name, its signature
 * and an MD5 signature fingerprint, and getFromAssets reads an asset as one string.
 */
package com.ellelia.fun_tbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.smtt.sdk.QbSdk;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class OfficeView extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "OfficeView";

    /**
     * Holds the callback of the latest open call; the close listener invokes this field, so a
     * newer open replaces the target of an earlier viewer's close result.
     */
    public JSCallback mycallback;


    /**
     * Request code that identifies the storage permission request.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Set while an install is being polled and reset by the polling thread when it ends; it stops
     * a second install from starting meanwhile.
     */
    private boolean isinstalling = false;
    private boolean isloading = false;

    private void requestStoragePermission() {
        // Runtime permissions apply from API 23; below that, nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                // The instance context is cast to Activity because requestPermissions needs one.
                ActivityCompat.requestPermissions(((Activity) mWXSDKInstance.getContext()),
                        permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onActivityCreate() {
        Log.i("-=TEST=-", "onActivityCreate");
        super.onActivityCreate();
        this.requestStoragePermission();
    }

    @JSMethod(uiThread = true)
    public void open(JSONObject params, final JSCallback callback) {
        this.requestStoragePermission();
        mycallback = callback;
        try {
            // If X5 cannot load, the method replies with code 500 and stops. If the check itself
            // throws, the exception is logged and opening continues.
            boolean ret = QbSdk.canLoadX5(mWXSDKInstance.getContext());
            if (!ret) {
                JSONObject result = new JSONObject();
                result.put("code", 500);
                result.put("msg", "X5内核未安装");
                callback.invokeAndKeepAlive(result);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each option falls back to its default only when its key is absent.
        String folder = params.containsKey("folder") ? params.getString("folder") : "_fun";
        String url = params.containsKey("url") ? params.getString("url") : "";
        String topBarColor = params.containsKey("topBarColor") ? params.getString("topBarColor") : "#09a0f7";
        String title = params.containsKey("title") ? params.getString("title") : "";
        String titleColor = params.containsKey("titleColor") ? params.getString("titleColor") : "#ffffff";
        String fileType = params.containsKey("fileType") ? params.getString("fileType") : "";
        // An empty or missing url gets a result ERROR reply and nothing is opened; this reply uses
        // result/info keys rather than code/msg.
        if (url == null || url.length() <= 0) {
            JSONObject result = new JSONObject();
            result.put("result", "ERROR");
            result.put("info", "url空");
            callback.invokeAndKeepAlive(result);
            return;
        }

        // Runs when the viewer closes and uses invoke rather than invokeAndKeepAlive, so this is
        // the final message sent on mycallback.
        final FunResultListener listener = new FunResultListener() {
            @Override
            public void onCallBack(FunResultModel resultModel) {
                Log.d("=======================", "关闭");
                mycallback.invoke(resultModel.jSONObject);
            }
        };

        FunUtil.actionStart(mWXSDKInstance.getContext(), folder, url, topBarColor, title, titleColor, fileType, listener);
        // Reports OK immediately after starting the viewer, keeping the callback alive so the
        // close result can still arrive.
        JSONObject result = new JSONObject();
        result.put("result", "OK");
        result.put("info", "打开");
        callback.invokeAndKeepAlive(result);
    }

    @UniJSMethod(uiThread = false)
    public boolean canLoadX5() {
        return QbSdk.canLoadX5(mWXSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public void installLocalTbs(String filePath, final JSCallback callback) {
        Log.d(TAG, "installLocalTbs---> " + filePath);
        JSONObject success = new JSONObject();
        if (TextUtils.isEmpty(filePath)) {
            success.put("code", 101);
            success.put("msg", "文件路径不能空");
            callback.invoke(success);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            success.put("code", 102);
            success.put("msg", "文件不存在");
            callback.invoke(success);
            return;
        }
        boolean bloaded = QbSdk.canLoadX5(mWXSDKInstance.getContext());
        // Takes the extension after the last dot and lowercases it, so /sdcard/core.TBS gives tbs;
        // a path with no dot gives an empty string and falls through to code 103.
        String fileType = getFileType(filePath).toLowerCase();

        if (fileType.equals("tbs") || fileType.equals("apk")) {
            if (!bloaded) {

                if (isinstalling) {
                    success.put("code", 99);
                    success.put("msg", "X5内核安装中，无需重复操作");
                    callback.invoke(success);
                } else {
                    isinstalling = true;
                    success.put("code", 200);
                    success.put("msg", "X5内核安装中...");
                    // Kept alive because the polling thread sends a second reply on this same
                    // callback.
                    callback.invokeAndKeepAlive(success);

                    QbSdk.installLocalTbsCore(mWXSDKInstance.getContext(), 0, filePath);

                    // poll once per second until the core loads or about 30 seconds pass
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks at most 31 times: each failed check from 1 to 30 sleeps one
                            // second, and failure on the 31st reports -6, so the timeout is about
                            // 30 seconds plus check time.
                            int checks = 0;
                            while (true) {
                                checks++;
                                boolean ret = QbSdk.canLoadX5(mWXSDKInstance.getContext());
                                if (ret) {
                                    isinstalling = false;
                                    JSONObject ok = new JSONObject();
                                    ok.put("code", 0);
                                    ok.put("msg", "X5内核安装成功");
                                    callback.invokeAndKeepAlive(ok);
                                    break;
                                } else {
                                    if (checks > 30) {
                                        isinstalling = false;
                                        JSONObject fail = new JSONObject();
                                        fail.put("code", -6);
                                        fail.put("msg", "X5内核安装失败");
                                        callback.invokeAndKeepAlive(fail);
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();
                }
            } else {
                success.put("code", 201);
                success.put("msg", "X5内核安装无需重复安装");
                callback.invoke(success);
            }
        } else {
            success.put("code", 103);
            success.put("msg", "文件类型仅支持tbs/apk");
            callback.invoke(success);
        }

    }

    /**
     * Returns the package name read back from the package manager, or null if the lookup throws.
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


    /**
     * Concatenates the character form of every signature into one string; returns null if anything
     * throws.
     */
    public synchronized static String getSignature(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pinfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pinfo.signatures;
            StringBuilder builder = new StringBuilder();
            for (Signature s : signatures) {
                builder.append(s.toCharsString());
            }
            Log.d("===signature===", "getSignature:" + builder.toString());
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes only the first signature of the given package and formats it as lowercase hex; on
     * failure it returns the string "null", not null.
     */
    public static String getMD5MessageDigest(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            /****** 生成 md5 签名指纹 ******/
            MessageDigest mdg = MessageDigest.getInstance("md5");
            mdg.update(sig.toByteArray());
            byte[] hash = mdg.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff reads the byte as unsigned, and single digits are zero-padded,
                // so byte -1 gives ff and byte 10 gives 0a. A 16-byte digest therefore yields 32
                // characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }

    }

    /**
     * Joins the asset's lines with their line breaks dropped; on any failure it returns the string
     * "null".
     */
    public String getFromAssets(String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(mWXSDKInstance.getContext().getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the text after the last dot, or an empty string for an empty path or a path with no
     * dot.
     */
    private String getFileType(String path) {
        String str = "";
        if (TextUtils.isEmpty(path)) {
            return str;
        }
        int i = path.lastIndexOf('.');
        if (i > -1) {
            str = path.substring(i + 1);
        }
        return str;
    }

}
