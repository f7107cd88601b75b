package ai.garrovio.paygate.client

import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.paygate.client.ai.paidAIModule
import ai.garrovio.paygate.client.elt.paidELTModule
import ai.garrovio.paygate.client.enrichment.paidEnrichmentModule
import ai.garrovio.paygate.stub.startPaygateServer
import ai.garrovio.tools.config.AppVariants
import ai.garrovio.tools.config.GarrovioConfig
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.bindSingleton

val paygateServerUrl: String by lazy { startPaygateServer() }

@OptIn(ExperimentalSerializationApi::class)
fun appDI(url: String = paygateServerUrl, appBindings: DI.MainBuilder.() -> Unit = {}) = DI {
    bindInstance { PaygateServerConfig(url = url, apiKey = "test-api-key") }
    // Tokens are fixed and never refreshed, as refreshTokens answers null.
    bindSingleton { BearerAuthProvider(refreshTokens = { null }, loadTokens = { BearerTokens("t", null) }, realm = null) }
    bindInstance { Json { ignoreUnknownKeys = true } }
    bindInstance { Cbor { ignoreUnknownKeys = true } }
    bindInstance { GarrovioConfig(AppVariants.DESKTOP) }
    bindInstance<PaidApiCallOwnerService> {
        object : PaidApiCallOwnerService {
            override suspend fun getCurrentOwner() = "test-owner"
        }
    }
    import(paygateClientModule)
    import(paidAIModule)
    import(paidELTModule)
    import(paidEnrichmentModule)
    // Runs after the modules, so a test can add bindings such as an untagged HttpClient.
    appBindings()
}
