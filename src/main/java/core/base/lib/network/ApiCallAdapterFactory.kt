/*
 * Retrofit asks get about each API method's return type. For ApiCall<T>, it gets an adapter that
 * makes T the parsed type and wraps each Call in an ApiCall.
 */
package core.base.lib.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Lets API methods return ApiCall<T>: the request is parsed as T and wrapped in an ApiCall.
 * Other return types are left to the next factory.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != ApiCall::class.java) {
            // Null tells Retrofit to try the next call adapter factory.
            return null
        }
        require(returnType is ParameterizedType) { "ApiCall must be declared as ApiCall<T>" }
        // Example: ApiCall<TopList.Result> makes TopList.Result the type the converters parse; a
        // wildcard such as ApiCall<out X> gives X.
        return ApiCallAdapter<Any>(getParameterUpperBound(0, returnType))
    }

    private class ApiCallAdapter<T>(private val responseType: Type) : CallAdapter<T, ApiCall<T>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): ApiCall<T> = ApiCall(call)
    }
}
