/*
 * Holds a client's endpoint URL and API key, plus one shared top-level instance.
 */
package ai.garrovio.paygate.client

data class PaygateClientConfig(
    val url: String,
    val apiKey: String
)

/**
 * Initialized once, when this file's top-level code first loads.
 */
val paygateClientConfig = PaygateClientConfig(
    url = "",
    apiKey = ""
)
