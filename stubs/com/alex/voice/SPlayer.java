// Stand-in for the com.alex.voice voice player library (com.alex.voice.SPlayer).
package com.alex.voice;

import android.app.Application;

/** Set up once with the application, whose cache directory holds the downloaded voice files. */
public final class SPlayer {

    private static Application application;

    private SPlayer() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The application given to init, or null before it. */
    public static Application getApplication() {
        return application;
    }
}
