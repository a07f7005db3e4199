/*
 * Wraps the response body converter that follows it, so that parse failures get their own type.
 * responseBodyConverter finds the next converter for the type and returns a wrapper that buffers
 * the body and then delegates. create gives the factory, and ApiCall tests for
 * ConversionException.
 */
package core.base.lib.network

import java.lang.reflect.Type
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Goes first among the response converters: it reads the whole body, then hands it to the next
 * converter. A failure while reading stays an IOException (a network error); any failure of the
 * next converter on the bytes read becomes a ConversionException, so that ApiCall can tell a
 * body that won't parse from a broken connection.
 */
class ConversionErrorConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The next factory after this one for the same type, so this factory must come before the
        // real converter in Retrofit's list.
        val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter<ResponseBody, Any?> { value ->
            val contentType = value.contentType()
            // use closes the original body. The whole body is read before parsing, so a read
            // failure throws here, outside the try.
            val bytes = value.use { it.bytes() }
            try {
                // A fresh body with the same content type, built from the bytes and handed to the
                // next converter.
                delegate.convert(bytes.toResponseBody(contentType))
            } catch (e: Exception) {
                throw ConversionException(e)
            }
        }
    }

    class ConversionException(cause: Throwable) : RuntimeException(cause)

    companion object {
        @JvmStatic
        fun create() = ConversionErrorConverterFactory()
    }
}
