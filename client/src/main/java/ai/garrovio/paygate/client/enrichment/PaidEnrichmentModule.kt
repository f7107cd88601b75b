/*
 * Registers a Kodein module that builds one PaygateEnrichmentClient from the paygate server
 * config, a tagged HTTP client, the app variant and the paid-call owner service, then publishes it
 * under a tag.
 */
package ai.garrovio.paygate.client.enrichment

import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.enrichment.api.EnrichmentMetaService
import ai.garrovio.enrichment.api.EnrichmentService
import ai.garrovio.paygate.client.PAYGATE_CLIENT_HTTP_CLIENT
import ai.garrovio.paygate.client.PaygateServerConfig
import ai.garrovio.tools.config.GarrovioConfig
import io.ktor.client.HttpClient
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Consumers must request EnrichmentService or EnrichmentMetaService with this tag to get the
 * paygate client, because untagged lookups do not match these bindings.
 */
const val PAYGATE_ENRICHMENT_SERVICE_TAG = "paygateEnrichmentServiceTag"

val paidEnrichmentModule = DI.Module("paidEnrichmentModule") {
    bind<PaygateEnrichmentClient>() with singleton {
        val paygateClientConfig: PaygateServerConfig by di.instance()
        val paidApiCallOwnerService: PaidApiCallOwnerService by di.instance()
        // The HttpClient comes from the binding tagged PAYGATE_CLIENT_HTTP_CLIENT, and the enabled
        // flag is only passed in, so the client is built even when paygate is disabled.
        PaygateEnrichmentClient(
            paygateClientConfig.enabled,
            instance<HttpClient>(PAYGATE_CLIENT_HTTP_CLIENT),
            instance<GarrovioConfig>().appVariant,
            paidApiCallOwnerService,
        )
    }
    // The same client instance is exposed under the tag as both service interfaces
    bind<EnrichmentService>(PAYGATE_ENRICHMENT_SERVICE_TAG) with singleton {
        val paygateEnrichmentService: PaygateEnrichmentClient by di.instance()
        paygateEnrichmentService
    }
    bind<EnrichmentMetaService>(PAYGATE_ENRICHMENT_SERVICE_TAG) with singleton {
        val paygateEnrichmentService: PaygateEnrichmentClient by di.instance()
        paygateEnrichmentService
    }
}
