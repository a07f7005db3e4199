/*
 * Callback interface for ApiCall outcomes: ApiCall decides which methods run and in what order,
 * and each implementation overrides the ones it needs. Example: a 500 reply runs onServerError,
 * onFailure(response, error), onError(response, error), onFailure(error) and onComplete(response,
 * error), where error is an HttpException for that response.
 */
package core.base.lib.network;

import java.io.IOException;

import retrofit2.Response;

/**
 * Receives the outcome of an {@link ApiCall}. Every method has an empty default, so a callback
 * overrides only the outcomes it handles; {@link ApiCall#enqueue} calls them in this order:
 * <ul>
 *   <li>2xx with a body: onResponse, onSuccess; 2xx without a body: onEmptyResponse;</li>
 *   <li>a failure: first the one that names it (onUnauthenticated for 401, onClientError for other
 *   4xx, onServerError for 5xx, onUnexpectedError for any other code or error, onNetworkError for
 *   an I/O failure, onConversionError for a body that won't parse), then onFailure(response,
 *   error), onError(response, error) and onFailure(error);</li>
 *   <li>always last: onComplete, with the error null after a success.</li>
 * </ul>
 * The response is null where there is none (an I/O failure, a body that won't parse).
 * Declared in Java so that overrides may type the response and error as nullable or not.
 */
public interface ResponseCallback<T> {

    default void onResponse(Response<T> response) {
    }

    default void onSuccess(Response<T> response) {
    }

    default void onEmptyResponse(Response<T> response) {
    }

    default void onUnauthenticated(Response<T> response) {
    }

    default void onClientError(Response<T> response) {
    }

    default void onServerError(Response<T> response) {
    }

    default void onUnexpectedError(Response<T> response, Throwable error) {
    }

    /**
     * Receives the IOException itself, with no wrapper.
     */
    default void onNetworkError(IOException e) {
    }

    /**
     * ApiCall passes null for the response and the parser's own exception as error.
     */
    default void onConversionError(Response<T> response, Throwable error) {
    }

    default void onFailure(Response<T> response, Throwable error) {
    }

    default void onError(Response<T> response, Throwable error) {
    }

    /**
     * Runs after the two-argument onFailure on every failure, so overriding both handles the same
     * failure twice.
     */
    default void onFailure(Throwable t) {
    }

    /**
     * After a success, error is null and the response has a 2xx code.
     */
    default void onComplete(Response<T> response, Throwable error) {
    }
}
