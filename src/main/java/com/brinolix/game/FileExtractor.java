/*
 * Copies one asset to a file in 1 KB chunks and exposes the progress through public fields that
 * another thread can poll. stop can be called from another thread, and run checks it before
 * writing each chunk.
 */
package com.brinolix.game;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

public class FileExtractor {
    private final static String logTag = "FileExtractor";

    private MagicGame gameManager;
    private String srcFilePath;
    private String dstFilePath;
    /**
     * Volatile so that a stop from another thread is seen by the copy loop on its next chunk.
     */
    private volatile boolean canceled;

    public int fileSize;
    public int extractedSize;
    /**
     * Fraction copied; for example 512 bytes of a 2048-byte asset give 0.25.
     */
    public float progress;

    public FileExtractor(MagicGame gameManager, String src, String dst) {
        this.gameManager = gameManager;
        this.srcFilePath = src;
        this.dstFilePath = dst;
    }

    public boolean run() {
        InputStream input = null;
        FileOutputStream output = null;
        boolean ret = false;
        try {
            MagicGame.StreamPair streamPair = this.gameManager.readAssetStream(srcFilePath);
            if (streamPair == null) {
                // Returns false when the asset can't be opened, and nothing is written in that
                // case.
                return false;
            }
            fileSize = streamPair.size;
            extractedSize = 0;
            input = streamPair.stream;
            output = new FileOutputStream(dstFilePath);
            byte[] buffer = new byte[1024];
            int len = input.read(buffer);
            while (len > 0) {
                if (canceled) {
                    break;
                }
                output.write(buffer, 0, len);
                extractedSize += len;
                progress = (float) extractedSize / fileSize;
                len = input.read(buffer);
            }
            // Returns true only when the stream ended without cancellation; a cancelled copy
            // leaves the partly written destination file in place.
            if (!canceled) {
                ret = true;
            }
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
        return ret;
    }

    public void stop() {
        this.canceled = true;
    }
    public boolean isCanceled() { return canceled; }
}
