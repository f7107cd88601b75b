/*
 * Holds a ping duration and service name, building its text lazily when invoked.
 */
package ai.garrovio.paygate.client

import kotlin.time.Duration

class HealthPingSlowMessage(
    private val duration: Duration,
    private val serviceName: String,
) : () -> Any {
    override fun invoke(): Any = """Ping $serviceName server took: $duration"""
}
