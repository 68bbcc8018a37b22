/*
 * Lazily builds one shared WLCGHttpRequest with ten-second timeouts on first call and returns it
 * on every later call.
 */
package com.obrevo.http

object HttpRequestFactory {
    private const val DEFAULT_TIMEOUT_MS = 10_000L

    private val defaultRequest by lazy { WLCGHttpRequest(DEFAULT_TIMEOUT_MS) }

    fun getDefaultTimeoutHttpRequest(): WLCGHttpRequest = defaultRequest
}
