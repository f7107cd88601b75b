/*
 * Builds a Kodein module with one shared PaygateELTClient. Two singletons wrap that same client
 * instance: PaygateELTService bound as ExternalELTManager, and PaygateELTPreviewService bound as
 * ExternalELTConnectorSource.
 */
package ai.garrovio.paygate.client.elt

import ai.garrovio.cloud.services.elt.ExternalELTConnectorSource
import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.paygate.client.PAYGATE_CLIENT_HTTP_CLIENT
import ai.garrovio.tools.config.GarrovioConfig
import io.ktor.client.HttpClient
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val paidELTModule = DI.Module("paidELTModule") {

    bind<PaygateELTClient>() with singleton {
        // Delegated resolution: the service is looked up when it is read, which happens when it is
        // passed to the client below.
        val paidApiCallOwnerService: PaidApiCallOwnerService by di.instance()
        // The tag means only the HttpClient bound as PAYGATE_CLIENT_HTTP_CLIENT is used here.
        val client: HttpClient = instance(tag = PAYGATE_CLIENT_HTTP_CLIENT)
        PaygateELTClient(
            paygateHttpClient = client,
            appVariant = instance<GarrovioConfig>().appVariant,
            requestOwnerProvider = paidApiCallOwnerService
        )
    }
    bind<ExternalELTManager>() with singleton {
        PaygateELTService(
            paygateELTClient = instance<PaygateELTClient>()
        )
    }
    bind<ExternalELTConnectorSource>() with singleton {
        PaygateELTPreviewService(
            paygateELTClient = instance<PaygateELTClient>()
        )
    }
}
