/*
 * HttpRequest calls exactly one of these per request, from onPostExecute.
 */
package com.veldezo.shoumeng.sdk.net;

/**
 * Receives the outcome of an HttpRequest on the main thread: the parsed reply, or the failure.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
