package com.cynolia.android

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Picks the tests' free local backend port before the first test class starts: BaseApp, created before a test's
 * own code runs, reads VDConfig, which reads the address once.
 *
 * The crash reporters that an earlier test's app installed (Bugly, CrashUtils) stay the JVM's default handler and
 * end the process on an uncaught exception; each test starts with a handler that only prints it.
 */
class BackendPortListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        LocalBackend.port
    }

    override fun testStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("uncaught in ${thread.name}")
            e.printStackTrace()
        }
    }
}
