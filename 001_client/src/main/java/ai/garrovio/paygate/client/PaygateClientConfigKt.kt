@file:JvmName("PaygateClientConfigKt")

package ai.garrovio.paygate.client

val paygateClientConfig = PaygateClientConfig(
    url = "",
    apiKey = ""
)
