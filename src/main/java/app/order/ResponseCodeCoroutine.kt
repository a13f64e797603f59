package app.order

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

fun responseCodeCoroutine(response: Response): suspend CoroutineScope.() -> Unit = {
    ReportClient.instance
        .notifyListener(
            response.code,
            StringDecryptor.StringDecoder.decode("", "") + response.code
        )
}
