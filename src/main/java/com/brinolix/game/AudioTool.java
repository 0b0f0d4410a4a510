/*
 * Manages audio focus, the hardware volume keys and stream volume for the game through the system
 * AudioManager. requestAudioFocus uses the stream-based API before Android O and the
 * attribute-based API from O on, and records success in isFocusRequested; abandonAudioFocus
 * releases only while that flag is set, so calls pair as request then abandon. Focus changes
 * arrive in onAudioFocusChange, which sends a focus flag to the Unity side and releases focus on
 * permanent loss. The volume getters and setters convert between a 0..1 fraction and the stream's
 * integer levels.
 */
package com.brinolix.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

public class AudioTool implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Kept from the last attribute-based request so that abandonAudioFocusRequest on O and later
     * releases that same request.
     */
    private AudioFocusRequest mFocusRequest;
    private AudioManager mAudioManager;
    /**
     * While true, onKeyDown consumes the volume keys and adjusts the music stream itself.
     */
    private boolean overrideVolumeButton = true;
    private boolean isFocusRequested = false;
    public AudioTool(Activity activity) {
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }
    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public void setOverrideVolumeButton(boolean overrideVolumeButton) {
        this.overrideVolumeButton = overrideVolumeButton;
    }

    /**
     * Returns false without asking again while an earlier request is still held. category must not
     * be null, since both paths compare or switch on it.
     */
    public boolean requestAudioFocus(String category) {
        if (isFocusRequested) {
            return false;
        }
        boolean ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ret = requestAudioFocusByStream(category);
        } else {
            ret = requestAudioFocusByAttributes(category);
        }
        // A delayed grant counts as held, so a later abandon still releases it.
        isFocusRequested = ret;
        return ret;
    }

    public void abandonAudioFocus() {
        if (!isFocusRequested) {
            return;
        }
        int ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ret = mAudioManager.abandonAudioFocus(this);
        } else {
            ret = mAudioManager.abandonAudioFocusRequest(mFocusRequest);
        }
        Log.i("audio", "abandonAudioFocus: " + ret);
        isFocusRequested = false;
    }


    /**
     * Record categories use the voice-call stream and everything else uses the music stream; the
     * result is true only on an immediate grant.
     */
    boolean requestAudioFocusByStream(String category) {
        int stream = AudioManager.STREAM_MUSIC;
        if (category.equals("record") || category.equals("playAndRecord")) {
            stream = AudioManager.STREAM_VOICE_CALL;
        }
        int ret = mAudioManager.requestAudioFocus(this, stream, AudioManager.AUDIOFOCUS_GAIN);
        Log.e("audio", "request audio focus: " + ret);
        return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    boolean requestAudioFocusByAttributes(String category) {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setUsage(AudioAttributes.USAGE_GAME);
        // An unknown category leaves type at -1, so neither content type is set and only the game
        // usage applies.
        int type = -1;
        switch (category) {
            case "ambient":
                type = 0;
                break;
            case "solo":
                type = 1;
                break;
            case "playback":
                type = 2;
                break;
            case "record":
                type = 3;
                break;
            case "playAndRecord":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                break;
            case 3:
            case 4:
                builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                break;
        }
        AudioAttributes attr = builder.build();
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attr)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener(this)
                .build();
        int ret = mAudioManager.requestAudioFocus(mFocusRequest);
        switch (ret) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                Log.e("audio", "request audio focus: failed");
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                Log.i("audio", "request audio focus: success");
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                Log.i("audio", "request audio focus: delayed");
                break;
            default:
                Log.e("audio", "request audio focus: unknown " + ret);
                break;
        }
        // A delayed grant counts as success; the actual gain then arrives later through
        // onAudioFocusChange.
        return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED || ret == AudioManager.AUDIOFOCUS_REQUEST_DELAYED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("audio", "audio focus change: " + focusChange);
        // Only a full gain reports true; transient losses and ducking report false but keep the
        // focus request.
        boolean focus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // On permanent loss the request is released and the flag cleared, so a later
            // requestAudioFocus can ask again.
            abandonAudioFocus();
        }
        try {
            JSONObject params = new JSONObject();
            params.put("focus", focus);
            SDKMessageCenter.getInstance().sendMessageToUnity("audio.focus", params);
        } catch (Exception e) {
            Log.e("audio", e.toString());
        }
    }

    /**
     * Returns true to consume the key. The values +1 and -1 match the raise and lower adjust
     * directions, so each press moves the music stream one step and shows the system volume panel.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!overrideVolumeButton) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, +1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return false;
        }
    }

    public int getStreamMinVolume(int stream) {
        // Stream minimums can only be queried from Android P on, so older versions assume 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        return mAudioManager.getStreamMinVolume(stream);
    }

    public void setVolume(int stream, float volume) {
        int min = getStreamMinVolume(stream);
        int max = mAudioManager.getStreamMaxVolume(stream);
        // Maps the 0..1 fraction linearly onto the stream's range and truncates; for example min
        // 0, max 15 and volume 0.5 give level 7.
        int level = min + (int)((max - min) * volume);
        mAudioManager.setStreamVolume(stream, level, 0);
    }

    public float getVolume(int stream) {
        int min = getStreamMinVolume(stream);
        int max = mAudioManager.getStreamMaxVolume(stream);
        int level = mAudioManager.getStreamVolume(stream);
        // Inverse of setVolume; for example level 7 on a 0..15 stream gives about 0.467, so a set
        // followed by a get can come back slightly lower because of the truncation.
        return (float)(level - min) / (max - min);
    }

    public void setMusicVolume(float volume) {
        setVolume(AudioManager.STREAM_MUSIC, volume);
    }

    public float getMusicVolume() {
        return getVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVoiceVolume(float volume) {
        setVolume(AudioManager.STREAM_VOICE_CALL, volume);
    }

    public float getVoiceVolume() {
        return getVolume(AudioManager.STREAM_VOICE_CALL);
    }

}
