/*
 * Connects the Android activity to the Unity side and serves game assets. init builds the helper
 * tools, then initOBB reads a manifest flag and, if it is set, has ObbChecker open an expansion
 * zip. readAssetStream looks up "assets/<name>" in that zip first and falls back to the APK
 * AssetManager, and readAssetsBinary, readAssetsText and extractFile all read through it. Messages
 * from Unity go to SDKMessageCenter on the UI thread, while permission results and key events go
 * back to Unity as JSON. After fini, asset reads return null or false until init runs again.
 */
package com.brinolix.game;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.brinolix.game.network.NetworkTool;
import com.brinolix.game.notch.ScreenAdapter;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class MagicGame {
    /**
     * Created on the first getInstance call without synchronization. ObbChecker and
     * TemperatureMonitor reach this same object through getInstance, so init must have run before
     * they use its activity or tools.
     */
    private static MagicGame instance;
    public final String logTag = "MagicGame";
    public ScreenAdapter screenAdapter;
    public Activity activity;
    public DeviceTool deviceTool;
    public NetworkTool networkTool;
    public AudioTool audioTool;
    public SDKMessageCenter sdkMessageCenter;
    AssetManager assetManager;
    private BatteryTemperature batteryTemperature;
    private PermissionPageUtils permissionPageUtils;
    private boolean isOBBEnabled = false;
    /**
     * Non-null only after ObbChecker opened the expansion zip through setObbFile; while null,
     * every asset read goes to the AssetManager.
     */
    private ZipFile obbFile = null;
    /**
     * Set by onResume and cleared by onPaused; TemperatureMonitor registers its sensor listener
     * only while this is true.
     */
    private boolean running = false;

    public static MagicGame getInstance() {
        if (instance == null) {
            instance = new MagicGame();
        }
        return instance;
    }

    /**
     * The activity is stored before onInit because every tool constructor reads it. Catching
     * NoClassDefFoundError as well means a tool that fails to load leaves the fields built before
     * it set and the later ones null. For example, a failure constructing NetworkTool leaves
     * batteryTemperature, audioTool and permissionPageUtils null and skips the OBB check.
     */
    public void init(Activity activity) {
        Log.i(logTag, "init");
        this.activity = activity;
        try {
            onInit();
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        } catch (NoClassDefFoundError e) {
            Log.e(logTag, e.toString());
        }
    }

    private void onInit() {
        assetManager = activity.getResources().getAssets();
        sdkMessageCenter = SDKMessageCenter.getInstance();
        screenAdapter = ScreenAdapter.createScreenAdapter(activity, logTag);
        deviceTool = new DeviceTool(activity);
        networkTool = new NetworkTool(activity);
        batteryTemperature = new BatteryTemperature(activity);

        audioTool = new AudioTool(activity);
        permissionPageUtils = new PermissionPageUtils(activity);
        // Runs last because ObbChecker uses deviceTool to check and request the storage
        // permission.
        initOBB();
    }

    /**
     * With the flag off, obbFile stays null. Otherwise loading ends with the zip set, a quit
     * dialog, or a permission request whose result comes back through onRequestPermissionsResult.
     */
    public void initOBB() {
        isOBBEnabled = ObbChecker.isObbEnabled(this);
        Log.i(logTag, "is obb enabled: " + isOBBEnabled);
        if (!isOBBEnabled) {
            return;
        }
        ObbChecker.tryLoadObb(this);
    }

    /**
     * Clearing assetManager makes readAssetsBinary and extractFile return early from now on. The
     * zip is closed and dropped so a later initOBB can open it again.
     */
    public void fini() {
        assetManager = null;
        activity = null;
        if (batteryTemperature != null) {
            batteryTemperature.setEnable(false);
        }

        if (obbFile != null) {
            try {
                obbFile.close();
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            obbFile = null;
        }

        Log.i(logTag, "fini");
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The zip entry wins when present and is sized by its uncompressed size; otherwise the
     * AssetManager stream is sized by available(). A file missing from both makes open throw,
     * which is logged and turned into null. The caller closes the returned stream.
     */
    StreamPair readAssetStream(String fileName) {
        try {
            if (obbFile != null) {
                ZipEntry entry = obbFile.getEntry("assets/" + fileName);
                if (entry != null) {
                    InputStream stream = obbFile.getInputStream(entry);
                    if (stream != null) {
                        return new StreamPair(stream, (int) entry.getSize());
                    }
                }
            }

            InputStream stream = assetManager.open(fileName);
            if (stream != null) {
                return new StreamPair(stream, stream.available());
            }
        } catch (Exception e) {
            Log.e(logTag, "Failed find file: " + fileName + ", " + e.toString());
        }
        return null;
    }

    public String readAssetsText(String fileName) {
        byte[] data = readAssetsBinary(fileName);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "utf-8");
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            return null;
        }
    }

    public byte[] readAssetsBinary(String fileName) {
        if (assetManager == null) {
            return null;
        }

        try {
            StreamPair streamPair = readAssetStream(fileName);
            if (streamPair == null) {
                return null;
            }
            byte[] data = null;
            try {
                data = new byte[streamPair.size];
                // read is called repeatedly because a single call may return fewer bytes than
                // asked. The loop stops when the buffer is full or read returns 0 or -1. A short
                // read is logged but the partly filled array is still returned. Example: size 10
                // with reads of 6 then 4 fills it in two passes; size 0 asks for nothing and
                // returns an empty array.
                int curRead = 0;
                while (true) {
                    int bytesRead = streamPair.stream.read(data, curRead, streamPair.size - curRead);
                    if (bytesRead > 0) {
                        curRead = curRead + bytesRead;
                        if (curRead < streamPair.size) {
                            //读取为完毕
                            continue;
                        }
                    }

                    if (curRead < streamPair.size) {
                        Log.e(logTag, String.format("%s: read size %d small than origin size %d", fileName, curRead, streamPair.size));
                    }
                    break;
                }
            } catch (Exception e) {
                data = null;
                Log.e(logTag, e.toString());
            }
            streamPair.stream.close();
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return null;
    }

    /**
     * Copies the asset to dstFilePath in 1024-byte chunks, using the same zip-then-APK lookup, and
     * overwrites any existing file. Returns true only when the copy finished without an exception.
     * Both streams are closed afterwards in every case.
     */
    public boolean extractFile(String fileName, String dstFilePath) {
        if (assetManager == null) {
            return false;
        }
        boolean result = false;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            StreamPair streamPair = readAssetStream(fileName);
            if (streamPair == null) {
                return false;
            }
            input = streamPair.stream;
            output = new FileOutputStream(dstFilePath);
            byte[] data = new byte[1024];
            int curRead = input.read(data);
            while (curRead > 0) {
                output.write(data, 0, curRead);
                curRead = input.read(data);
            }
            result = true;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }

        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }
        return result;
    }

    public FileExtractor createFileExtractor(String sourceFileName, String dstFilePath) {
        return new FileExtractor(this, sourceFileName, dstFilePath);
    }

    /**
     * Messages arriving before init or after fini are dropped. Dispatch is posted to the UI
     * thread, so handlers registered with SDKMessageCenter run there.
     */
    public void onReceiveMessageFromUnity(final String message) {
        if (activity == null) {
            return;
        }
        Log.i(logTag, "receive message from unity: " + message);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkMessageCenter.onReceiveMessageFromUnity(message);
            }
        });
    }

    /**
     * ObbChecker gets the first claim, and a storage result it handles is not sent to Unity.
     * Otherwise each permission becomes its own system.permission message, with result true only
     * for PERMISSION_GRANTED. grantResults is indexed by each permission's position.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        if (ObbChecker.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            try {
                JSONObject object = new JSONObject();
                object.put("code", requestCode);
                object.put("result", result);
                object.put("permission", permission);

                sdkMessageCenter.sendMessageToUnity("system.permission", object);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }
    }

    public void enableTemperatureMonitor(boolean enable) {
        batteryTemperature.setEnable(enable);
    }

    public void onResume() {
        running = true;
    }

    public void onPaused() {
        running = false;
    }

    public boolean jumpToPermissionPage() {
        return permissionPageUtils.jumpToPermissionPage();
    }

    public String getPackageName() {
        return activity.getPackageName();
    }

    /**
     * API 28 and later use getLongVersionCode, narrowed to int. Returns 0 when the lookup fails.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = (int) info.getLongVersionCode();
            } else {
                code = info.versionCode;
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return code;
    }

    public boolean isOBBMode() {
        return isOBBEnabled;
    }

    public boolean isOBBExist() {
        return obbFile != null;
    }

    public boolean isOBBReadable() {
        return obbFile != null;
    }

    public String getOBBDir() {
        return activity.getObbDir().getPath();
    }

    /**
     * The version code is part of the name. For example, version 12 of package p gives
     * <obbDir>/main.12.p.obb, so a file left from another version is not found.
     */
    public String getOBBFilePath() {
        String packageName = getPackageName();
        return String.format("%s/main.%d.%s.obb", getOBBDir(), getVersionCode(), packageName);
    }

    void setObbFile(ZipFile file) {
        this.obbFile = file;
    }

    /**
     * System.exit ends the process even when finishAffinity threw.
     */
    public void quitGame() {
        Log.e(logTag, "quit game");
        try {
            activity.finishAffinity();
        }
        catch (Exception e)
        {
            Log.e(logTag, e.toString());
        }
        System.exit(0);
    }


    /**
     * Every press is reported to Unity as os.onKeyDown. Whether Android treats the key as consumed
     * is decided by AudioTool.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", keyCode);
            SDKMessageCenter.getInstance().sendMessageToUnity("os.onKeyDown", object);
        } catch (Exception e) {
            Log.e(logTag, "onKeyDown: " + e);
        }
        return audioTool.onKeyDown(keyCode, event);
    }

    /**
     * Reported the same way, but always returns false, which leaves the key-up to default
     * handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", keyCode);
            SDKMessageCenter.getInstance().sendMessageToUnity("os.onKeyUp", object);
        } catch (Exception e) {
            Log.e(logTag, "onKeyUp: " + e);
        }
        return false;
    }

    /**
     * Reads the system-wide configuration, so an app-level locale override is not seen. From API
     * 24 the first locale in the list is used, and any failure falls back to the JVM default.
     */
    public Locale getSystemLocale() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                return Resources.getSystem().getConfiguration().locale;
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            return Locale.getDefault();
        }
    }

    public String getLanguage() {
        return getSystemLocale().getLanguage();
    }

    public String getCountry() {
        return getSystemLocale().getCountry();
    }

    /**
     * Pairs an open stream with the byte count that readAssetsBinary uses to size its buffer.
     */
    class StreamPair {
        public InputStream stream;
        public int size;

        public StreamPair(InputStream stream, int size) {
            this.stream = stream;
            this.size = size;
        }
    }
}
