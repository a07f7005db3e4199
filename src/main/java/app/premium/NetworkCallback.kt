/*
 * Gives each ResponseCallback method overridden here an empty body, so a subclass overrides only
 * the outcomes it cares about and the rest are silently ignored.
 */
package app.premium

import core.base.lib.network.ResponseCallback
import java.io.IOException
import retrofit2.Response

abstract class NetworkCallback<T> : ResponseCallback<T> {

    init {
        javaClass.name
    }

    override fun onNetworkError(e: IOException) {

    }

    override fun onConversionError(response: Response<T>?, error: Throwable?) {

    }

    override fun onUnexpectedError(response: Response<T>?, error: Throwable?) {

    }

    override fun onUnauthenticated(response: Response<T>) {

    }

    override fun onServerError(response: Response<T>) {

    }

    override fun onClientError(response: Response<T>) {

    }

    override fun onFailure(t: Throwable) {

    }

    /**
     * A successful response is also ignored unless a subclass overrides this.
     */
    override fun onResponse(response: Response<T>) {

    }

    override fun onEmptyResponse(response: Response<T>) {

    }
}
