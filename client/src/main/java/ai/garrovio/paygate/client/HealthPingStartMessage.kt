/*
 * Wraps a service name, producing a ping-start text only when invoked.
 */
package ai.garrovio.paygate.client

class HealthPingStartMessage(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = "Ping $serviceName server"
}
