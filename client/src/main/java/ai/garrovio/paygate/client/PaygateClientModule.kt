/*
 * Registers a DI module that binds a tagged Ktor HttpClient for the Paygate server and imports the
 * payment-info and token-statistics modules. The singleton reuses any untagged HttpClient already
 * bound. Otherwise createHttpClient builds one from PaygateServerConfig, BearerAuthProvider, Json
 * and Cbor instances resolved from the container. When the configured URL is non-blank, that new
 * client also gets a health ping launched in the background network-call scope. All of this
 * happens when the tagged binding is first requested, not when the module is declared.
 */
package ai.garrovio.paygate.client

import ai.garrovio.paygate.client.payments.paygatePaymentInfoClientModule
import ai.garrovio.paygate.client.statistics.paygateTokenStatisticsModule
import ai.garrovio.tools.coroutines.GarrovioExternalAPITimeouts
import ai.garrovio.tools.coroutines.appSystemNetworkCallCoroutineScope
import ai.garrovio.types.api.commonPaygateContentType
import io.github.oshai.kotlinlogging.KotlinLogging
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.compression.ContentEncodingConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.cbor.cbor
import io.ktor.serialization.kotlinx.json.json
import java.net.ConnectException
import javax.net.ssl.SSLException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.instanceOrNull
import org.kodein.di.singleton

/**
 * The tag keeps this binding apart from the untagged HttpClient that the singleton looks up.
 */
const val PAYGATE_CLIENT_HTTP_CLIENT = "paygateClientHttpClient"

@OptIn(ExperimentalSerializationApi::class)
val paygateClientModule =
    DI.Module("paygateClientModule") {
        bind<HttpClient>(tag = PAYGATE_CLIENT_HTTP_CLIENT) with
            singleton {
                // Reuse an untagged HttpClient if one is bound, otherwise build a dedicated one
                val httpClient: HttpClient? by di.instanceOrNull()
                // A reused untagged client gets none of the auth, retry, timeout or base-URL setup
                // below, and no health ping.
                httpClient ?: createHttpClient(di)
            }
        import(paygatePaymentInfoClientModule)
        import(paygateTokenStatisticsModule)
    }

private fun createHttpClient(di: DI): HttpClient {
    val paygateClientConfig: PaygateServerConfig by di.instance()
    // A blank URL only skips this log line and the health ping. The client is still built with
    // that URL as its default.
    if (paygateClientConfig.url.isNotBlank()) {
        logger.info { "Setup Paygate Server Client: ${paygateClientConfig.url}" }
    }

    val client =
        HttpClient(Java) {
            // Non-2xx responses are returned to callers instead of being thrown, so callers must
            // check the status themselves.
            expectSuccess = false

            engine {
                pipelining = true
                protocolVersion = java.net.http.HttpClient.Version.HTTP_2
            }

            val bearerAuthProvider: BearerAuthProvider by di.instance()

            install(HttpTimeout) {
                // The whole request is bounded by the shared external-API timeout. Connecting
                // alone is bounded by the separate 20-second limit.
                requestTimeoutMillis = GarrovioExternalAPITimeouts.EXTERNAL_API_TIMEOUT.inWholeMilliseconds
                connectTimeoutMillis = PAYGATE_HTTP_CONNECT_TIMEOUT
            }
            install(Auth) {
                providers.add(bearerAuthProvider)
            }
            install(ContentNegotiation) {
                val json: Json by di.instance()
                json(json)
                val cbor: Cbor by di.instance()
                cbor(cbor)
            }

            install(HttpRequestRetry) {
                // Only connection and TLS exceptions trigger a retry, for up to 3 retries after
                // the first attempt.
                retryOnExceptionIf(maxRetries = 3) { _, cause ->
                    cause is ConnectException || cause is SSLException
                }
                // The wait between attempts grows exponentially, with each wait capped at 10000
                // ms.
                exponentialDelay(maxDelayMs = 10.seconds.inWholeMilliseconds)
            }

            install(ContentEncoding) {
                // Mode.All compresses request bodies and decompresses responses, and gzip is the
                // only encoding registered.
                mode = ContentEncodingConfig.Mode.All
                gzip()
            }

            install(DefaultRequest) {
                url(paygateClientConfig.url)
                if (paygateClientConfig.apiKey.isNotBlank()) {
                    // The API key header is added only when a key is configured. Requests
                    // otherwise rely on bearer auth alone.
                    headers["X-Api-Key"] = paygateClientConfig.apiKey
                }
                contentType(commonPaygateContentType)
            }
        }

    if (paygateClientConfig.url.isNotBlank()) {
        // The ping runs concurrently, so the client is returned without waiting for the ping
        // result.
        appSystemNetworkCallCoroutineScope.launch(block = PaygateHealthPing(client))
    }
    return client
}

/**
 * 20 seconds converted to 20000 ms, because HttpTimeout takes milliseconds.
 */
private val PAYGATE_HTTP_CONNECT_TIMEOUT = 20.seconds.inWholeMilliseconds

/**
 * Internal so other files in this module log through the same logger.
 */
internal val logger = KotlinLogging.logger {}
