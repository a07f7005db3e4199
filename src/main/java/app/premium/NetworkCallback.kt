package app.premium

import core.base.lib.network.ResponseCallback
import java.io.IOException
import p.r

/**
 * Every outcome defaults to an empty body, so a subclass overrides only what it handles; any other
 * error or response is silently ignored.
 */
abstract class NetworkCallback<T> : ResponseCallback<T> {

    init {
        javaClass.name
    }

    override fun onNetworkError(e: IOException) {

    }

    override fun onConversionError(response: r<T>?, error: Throwable?) {

    }

    override fun onUnexpectedError(response: r<T>?, error: Throwable?) {

    }

    override fun onUnauthenticated(response: r<T>) {

    }

    override fun onServerError(response: r<T>) {

    }

    override fun onClientError(response: r<T>) {

    }

    override fun onFailure(t: Throwable) {

    }

    override fun onResponse(response: r<T>) {

    }

    override fun onEmptyResponse(response: r<T>) {

    }
}
