package ai.garrovio.paygate.client

import kotlinx.serialization.Serializable

/**
 * Configuration for the Paygate server.
 * The server counts as enabled when a non-blank url is set.
 */
@Serializable
data class PaygateServerConfig(
    val url: String = "",
    val apiKey: String = ""
) {
    /**
     * Computed once from url when constructed, so a whitespace-only url counts as disabled.
     */
    val enabled: Boolean = url.isNotBlank()
}
