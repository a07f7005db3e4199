/*
 * Wraps a Retrofit Call so that its outcome goes to one ResponseCallback, sorted by kind. enqueue
 * notes whether it runs on the main thread and sends the request. On return, the outcome is either
 * posted to the main looper or handled at once. dispatch calls the callback named for the outcome,
 * and fail adds the generic failure callbacks and onComplete.
 */
package core.base.lib.network

import android.os.Handler
import android.os.Looper
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * What the API methods return: one request, sent by enqueue, whose outcome reaches the
 * ResponseCallback's methods as their names say (see ResponseCallback for the order).
 * A call enqueued on the main thread is answered on the main thread, so callbacks may set
 * LiveData values; one enqueued on another thread (a worker, a service's thread) is answered on
 * the HTTP client's background thread, where blocking work is allowed.
 */
class ApiCall<T>(private val call: Call<T>) {

    fun enqueue(callback: ResponseCallback<T>) {
        val mainLooper = Looper.getMainLooper()
        // Decided on the calling thread before the request leaves; null means the outcome is
        // delivered on the HTTP client's callback thread.
        val handler = if (Looper.myLooper() == mainLooper) Handler(mainLooper) else null
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                deliver(handler) { dispatch(callback, response) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                deliver(handler) { dispatch(callback, t) }
            }
        })
    }

    private fun deliver(handler: Handler?, block: () -> Unit) {
        // handler.post runs the block later on the main thread; with no handler it runs at once on
        // the current thread.
        if (handler == null) block() else handler.post(block)
    }

    private fun dispatch(callback: ResponseCallback<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // A 2xx with a null body, such as a 204, goes to onEmptyResponse instead of onResponse
            // and onSuccess.
            if (response.body() != null) {
                callback.onResponse(response)
                callback.onSuccess(response)
            } else {
                callback.onEmptyResponse(response)
            }
            callback.onComplete(response, null)
            // Returning here keeps a success from reaching the failure callbacks.
            return
        }
        val error = HttpException(response)
        // The first match wins. Example: 401 goes only to onUnauthenticated, 404 to onClientError,
        // 503 to onServerError, 302 to onUnexpectedError, and each of them then goes on to fail
        // with the HttpException.
        when (response.code()) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> callback.onUnauthenticated(response)
            in 400..499 -> callback.onClientError(response)
            in 500..599 -> callback.onServerError(response)
            else -> callback.onUnexpectedError(response, error)
        }
        fail(callback, response, error)
    }

    private fun dispatch(callback: ResponseCallback<T>, t: Throwable) {
        // Unwrapped so that callbacks get the parser's own exception rather than the converter's
        // wrapper.
        val error = if (t is ConversionErrorConverterFactory.ConversionException) t.cause ?: t else t
        when {
            t is ConversionErrorConverterFactory.ConversionException -> callback.onConversionError(null, error)
            // Any other IOException is a transport failure, such as a timeout or a lost
            // connection.
            t is IOException -> callback.onNetworkError(t)
            else -> callback.onUnexpectedError(null, t)
        }
        fail(callback, null, error)
    }

    private fun fail(callback: ResponseCallback<T>, response: Response<T>?, error: Throwable) {
        // Runs after the specific callback; every failure path calls all four, with the same error
        // throughout.
        callback.onFailure(response, error)
        callback.onError(response, error)
        callback.onFailure(error)
        callback.onComplete(response, error)
    }
}
