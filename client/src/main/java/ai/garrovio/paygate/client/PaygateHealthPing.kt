/*
 * Polls the /health endpoint through the given HttpClient, making up to five attempts. Each
 * successful call is timed and logs a warning above two seconds; each failure is logged, then the
 * loop sleeps and doubles the sleep.
 */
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
internal class PaygateHealthPing(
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

        logger.info(HealthPingStartMessage(service))

        var backoff = initialBackoff.inWholeMilliseconds

        repeat(maxRetries) {
            try {
                val elapsed = measureTime {
                    // With expectSuccess set, a non-2xx response throws, so an error status is
                    // retried the same way as a network failure.
                    client.get("/health") { expectSuccess = true }
                }
                val slow = elapsed > slowPingThreshold
                if (slow) logger.warn(HealthPingSlowMessage(elapsed, service))
                if (!slow && !suppressDebug) logger.debug(HealthPingDurationMessage(elapsed, service))

                logger.info(HealthPingSuccessMessage(service))
                // Because repeat is inline, this returns from invoke and skips any remaining
                // attempts.
                return
            } catch (e: Exception) {
                logger.error(e, HealthPingFailureMessage(service))
                delay(backoff)
                // The waits are 1, 2, 4, 8 and 16 seconds, so the 30-second cap is never reached
                // in five attempts; after the last failure invoke returns without throwing.
                backoff = min(backoff * 2, maxBackoff.inWholeMilliseconds)
            }
        }
    }
}
