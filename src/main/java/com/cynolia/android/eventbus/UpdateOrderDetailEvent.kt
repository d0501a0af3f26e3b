/*
 * Carries a single read-only nullable Int, fixed once the event is constructed.
 */
package com.cynolia.android.eventbus

class UpdateOrderDetailEvent(val pre: Int?)
