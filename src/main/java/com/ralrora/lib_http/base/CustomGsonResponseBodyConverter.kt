/*
 * Converts a response body into T with the supplied Gson adapter, and falls back to a fixed error
 * object when parsing fails. convert buffers the body as a string once. It parses that text and
 * rejects any trailing data. If anything in that path throws, it parses a built-in JSON object
 * with the same adapter instead. The body is closed in either path.
 */
package com.ralrora.lib_http.base

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class CustomGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        // string() consumes the whole body, so later steps read this buffered copy; an exception
        // here escapes, since it is outside the try.
        val responseStr = value.string()
        try {
            val charset = value.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            val inputStream: InputStream = ByteArrayInputStream(responseStr.toByteArray())
            val inputStreamReader = InputStreamReader(inputStream, charset)
            val jsonReader = gson.newJsonReader(inputStreamReader)
                try {
                    val result: T = adapter.read(jsonReader)
                    // Trailing tokens after the first value, such as two concatenated objects,
                    // count as a failure and send control to the fallback.
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw JsonIOException("JSON document was not fully consumed.")
                    }
                    return result
                } finally {
                    value.close()
                }
        } catch (e: Exception) {
            // Parsing failed: fall back to a generic error response
            val charset = value.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            // The adapter must be able to read this fixed object with code 0, or the new exception
            // propagates to the caller.
            val inputStream: InputStream = ByteArrayInputStream("{\"code\":0,\"message\":\"网络异常\"}".toByteArray())
            val inputStreamReader = InputStreamReader(inputStream, charset)
            val jsonReader = gson.newJsonReader(inputStreamReader)
            try {
                val result: T = adapter.read(jsonReader)
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                return result
            } finally {
                value.close()
            }
        }
    }
}
