package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not served here): it shows the game's
 * surface view, whose engine thread runs queued events; the game itself is the native library.
 */
public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(glSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        glSurfaceView.onDestroy();
        super.onDestroy();
    }
}
