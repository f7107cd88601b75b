/*
 * Wraps a service name, producing a ping-success text only when invoked.
 */
package ai.garrovio.paygate.client

class HealthPingSuccessMessage(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = """Ping $serviceName server received successfully"""
}
