/*
 * Unity host activity that forwards its lifecycle, permission results and key events to the
 * MagicGame singleton.
 */
package com.brinolix.stormisland;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brinolix.game.MagicGame;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Game init runs only after super.onCreate has set up the Unity activity.
        MagicGame.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        // Game teardown runs before the superclass destroys the activity, the reverse of the order
        // used in onCreate.
        MagicGame.getInstance().fini();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MagicGame.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        MagicGame.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MagicGame.getInstance().onPaused();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The game sees each key first, and a true result consumes the key and skips Unity's
        // default handling.
        if (MagicGame.getInstance() != null && MagicGame.getInstance().onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule as onKeyDown, applied to key releases.
        if (MagicGame.getInstance() != null && MagicGame.getInstance().onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }


}
