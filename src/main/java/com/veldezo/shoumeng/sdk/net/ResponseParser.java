/*
 * Runs on HttpRequest's worker thread, so an implementation must not touch views.
 */
package com.veldezo.shoumeng.sdk.net;

/**
 * Reads a reply body into a result. Throws when the body is not a reply of this kind, which
 * HttpRequest hands to onFailure.
 */
public interface ResponseParser<T> {

    T parse(String content) throws Exception;
}
