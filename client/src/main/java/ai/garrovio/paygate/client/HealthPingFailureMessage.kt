/*
 * Wraps a service name, producing a ping-failure text only when invoked.
 */
package ai.garrovio.paygate.client

class HealthPingFailureMessage(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = """Failed to ping $serviceName server"""
}
