/*
 * Holds one shared ILogger, built when the class loads with logging disabled.
 */
package com.cynolia.library.util.loge;

public final class Loge {

    private static ILogger ILogger;

    static {
        ILogger = new Logger(false);
    }

    public static ILogger get() {
        return ILogger;
    }

}
