/*
 * These tests cover DeviceTool's memory, disk and CPU figures, its background monitor thread,
 * message boxes reported to Unity, image saving and sharing. setMemory feeds megabyte figures to
 * Robolectric's ActivityManager as bytes. The tool's answers are compared in megabytes. The
 * message-box checks read results through the Ex envelope, and each box id is echoed back.
 */
package com.brinolix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceToolTest extends GameTestBase {

    private void setMemory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns megabytes into bytes, so 512 becomes 536870912.
        info.availMem = availMb << 20;
        info.totalMem = totalMb << 20;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    @Test
    public void memoryDiskAndCpuFigures() {
        DeviceTool tool = game.deviceTool;
        setMemory(512, 2048);
        assertEquals(512f, tool.getFreeMemorySize(), 0f);
        assertEquals(2048f, tool.getTotalMemorySize(), 0f);

        // Robolectric's StatFs uses 4096-byte blocks. 262144 blocks is 1024 MB in total. Free disk
        // comes from the 512 available blocks (2 MB), not from the 1000 free ones.
        ShadowStatFs.registerStats(tool.getDataPath(), 262144, 1000, 512);
        assertEquals(1024f, tool.getTotalDiskSize(), 0f);
        assertEquals(2f, tool.getFreeDiskSize(), 0f);

        assertTrue(tool.getTotalCpuTime() > 0);
        // The test uses the JVM's own pid, whose CPU time is positive. An unknown pid such as -1
        // gives 0.
        assertTrue(tool.getCurCpuTime((int) ProcessHandle.current().pid()) > 0);
        assertEquals(0, tool.getCurCpuTime(-1), 0);
        assertEquals(34, tool.getTargetSdkVersion());
    }

    /** Robolectric has no process memory figures, so every sample fails and keeps the old values. */
    @Test
    public void monitorThreadAnswersFromItsSamplesUntilDisabled() throws Exception {
        DeviceTool tool = game.deviceTool;
        setMemory(100, 1000);
        // While the monitor is enabled, getFreeMemorySize answers from its samples. The 200 ms
        // sleep gives the thread time to start. The -1 is the value before any sample succeeds.
        tool.enableMonitor(true);
        Thread.sleep(200);
        assertEquals(-1f, tool.getFreeMemorySize(), 0f);
        Thread monitor = null;
        // The monitor thread is found by looking for monitorThreadLoop on each thread's stack.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getMethodName().equals("monitorThreadLoop")) {
                    monitor = thread;
                }
            }
        }
        tool.enableMonitor(false);
        // Disabling must end the loop within 3 seconds. After that getFreeMemorySize reads
        // ActivityManager again and gives 100.
        monitor.join(3000);
        assertFalse(monitor.isAlive());
        assertEquals(100f, tool.getFreeMemorySize(), 0f);
    }

    @Test
    public void messageBoxReportsThePressedButton() {
        int id = game.deviceTool.showMessageBox("Title", "Body", "OK", "Cancel");
        // Idling the main looper lets the dialog be shown before it is inspected.
        unityMessages();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        // The negative button reports ret -2, the value of AlertDialog.BUTTON_NEGATIVE, with the
        // same id the call returned.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String envelope = "SDKMessageCenter.ReceiveMessageFromLocalEx: {\"method\":\"system.messageBox\",\"params\":{\"id\":";
        assertEquals(envelope + id + ",\"ret\":-2}}", lastUnityMessage());

        int backed = game.deviceTool.showMessageBox("Title", "Body", "OK", "Cancel");
        unityMessages();
        // Cancelling the box reports the same -2 as the negative button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals(envelope + backed + ",\"ret\":-2}}", lastUnityMessage());

        // Ids rise by one per box. With no negative text, the box is not cancelable.
        assertEquals(backed + 1, game.deviceTool.showMessageBox("Title", "Body", "OK", null));
        unityMessages();
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void saveImageWritesAndAsksForAScan() throws Exception {
        byte[] png = {1, 2, 3};
        // A result of 1 means written. The file lands in the shots folder under getSDCardPath.
        assertEquals(1, game.deviceTool.saveImage(png, "shot.png", "shots"));
        File file = new File(game.deviceTool.getSDCardPath() + "/shots/shot.png");
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        // A media scan broadcast for the file's URI follows the write.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        // A name under a folder that does not exist fails to write and returns 2.
        assertEquals(2, game.deviceTool.saveImage(png, "absent/shot.png", "shots"));
    }

    @Test
    public void shareGoesThroughAChooser() throws Exception {
        game.deviceTool.onShare("hello", "title");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(game.deviceTool.getSDCardPath(), "shot.png");
        Files.write(image.toPath(), new byte[] {1});
        game.deviceTool.onShareImg(image.getPath());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Images are shared as a content URI from the app's FileProvider authority, not as a file
        // URI.
        assertEquals("content", stream.getScheme());
        assertEquals("com.brinolix.game.fileprovider", stream.getAuthority());
    }
}
