/*
 * Holds no fields, so the event's type is its entire message.
 */
package com.cynolia.android.eventbus

class DismissEvent
