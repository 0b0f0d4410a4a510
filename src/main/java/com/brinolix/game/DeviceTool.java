/*
 * Device queries for the game: memory, CPU, disk space, permissions, dialogs, image saving and
 * sharing. Memory and CPU figures are read on demand or, once enableMonitor(true) starts a
 * background thread, sampled every monitorInterval milliseconds into fields that the getters
 * return instead. CPU usage is a delta between successive reads of /proc, so the previous sample
 * is state shared by the monitor thread and direct calls. Message box button presses reach the
 * Unity side later, keyed by the id that showMessageBox returns.
 */
package com.brinolix.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

public class DeviceTool {
    private final static String logTag = "DeviceTool";
    /**
     * Multiplier from bytes to megabytes; for example 2147483648 bytes times MB_SCALE is 2048.
     */
    private final static double MB_SCALE = 1.0 / (1024 * 1024);
    private Activity activity;
    private ActivityManager activityManager;
    private int targetSdkVersion;
    private boolean monitorEnabled = false;
    private Thread monitorThread;
    private int monitorInterval = 1000;
    /**
     * The four cached samples hold -1 until the monitor thread's first pass fills them; they are
     * written on that thread and read on the callers' threads.
     */
    private float currentProcessMemory = -1.0f;
    private float currentProcessCPU = -1.0f;
    private float freeMemorySize = -1.0f;
    private float totalMemorySize = -1.0f;
    /**
     * Process and total CPU tick counts from the previous sample. Both start at 0, so the first
     * reading compares the process's ticks since it started with total ticks since boot.
     */
    private double pCpuLast = 0.0;
    private double aCpuLast = 0.0;

    public static String getModel() {
        return Build.MODEL;
    }
    public static String getManufaturer(){
        return Build.MANUFACTURER;
    }
    public static int getAndroidSdkInt(){
        return Build.VERSION.SDK_INT;
    }
    public int getTargetSdkVersion() {
        return this.targetSdkVersion;
    }
    public DeviceTool(Activity activity) {
        this.activity = activity;
        this.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Read once; the permission methods below use it to choose between the platform runtime
        // API and the androidx helpers.
        this.targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Turning the monitor on starts one background thread. Turning it off clears the flag and
     * interrupts the thread, which exits at its sleep.
     */
    public void enableMonitor(boolean enable) {
        // The guard also means that disabling before any enable never touches the still-null
        // thread.
        if (enable == monitorEnabled) {
            return;
        }
        monitorEnabled = enable;
        if (!enable) {
            monitorThread.interrupt();
            return;
        }
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                monitorThreadLoop();
            }
        });
        monitorThread.start();
    }

    void monitorThreadLoop() {
        // Each pass samples process PSS, then system memory, then CPU; a failure in any step is
        // logged and skips the rest of that pass, but the loop keeps running.
        int[] myPids = new int[] {android.os.Process.myPid() };
        while (monitorEnabled) {
            try {
                // Total PSS is reported in kilobytes, so dividing by 1024 gives megabytes.
                currentProcessMemory = activityManager.getProcessMemoryInfo(myPids)[0].getTotalPss() / 1024.0f;
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                freeMemorySize = (float) (memoryInfo.availMem * MB_SCALE);
                totalMemorySize = (float) (memoryInfo.totalMem * MB_SCALE);
                currentProcessCPU = getCurrentProcessCPU();
            } catch (Exception e) {
                Log.e(logTag, "DeviceTool Monitor Exception: " + e.toString());
            }
            try {
                // An interrupt from enableMonitor(false) throws here and breaks the loop; a sleep
                // that ends normally goes back to the monitorEnabled check.
                Thread.sleep(monitorInterval);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
                break;
            }
        }
    }
    /**
     * With the monitor running this returns the last sample, which can be up to one interval old.
     * Otherwise it queries directly and returns 0 on failure, where the other memory getters
     * return -1.
     */
    public float getCurrentUsedMemory() {
        if (this.monitorEnabled) {
            return currentProcessMemory;
        }
        float currentMemoryUsed = 0.0f;
        try {
            int myPid = android.os.Process.myPid();
            currentMemoryUsed = activityManager.getProcessMemoryInfo(new int[]{myPid})[0].getTotalPss() / 1024.0f;
        } catch (Exception e) {
            Log.e(logTag, "DeviceTool GetCurrentUsedMemory Exception: " + e.getMessage());
        }
        return currentMemoryUsed;
    }
    public float getFreeMemorySize() {
        if (this.monitorEnabled) {
            return freeMemorySize;
        }
        float freeMemory = -1.0f;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            this.activityManager.getMemoryInfo(memoryInfo);
            freeMemory = (float)(memoryInfo.availMem *  MB_SCALE);
        } catch (Exception except) {
            Log.e(logTag, "DeviceTool GetAvailableMemory Exception: " + except.getMessage());
        }
        return freeMemory;
    }
    public float getTotalMemorySize() {
        if (this.monitorEnabled) {
            return totalMemorySize;
        }
        float totalMemorySize = -1.0f;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            this.activityManager.getMemoryInfo(memoryInfo);
            totalMemorySize = (float)(memoryInfo.totalMem * MB_SCALE);
        } catch (Exception e) {
            Log.e(logTag, "DeviceTool GetTotalMemory Exception: " + e.getMessage());
        }
        return totalMemorySize;
    }
    /**
     * Without the monitor, each call consumes the shared previous sample, so two direct calls made
     * close together measure only the short span between them.
     */
    public float getCurrentUsedCPU() {
        if (this.monitorEnabled) {
            return currentProcessCPU;
        }
        return getCurrentProcessCPU();
    }
    private float getCurrentProcessCPU() {
        double cpuUsed = 0.0;
        try {
            double pCpu = getCurCpuTime(android.os.Process.myPid());
            double aCpu = getTotalCpuTime();
            // The division is skipped when total time did not advance, leaving 0. For example, 50
            // process ticks over 1000 total ticks give 5, a share of all cores combined, because
            // the first line of /proc/stat sums every CPU.
            if (aCpu - aCpuLast > 0) {
                cpuUsed = 100 * (pCpu - pCpuLast) / (aCpu - aCpuLast);
            }
            // Saved even after a zero result so that the next call measures from this point.
            pCpuLast = pCpu;
            aCpuLast = aCpu;
        } catch(Exception e) {
            Log.e(logTag, "DeviceTool getCurrentUsedCPU Exception: " + e.getMessage());
        }
        return (float) cpuUsed;
    }
    /**
     * Reads the process's stat line, whose values are clock ticks; returns 0 when the file can't
     * be read or parsed.
     */
    public double getCurCpuTime(int pid){
        double pCpu = 0.0;
        try {
            String path = "/proc/" + pid + "/stat";
            BufferedReader bReader = new BufferedReader(
                    new FileReader(path), 8192);
            String line = bReader.readLine();
            bReader.close();
            String[] cpuInfoArray = line.split(" ");
            // utime + stime of the process
            pCpu = Double.parseDouble(cpuInfoArray[13])
                    + Double.parseDouble(cpuInfoArray[14]);
        }
        catch (Exception e) {
            Log.e(logTag, "DeviceTool getCurCpuTime Exception: " + e.getMessage());
        }
        return pCpu;
    }
    public double getTotalCpuTime() {
        double aCpu = 0.0;
        try {
            BufferedReader bReader = new BufferedReader(
                    new FileReader("/proc/stat"), 8192);
            String line = bReader.readLine();
            bReader.close();
            // The first line is the aggregate cpu row; summing every column, idle and iowait
            // included, gives the total ticks.
            String[] cpuInfoArray = line.split(" ");
            // "cpu" is followed by two spaces, so the values start at index 2
            for (int i = 2; i < cpuInfoArray.length; i++) {
                aCpu += Double.parseDouble(cpuInfoArray[i]);
            }
        }
        catch (Exception e) {
            Log.e(logTag, "DeviceTool getTotalCpuTime Exception: " +  e.getMessage());
        }
        return aCpu;
    }

    /**
     * Returns megabytes, or -1 when StatFs rejects the path. Block size and count are multiplied
     * as long, so 4096 bytes times 1000000 blocks is 4096000000 bytes, about 3906.25 MB.
     */
    public float getPathTotalDiskSize(String path) {
        long blockSize, blockCount;
        float totalSize = -1.0f;
        try {
            StatFs statfs = new StatFs(path);
            blockSize = statfs.getBlockSize();
            blockCount = statfs.getBlockCount();
            totalSize = (float)(blockSize * blockCount * MB_SCALE);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return totalSize;
    }

    public float getPathFreeDiskSize(String path) {
        long blockSize, blockCount;
        float freeSize = -1.0f;
        try {
            StatFs statfs = new StatFs(path);
            blockSize = statfs.getBlockSize();
            // Uses only the blocks available to ordinary apps, so the result can be smaller than
            // the raw free space.
            blockCount = statfs.getAvailableBlocks();
            freeSize = (float)(blockSize * blockCount * MB_SCALE);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return freeSize;
    }

    public String getDataPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The internal figures come from the data partition and the external ones from the external
     * storage root.
     */
    public float getTotalDiskSize() {
        return getPathTotalDiskSize(getDataPath());
    }

    public float getFreeDiskSize() {
        return getPathFreeDiskSize(getDataPath());
    }

    public float getTotalExternalDiskSize() {
        return getPathTotalDiskSize(getSDCardPath());
    }

    public float getFreeExternalDiskSize() {
        return getPathFreeDiskSize(getSDCardPath());
    }

    public boolean hasPermission(String permission) {
        int status = this.getPermissionStatus(permission);
        return status == PermissionStatus.GRANTED;
    }

    // 1 = granted, 2 = denied
    public int getPermissionStatus(String permission) {
        boolean granted;
        // On a pre-M device or with a pre-M target, the androidx checker answers instead of the
        // platform runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.targetSdkVersion >= Build.VERSION_CODES.M) {
            granted = this.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = PermissionChecker.checkSelfPermission(this.activity, permission) ==
                    PermissionChecker.PERMISSION_GRANTED;
        }
        return granted ? PermissionStatus.GRANTED : PermissionStatus.DENIED;
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.targetSdkVersion >= Build.VERSION_CODES.M) {
            return this.activity.shouldShowRequestPermissionRationale(permission);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission);
        }
    }

    /**
     * The outcome arrives later through the activity's permission-result callback, tagged with
     * this requestCode.
     */
    public void requestPermission(int requestCode, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.targetSdkVersion >= Build.VERSION_CODES.M) {
            this.activity.requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(this.activity,
                    new String[]{permission},
                    requestCode);
        }
    }

    private int messageBoxId = 0;
    public int showMessageBox(final String title, final String message, final String ok, final String cancel) {
        // The id is assigned on the calling thread before the dialog exists and returned at once;
        // the pressed button arrives later through dispatchMessageBoxResult with the same id.
        int id = ++messageBoxId;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                // A null or empty label leaves out that button. A positive press reports
                // DialogInterface.BUTTON_POSITIVE (-1) and a negative press reports
                // BUTTON_NEGATIVE (-2).
                if (ok != null && !ok.isEmpty()) {
                    builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchMessageBoxResult(id, which);
                        }
                    });
                }
                if (cancel != null && !cancel.isEmpty()) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchMessageBoxResult(id, which);
                        }
                    });
                    // Back or an outside touch counts as the cancel button.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dispatchMessageBoxResult(id, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    // Without a cancel button, back and outside touches do not dismiss the dialog,
                    // so it closes only through a button.
                    builder.setCancelable(false);
                }
                builder.show();
            }
        });
        return id;
    }

    private void dispatchMessageBoxResult(int id, int ret) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("ret", ret);
            // Sends the id and button code as "system.messageBox" through the extended Unity send
            // call.
            MagicGame.getInstance().sdkMessageCenter.sendMessageToUnityEx("system.messageBox", params);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    // 1 = saved, 2 = failed
    public int saveImage(byte[] bytes, String imageName, String folder) {
        // Starts as success and becomes 2 if writing or broadcasting throws, including when the
        // byte array is null.
        int code = 1;
        File appFolder = new File(getSDCardPath() + "/" + folder);
        if (!appFolder.exists()) {
            // Creates only the last folder level; if that fails, opening the file throws and the
            // method returns 2.
            appFolder.mkdir();
        }
        try {
            File file = new File(appFolder, imageName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes, 0, bytes.length);
                out.flush();
            }
            // let the media scanner index the saved image
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            code = 2;
        }
        return code;
    }

    public void onShare(String message, String title){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is set on the inner intent, and the chooser shows the given
        // title.
        activity.startActivity(Intent.createChooser(intent,title));
    }

    public void onShareImg(String imgPath){
        File imageFile = new File(imgPath);
        // The authority must match a FileProvider the app declares, or getUriForFile throws, and
        // that exception reaches the caller.
        Uri imageUri = FileProvider.getUriForFile(activity,"com.brinolix.game.fileprovider",imageFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app access through the content URI instead of exposing the file
        // path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent,""));
    }
}
