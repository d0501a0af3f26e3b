package com.cynolia.android

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Picks the tests' free local backend port before the first test class starts: BaseApp, created before a test's
 * own code runs, reads VDConfig, which reads the address once.
 */
class BackendPortListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        LocalBackend.port
    }
}
