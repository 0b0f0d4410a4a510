/*
 * These tests check how MagicGame reads assets from the APK or from an OBB zip, and how a missing
 * or unreadable OBB is handled. enableObb turns OBB mode on through the storm.obb meta-data flag
 * and removes any leftover file. writeObb builds a zip whose entry takes the place of the APK
 * asset of the same name. Each test arranges the file, calls game.initOBB, then checks dialogs,
 * requested permissions and the messages that reached Unity.
 */
package com.brinolix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AssetsTest extends GameTestBase {

    private File enableObb() throws Exception {
        // This gives Robolectric an external storage directory, so getOBBFilePath has somewhere to
        // resolve.
        ShadowEnvironment.addExternalDir("sdcard");
        // The flag is set in the installed package info before any test here calls initOBB.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("storm.obb", true);
        File obb = new File(game.getOBBFilePath());
        // The delete stops a file left by an earlier test from counting as present.
        obb.delete();
        return obb;
    }

    private static void writeObb(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The entry path is assets/ plus the name given to readAssetsText, which is how the
            // OBB copy of asset.txt is found.
            zip.putNextEntry(new ZipEntry("assets/asset.txt"));
            // This text has no trailing newline, unlike the APK copy, so the asserted text shows
            // which source answered.
            zip.write("from the OBB".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void apkAssetsAreReadAndExtracted() throws Exception {
        assertEquals("from the APK\n", game.readAssetsText("asset.txt"));
        // A missing asset gives null rather than throwing.
        assertNull(game.readAssetsBinary("missing.txt"));

        File dst = File.createTempFile("asset", ".txt");
        assertTrue(game.extractFile("asset.txt", dst.getPath()));
        assertEquals("from the APK\n", new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8));
        // extractFile reports a missing source as false.
        assertFalse(game.extractFile("missing.txt", dst.getPath()));

        FileExtractor extractor = game.createFileExtractor("asset.txt", dst.getPath());
        assertTrue(extractor.run());
        // A completed run leaves progress at exactly 1.0.
        assertEquals(1.0f, extractor.progress, 0f);
        extractor.stop();
        // Once stopped, run returns false even for an asset it extracted a moment ago.
        assertFalse(extractor.run());
    }

    @Test
    public void obbEntryWinsOverTheApkAsset() throws Exception {
        writeObb(enableObb());
        game.initOBB();
        assertTrue(game.isOBBMode());
        assertTrue(game.isOBBExist());
        assertEquals("from the OBB", game.readAssetsText("asset.txt"));
    }

    @Test
    public void missingObbShowsItsPath() throws Exception {
        File obb = enableObb();
        game.initOBB();
        // With OBB mode on and no file, initOBB shows a dialog whose message includes the expected
        // path.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(obb.getPath()));
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(game.isOBBExist());
    }

    @Test
    public void unreadableObbAsksForPermissionAndRetries() throws Exception {
        File obb = enableObb();
        obb.getParentFile().mkdirs();
        // Three bytes are not a valid zip. The file exists but cannot be opened, which leads to
        // the permission prompt rather than the missing-file dialog.
        Files.write(obb.toPath(), new byte[] {1, 2, 3});
        game.initOBB();
        assertFalse(game.isOBBExist());
        // The positive button starts the storage permission request. unityMessages idles the
        // looper so that posted work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        unityMessages();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial shows a new dialog whose text contains denied.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("denied"));

        // A valid OBB written before the grant lets the retry succeed.
        writeObb(obb);
        int before = unityMessages().size();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(game.isOBBExist());
        // The count is unchanged, so this request code is handled inside and not forwarded to
        // Unity.
        assertEquals(before, unityMessages().size());

        // Any other request code takes the general path, which reports system.permission to Unity.
        activity.onRequestPermissionsResult(request.requestCode - 1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(lastUnityMessage().contains("\"method\":\"system.permission\""));
    }
}
