/*
 * Type codes handed to showView to tell message notices from download notices.
 */
package com.cynolia.android.base.notification

const val MESSAGE_TYPE = 0x0001

const val DOWNLOAD_TYPE = 0x0002
