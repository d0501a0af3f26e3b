/*
 * Holds a user's point count as a nullable Int.
 */
package com.cynolia.android.net.response

data class PointData(var userPoint:Int?)
