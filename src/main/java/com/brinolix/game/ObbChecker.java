/*
 * Decides whether the game reads its data from an OBB expansion zip, and opens that zip for
 * MagicGame. isObbEnabled reads the storm.obb boolean from the app's manifest metadata. tryLoadObb
 * makes sure the OBB directory exists, then opens the expected file and hands it to
 * MagicGame.setObbFile. A missing file ends in a quit dialog. A failed open either quits, when the
 * storage permission is already held, or asks for the permission; onRequestPermissionsResult
 * retries the load once it is granted.
 */
package com.brinolix.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.zip.ZipFile;

public class ObbChecker {
    private final static String logTag = "MagicGame";
    private static final String permissionKey = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Incremented before each storage request, so the first request uses 100000, and only the
     * newest request's result is claimed.
     */
    private static int currentRequestCode = 99999;
    public static boolean isObbEnabled(MagicGame game) {
        String packageName = game.getPackageName();
        try {
            ApplicationInfo info = game.activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A missing metaData bundle throws here and is caught, so an app without metadata
            // counts as not enabled.
            return info.metaData.getBoolean("storm.obb", false);
        } catch (Exception e) {
            Log.w(logTag, e.toString());
            return false;
        }
    }

    public static void tryLoadObb(final MagicGame game) {
        Log.i(logTag, "tryLoadObb");
        String obbDir = game.getOBBDir();
        Log.i(logTag, "OBB folder path: " + obbDir);

        File file = new File(obbDir);
        if (!file.exists()) {
            Log.i(logTag, "Create obb folder: " + obbDir);
            try {
                file.mkdirs();
            } catch (Exception e) {
                Log.e(logTag, "Failed to create dir: " + e);
            }
        }
        String obbFilePath = game.getOBBFilePath();
        Log.i(logTag, "OBB file path: " + obbFilePath);
        final File obbFile = new File(obbFilePath);
        if (!obbFile.exists()) {
            Log.e(logTag, "File not found: " + obbFilePath);
            showQuitDialog(game, String.format("Data file missing: %s. Please reinstall the app via Google Play.", obbFilePath));
            return;
        }
        try {
            // The file exists but failed to open, which handleObbLoadFailed treats as a permission
            // problem unless the permission is already held.
            ZipFile zipFile = new ZipFile(obbFile);
            game.setObbFile(zipFile);
            Log.i(logTag, "Read obb file success");
        } catch (Exception e) {
            Log.e(logTag, "No obb file read permission: " + e);
            handleObbLoadFailed(game);
        }
    }

    /**
     * When the permission is already held, reinstalling is the only way out offered. Otherwise a
     * non-cancelable dialog explains the need, and the request is sent with the new code only
     * after OK, so its result matches currentRequestCode.
     */
    private static void handleObbLoadFailed(final MagicGame game) {
        final Activity activity = game.activity;
        boolean hasPermission = game.deviceTool.hasPermission(permissionKey);
        if (hasPermission) {
            showQuitDialog(game, String.format("Data file load failed: %s. Please reinstall the app via Google Play.",
                    game.getOBBFilePath()));
        } else {
            final int requestCode = ++currentRequestCode;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Error");
            builder.setMessage("The app needs the external storage read permission to load the OBB data file.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    game.deviceTool.requestPermission(requestCode, permissionKey);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * A non-cancelable error dialog whose only button quits the game.
     */
    private static void showQuitDialog(final MagicGame game, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                game.quitGame();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Claims only the latest request code when it includes the storage permission. The load is
     * retried when it was granted; a denial gets a dialog whose only button quits the game.
     */
    static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for older codes or for other requests fall through to MagicGame, which forwards
        // them to Unity.
        if (requestCode != currentRequestCode) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permissionKey.equals(permission)) {
                Log.i(logTag, "request obb read permission result: " + grantResults[i]);
                MagicGame game = MagicGame.getInstance();
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Granting re-enters tryLoadObb, which can show another dialog if the file
                    // still fails to open.
                    tryLoadObb(game);
                    return true;
                }
                showQuitDialog(game, "The external storage read permission was denied, so the OBB data file cannot be loaded.");
                return true;
            }
        }
        return false;
    }
}
