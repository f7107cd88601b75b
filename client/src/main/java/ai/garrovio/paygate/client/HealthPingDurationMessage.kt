/*
 * Wraps a ping duration and service name, producing the text only when invoked.
 */
package ai.garrovio.paygate.client

import kotlin.time.Duration

class HealthPingDurationMessage(
    private val duration: Duration,
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = """Ping $serviceName server took: $duration"""
}
