package ai.garrovio.paygate.client

class PaygateClientModuleCreateHttpClientInvokeSuspendInlinedPingClosure2x4(
    private val serviceName: String,
) : () -> Any {
    override fun invoke() = """Ping $serviceName server received successfully"""
}
