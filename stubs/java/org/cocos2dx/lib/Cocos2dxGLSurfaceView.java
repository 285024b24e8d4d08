package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Cocos2d-x surface view (not served here): queued events run in order on one engine thread. */
public class Cocos2dxGLSurfaceView extends View {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }

    void onDestroy() {
        glThread.shutdown();
    }
}
