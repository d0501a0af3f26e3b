/*
 * Plugs Gson into Retrofit as a converter factory whose default Gson tolerates badly formed
 * numbers. Retrofit asks the factory for a response or request converter for each declared type,
 * and each request looks up a Gson adapter for that type and wraps it together with the factory's
 * Gson. The default Gson built in the companion object turns numeric fields that fail to parse
 * into zero. It does this through one adapter for every Number subclass and two for primitive int
 * and float.
 */
package com.cynolia.android.net.tool

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory2 private constructor(private val gson: Gson) : Converter.Factory(){
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The adapter is resolved through the factory's Gson, so adapters registered on it, such
        // as the number fallbacks below, apply to the response type.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation?>?,
        methodAnnotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody?>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }
    companion object{
        @JvmOverloads
        fun create(gson: Gson = createGson()): GsonConverterFactory2 {
            return GsonConverterFactory2(gson)
        }
        // Numbers that fail to parse fall back to 0 instead of failing the whole response
        private fun createGson():Gson{
            return GsonBuilder()
                .registerTypeHierarchyAdapter(Number::class.java,object : JsonDeserializer<Number>{
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Number {
                        try {
                            // A fresh plain Gson parses the element with its built-in handling, so
                            // this call does not re-enter this adapter. A value such as "abc"
                            // makes it throw JsonSyntaxException, and the result becomes 0.
                            return Gson().fromJson(json, typeOfT) as Number
                        }catch (e: JsonSyntaxException){
                            return 0
                        }
                    }
                }).registerTypeAdapter(Int::class.java,object : JsonDeserializer<Int>{
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Int {
                        try {
                            return (Gson().fromJson(json, typeOfT) as Number).toInt()
                        }catch (e: JsonSyntaxException){
                            return 0
                        }
                    }
                }).registerTypeAdapter(Float::class.java,object : JsonDeserializer<Float>{
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Float {
                        try {
                            return (Gson().fromJson(json, typeOfT) as Number).toFloat()
                        }catch (e: JsonSyntaxException){
                            return 0f
                        }
                    }
                }).create()
        }
    }
}
