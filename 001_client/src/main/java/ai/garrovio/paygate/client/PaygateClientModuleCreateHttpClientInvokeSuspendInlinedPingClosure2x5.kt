package ai.garrovio.paygate.client

class PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x5(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = """Failed to ping $serviceName server"""
}
