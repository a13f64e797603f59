/*
 * Returns a suspend block that reports the unacked-order fetch failure with the HTTP status, which
 * is also appended to the message.
 */
package app.order

import strings.StringDecoder

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

fun unAckHttpError(response: Response): suspend CoroutineScope.() -> Unit = {
    ReportClient
        .notifyUnAckFetchFailed(
            response.code,
            StringDecoder.decode("", "") + response.code
        )
}
