/*
 * Shared timeout and coroutine settings for network calls.
 */
package ai.garrovio.tools.coroutines

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object GarrovioExternalAPITimeouts {
    val EXTERNAL_API_TIMEOUT: Duration = 60.seconds
}

/**
 * SupervisorJob keeps one failing child from cancelling its siblings or the scope; work runs on
 * Dispatchers.IO.
 */
val appSystemNetworkCallCoroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

val APP_DISPATCHERS_DELAYED_RESULT_TASK: CoroutineDispatcher = Dispatchers.IO
