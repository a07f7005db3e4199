/*
 * Unwraps API responses whose JSON holds the payload under a "data" field. For each requested type
 * T, the factory asks Retrofit's later converters to parse ApiEnvelope<T> and returns only its
 * data.
 */
package app.converter.envelope

import com.google.gson.reflect.TypeToken
import app.network.api.SolroViaApiService
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

// Parses responses wrapped in a "data" envelope and hands back the inner value.
class EnvelopeConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // For a requested Account, this builds ApiEnvelope<Account> as the type the delegate
        // parses.
        val envelopeType = TypeToken.getParameterized(
            SolroViaApiService.ApiEnvelope::class.java,
            type
        ).type
        // Passing this makes Retrofit skip this factory, so the next registered converter, Gson in
        // NetworkModule, does the parsing.
        val delegate = retrofit.nextResponseBodyConverter<Any>(
            this,
            envelopeType,
            annotations
        )
        return EnvelopeBodyConverter<ResponseBody, Any>(delegate)
    }

    private class EnvelopeBodyConverter<F, T>(
        private val delegate: Converter<ResponseBody, Any>
    ) : Converter<ResponseBody, T?> {
        override fun convert(value: ResponseBody): T? {
            // A null envelope or an absent data field gives null.
            return (delegate.convert(value) as SolroViaApiService.ApiEnvelope<T>?)?.data
        }
    }

}
