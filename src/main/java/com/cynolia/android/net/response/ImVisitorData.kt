/*
 * Holds a nullable visitor id; as a plain class it gets no generated equals, hashCode or copy.
 */
package com.cynolia.android.net.response

class ImVisitorData(var visitorId: String?){
}
