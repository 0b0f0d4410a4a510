/*
 * These tests drive AudioTool through the activity's key handlers and the AudioManager it wraps.
 * Volume keys step the music stream, and key events are echoed to Unity as os.onKeyDown or
 * os.onKeyUp. Audio focus is held per request and released on abandon or loss. setMusicVolume maps
 * a fraction onto the stream's integer range.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;

public class AudioToolTest extends GameTestBase {

    private static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    @Test
    public void volumeKeysDriveMusicVolumeAndEveryKeyReachesUnity() {
        AudioManager audioManager = game.audioTool.getAudioManager();
        // The test starts at 5, so one step up and one down give 6 and then 5.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down(KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Code 24 is KEYCODE_VOLUME_UP. Only the JSON after the envelope prefix is checked.
        assertTrue(lastUnityMessage().endsWith("{\"method\":\"os.onKeyDown\",\"params\":{\"code\":24}}"));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down(KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Non-volume keys are not consumed, so onKeyDown returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A)));
        // With the override off, volume keys no longer change the stream, which stays at 5.
        game.audioTool.setOverrideVolumeButton(false);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // Code 29 is KEYCODE_A. Key-up is sent to Unity even though the key is not consumed.
        assertTrue(lastUnityMessage().endsWith("{\"method\":\"os.onKeyUp\",\"params\":{\"code\":29}}"));
    }

    @Test
    public void focusIsHeldUntilAbandonedOrLost() {
        AudioTool audioTool = game.audioTool;
        assertTrue(audioTool.requestAudioFocus("record"));
        AudioAttributes attributes = shadowOf(audioTool.getAudioManager()).getLastAudioFocusRequest()
                .audioFocusRequest.getAudioAttributes();
        // The record reason asks for speech content type in the focus request.
        assertEquals(AudioAttributes.CONTENT_TYPE_SPEECH, attributes.getContentType());
        // A second request while focus is held returns false, whatever the reason.
        assertFalse(audioTool.requestAudioFocus("playback"));
        audioTool.abandonAudioFocus();
        assertTrue(audioTool.requestAudioFocus("playback"));

        // Loss is reported to Unity as focus false and frees focus, so the next request succeeds
        // without an abandon.
        audioTool.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(lastUnityMessage().endsWith("{\"method\":\"audio.focus\",\"params\":{\"focus\":false}}"));
        assertTrue(audioTool.requestAudioFocus("ambient"));
    }

    @Test
    public void volumeIsAFractionOfTheStreamRange() {
        AudioManager audioManager = game.audioTool.getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        game.audioTool.setMusicVolume(0.5f);
        // This uses integer division. With a max of 15, 0.5 sets 7, and getMusicVolume reads back
        // 7/15, about 0.467, not 0.5.
        assertEquals(max / 2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((float) (max / 2) / max, game.audioTool.getMusicVolume(), 1e-6);
    }
}
