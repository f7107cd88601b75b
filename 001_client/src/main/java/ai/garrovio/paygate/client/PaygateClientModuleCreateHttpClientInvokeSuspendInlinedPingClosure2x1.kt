package ai.garrovio.paygate.client

class PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x1(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = "Ping $serviceName server"
}
