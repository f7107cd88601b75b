/*
 * Registers the bindings for paid AI requests: a singleton PaygateAiClient built from the
 * tag-selected HTTP client, the configured app variant and the paid-call owner service, and a
 * singleton AIService that wraps that client.
 */
package ai.garrovio.paygate.client.ai

import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.gpt.api.AIService
import ai.garrovio.paygate.client.PAYGATE_CLIENT_HTTP_CLIENT
import ai.garrovio.tools.config.GarrovioConfig
import io.ktor.client.HttpClient
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val paidAIModule = DI.Module("paidAIModule") {
    bind<PaygateAiClient>() with singleton {
        val paidApiCallOwnerService: PaidApiCallOwnerService by di.instance()
        PaygateAiClient(
            paygateHttpClient = instance<HttpClient>(tag = PAYGATE_CLIENT_HTTP_CLIENT),
            appVariant = instance<GarrovioConfig>().appVariant,
            requestOwnerProvider = paidApiCallOwnerService
        )
    }

    // Callers must ask for this tag to get this AIService; its untagged instance() resolves to the
    // PaygateAiClient singleton above.
    bind<AIService>(tag = "paygateAIServiceTag") with singleton {
        PaygateAIService(
            paygateAiClient = instance()
        )
    }
}
