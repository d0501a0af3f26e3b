package com.cynolia.android

import okhttp3.mockwebserver.MockWebServer
import java.net.ServerSocket

/**
 * The app reaches its backends at the system property "cynolia.backend" (VDConfig), read once per class
 * loader: every test class gets the same free local port here, and starts its own server on it when it needs
 * one; with none started, the port refuses connections.
 */
object LocalBackend {
    val port: Int = System.getProperty("cynolia.backend")?.substringAfterLast(':')?.trimEnd('/')?.toInt()
        ?: ServerSocket(0).use { it.localPort }.also {
            System.setProperty("cynolia.backend", "http://127.0.0.1:$it/")
        }

    fun start(): MockWebServer = MockWebServer().also { it.start(port) }
}
