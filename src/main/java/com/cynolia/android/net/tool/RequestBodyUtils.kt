/*
 * Turns any object into a JSON request body with media type application/json using a plain Gson. A
 * null argument yields an empty JSON object, {}.
 */
package com.cynolia.android.net.tool

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestBodyUtils{
    fun get(any: Any?):RequestBody{
        return (if (any!=null) Gson().toJson(any) else null).let {
            (it ?: JsonObject().toString()).toRequestBody(defaultMediaType)
        }
    }
    private val defaultMediaType = "application/json".toMediaTypeOrNull()
}
