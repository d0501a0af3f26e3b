/*
 * Holds a network type string that stays null until assigned.
 */
package com.cynolia.android.eventbus

class NetworkChangeEvent {
    var netType: String? = null
}
