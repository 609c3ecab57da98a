/*
 * Turns an Api observable into a pair of callbacks. handleCall subscribes and sorts each Response
 * into a success or an error, and the two toException overloads reduce every failure to a single
 * ResponseException. getHostUrl and getApiPath split the current base URL from ApiFactory into
 * origin and path.
 */
package com.elmetec.skinhero.api;

import com.elmetec.skinhero.models.BaseApiModel;
import com.elmetec.skinhero.models.ResponseException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import retrofit2.Response;

/**
 * Runs backend calls on the io scheduler and answers on the main thread: the body goes to the
 * success callback; an exception in the body, an HTTP error and a failed connection all reach the
 * error callback (which may be null) as a ResponseException.
 */
public final class ApiHelper {
    /**
     * getHostUrl() and getApiPath() as they were when this class loaded (callers that read them as
     * properties).
     */
    public static final String hostUrl = getHostUrl();
    public static final String apiPath = getApiPath();

    private ApiHelper() {
    }

    /**
     * The same as handleCall, under another name.
     */
    public static <T extends BaseApiModel> Disposable subscribeWithCallbacks(Observable<Response<T>> request,
                                                                          Consumer<T> onComplete,
                                                                          Consumer<ResponseException> onError) {
        return handleCall(request, onComplete, onError);
    }

    public static <T extends BaseApiModel> Disposable handleCall(Observable<Response<T>> request,
                                                              Consumer<T> onComplete,
                                                              Consumer<ResponseException> onError) {
        // The network call runs on the io scheduler and both callbacks run on the main thread.
        // Disposing the returned Disposable stops the callbacks from running.
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    T body = response.body();
                    // A successful status with no body also counts as an error, as does a body
                    // that carries an exception.
                    if (response.isSuccessful() && body != null && body.getException() == null) {
                        // If onComplete throws, RxJava passes the exception to the error lambda
                        // below. There it becomes an UNKNOWN ResponseException, unless it is
                        // already a ResponseException.
                        onComplete.accept(body);
                    } else if (onError != null) {
                        // If reading the error body throws an IOException, it also reaches the
                        // error lambda and is reported as a connection problem.
                        onError.accept(toException(response));
                    }
                }, error -> {
                    if (onError != null) {
                        onError.accept(toException(error));
                    }
                });
    }

    private static ResponseException toException(Response<? extends BaseApiModel> response) throws IOException {
        // The sources are checked in order: an exception inside the body, then one inside the JSON
        // error body, then the bare HTTP status.
        if (response.body() != null && response.body().getException() != null) {
            return response.body().getException();
        }
        // string() reads the error body to its end and closes it, so it can be read only once.
        String errorBody = response.errorBody() == null ? null : response.errorBody().string();
        if (errorBody != null && !errorBody.isEmpty()) {
            try {
                BaseApiModel model = ApiFactory.getMoshi().adapter(BaseApiModel.class).fromJson(errorBody);
                if (model != null && model.getException() != null) {
                    return model.getException();
                }
            } catch (IOException e) {
                // not the backend's JSON: reported by its status below
            }
        }
        // For example, a 404 with the message "Not Found" becomes "HTTP 404 Not Found".
        return new ResponseException(ResponseException.Companion.getUNKNOWN_EXCEPTION(),
                "HTTP " + response.code() + " " + response.message());
    }

    private static ResponseException toException(Throwable error) {
        if (error instanceof ResponseException) {
            return (ResponseException) error;
        }
        // IOExceptions, such as timeouts or an unreachable host, are marked as connection
        // problems; everything else is unknown.
        String type = error instanceof IOException
                ? ResponseException.Companion.getCONNECTION_PROBLEMS_EXCEPTION()
                : ResponseException.Companion.getUNKNOWN_EXCEPTION();
        // Falls back to toString when the throwable has no message, so the text is never null.
        return new ResponseException(type, error.getMessage() != null ? error.getMessage() : error.toString());
    }

    /**
     * The backend's scheme, host and port; with getApiPath() and a page name it makes the page's
     * URL.
     */
    public static String getHostUrl() {
        HttpUrl url = HttpUrl.get(ApiFactory.getBaseUrl());
        // The port is always written out, even the default: an https base with no port gives a
        // string ending in ":443".
        return url.scheme() + "://" + url.host() + ":" + url.port();
    }

    /**
     * The backend's path, ending in "/".
     */
    public static String getApiPath() {
        // For a base whose path is "/v1/", this returns "/v1/".
        return HttpUrl.get(ApiFactory.getBaseUrl()).encodedPath();
    }
}
