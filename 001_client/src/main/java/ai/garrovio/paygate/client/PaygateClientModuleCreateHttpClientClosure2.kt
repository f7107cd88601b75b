package ai.garrovio.paygate.client

import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.math.min
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTime

/**
 * Pings the paygate health endpoint, retrying with exponential backoff on failure.
 */
internal class PaygateClientModuleCreateHttpClientClosure2(
    private val client: HttpClient,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val service = "Paygate"
        val maxRetries = 5
        val initialBackoff = 1.seconds
        val maxBackoff = 30.seconds
        val slowPingThreshold = 2.seconds
        // Fast pings are not logged at debug level.
        val suppressDebug = true

        logger.info(PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x1(service))

        var backoff = initialBackoff.inWholeMilliseconds

        repeat(maxRetries) {
            try {
                val elapsed = measureTime {
                    client.get("/health") { expectSuccess = true }
                }
                val slow = elapsed > slowPingThreshold
                if (slow) logger.warn(PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x2(elapsed, service))
                if (!slow && !suppressDebug) logger.debug(PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x3(elapsed, service))

                logger.info(PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x4(service))
                return
            } catch (e: Exception) {
                logger.error(e, PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x5(service))
                delay(backoff)
                backoff = min(backoff * 2, maxBackoff.inWholeMilliseconds)
            }
        }
    }
}
