/*
 * A runnable demo that wires the paygate client into a Kodein DI container and then calls each
 * paid service in turn: AI, ELT, enrichment, payments and usage statistics. It prints each result.
 * The ELT part is order-dependent: a destination is set, read and unset, then connectors are
 * created from previews. Those connector ids feed the later modify, sync, pause, refresh and
 * delete calls. A final call on an unknown connector shows how a failure is handled.
 */
package ai.garrovio.paygate.example

import ai.garrovio.cloud.services.elt.ExternalELTConnectorSource
import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.enrichment.api.EnrichmentMetaService
import ai.garrovio.enrichment.api.EnrichmentRequest
import ai.garrovio.enrichment.api.EnrichmentService
import ai.garrovio.gpt.api.AIService
import ai.garrovio.gpt.domain.AIRequest
import ai.garrovio.paygate.client.PaygateServerConfig
import ai.garrovio.paygate.client.ai.paidAIModule
import ai.garrovio.paygate.client.elt.paidELTModule
import ai.garrovio.paygate.client.enrichment.PAYGATE_ENRICHMENT_SERVICE_TAG
import ai.garrovio.paygate.client.enrichment.paidEnrichmentModule
import ai.garrovio.paygate.client.paygateClientModule
import ai.garrovio.paygate.client.payments.PaygatePaymentInfoClient
import ai.garrovio.paygate.client.statistics.PaygateTokenStatisticsClient
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentCheckoutPlanRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentInvoicePreviewRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentSubscriptionCancelRequest
import ai.garrovio.tools.config.AppVariants
import ai.garrovio.tools.config.GarrovioConfig
import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.bindSingleton
import org.kodein.di.instance

@OptIn(ExperimentalSerializationApi::class)
fun main(args: Array<String>): Unit = runBlocking {
    // The bindings above the imports supply server config, bearer auth, the two serializers, app
    // config and the call owner; the four imported modules add the service bindings resolved
    // below.
    val di = DI {
        // The first command-line argument, if given, overrides the local default URL; with no
        // arguments, args.firstOrNull() is null and the default is used.
        bindInstance { PaygateServerConfig(url = args.firstOrNull() ?: "http://127.0.0.1:8090", apiKey = "example-api-key") }
        // refreshTokens returns null, so only the fixed token from loadTokens is available.
        bindSingleton { BearerAuthProvider(refreshTokens = { null }, loadTokens = { BearerTokens("example-token", null) }, realm = null) }
        // With ignoreUnknownKeys, decoding skips fields that the target classes do not declare
        // instead of throwing.
        bindInstance { Json { ignoreUnknownKeys = true } }
        bindInstance { Cbor { ignoreUnknownKeys = true } }
        bindInstance { GarrovioConfig(AppVariants.DESKTOP) }
        bindInstance<PaidApiCallOwnerService> {
            object : PaidApiCallOwnerService {
                /**
                 * Every paid call made through this container is attributed to the same fixed
                 * owner string.
                 */
                override suspend fun getCurrentOwner() = "example-owner"
            }
        }
        import(paygateClientModule)
        import(paidAIModule)
        import(paidELTModule)
        import(paidEnrichmentModule)
    }
    // The by delegation resolves each service only when it is first used, so a missing binding or
    // wrong tag fails at that use, not here.
    val ai: AIService by di.instance(tag = "paygateAIServiceTag")
    val elt: ExternalELTManager by di.instance()
    val previewSource: ExternalELTConnectorSource by di.instance()
    val enrichment: EnrichmentService by di.instance(tag = PAYGATE_ENRICHMENT_SERVICE_TAG)
    val enrichmentMeta: EnrichmentMetaService by di.instance(tag = PAYGATE_ENRICHMENT_SERVICE_TAG)
    val payments: PaygatePaymentInfoClient by di.instance()
    val statistics: PaygateTokenStatisticsClient by di.instance()
    val user = "example-user"

    println("AI answer: ${ai.request(AIRequest("example-ai-1", "Summarise last month's sales")).text}")

    println("ELT destination set: ${elt.setUserDestination(user, ConnectorMeta("warehouse-1", "Example warehouse"))}")
    println("ELT destination get: ${elt.getUserDestination(user)}")
    println("ELT destination unset: ${elt.unsetUserDestination(user)}")
    // A second read after unset prints whatever the manager reports once no destination is set.
    println("ELT destination after unset: ${elt.getUserDestination(user)}")

    val previews = previewSource.connectorMetaPreview()
    println("ELT connector previews (${previewSource.sourceType}): $previews")
    // Needs at least two previews, or indexing throws; !! throws if setup returns null. The first
    // connector gets a schema and table, the second gets nulls.
    val first = elt.setupConnectorByPreview(user, previews[0], "public", "orders")!!.externalConnectorId
    val second = elt.setupConnectorByPreview(user, previews[1], null, null)!!.externalConnectorId
    println("ELT connectors set up: $first, $second")
    println("ELT connectors: ${elt.getUserConnectors(user, null)}")
    // Sets a sync interval of 60 minutes on the first connector; the fetch on the next line prints
    // the settings afterwards.
    elt.modifyConnector(user, first, ELTConnectorSettings(syncFrequencyMinutes = 60))
    println("ELT connector $first settings after modify: ${elt.fetchConnectorSettings(user, first)}")
    println("ELT sync started: ${elt.startSync(user, first)}")
    println("ELT sync paused: ${elt.pauseConnector(user, first)}")
    // Passes the second connector's id with a placeholder name and prints what the refresh
    // returns.
    println("ELT connector refreshed: ${elt.refreshConnectorMeta(user, ConnectorMeta(second, "stale name"))}")
    elt.deleteConnector(user, second)
    // Listing after the delete shows whether the second id is still present.
    println("ELT connectors after deleting $second: ${elt.getUserConnectors(user, null)}")

    println("Enrichment paid keys: ${enrichmentMeta.paidKeys()}")
    println("Enrichment meta: ${enrichmentMeta.meta(EnrichmentRequest("example-enrich-1", "company", "garrovio.ai"))}")
    println("Enrichment: ${enrichment.enrich(EnrichmentRequest("example-enrich-2", "company", "garrovio.ai"))}")

    // The plan and interval are the same as the checkout below except for the interval; the four
    // integers are passed through as given.
    val invoicePreview = PaygatePaymentInvoicePreviewRequest(SubscriptionPlan.PRO, SubscriptionInterval.MONTH, 2, 1, 1, 3)
    println("Invoice preview: ${payments.invoicePreview(invoicePreview)}")
    println("Checkout: ${payments.checkout(PaygatePaymentCheckoutPlanRequest(SubscriptionPlan.PRO, SubscriptionInterval.YEAR, 2, 1))}")
    println("Current subscription: ${payments.currentSubscription()}")
    println("Cancel subscription: ${payments.cancelSubscription(PaygatePaymentSubscriptionCancelRequest("example-cancel-1"))}")

    // One statistics call is made and three of its usage fields are printed.
    val usage = statistics.usageStatistics()
    println("Usage statistics: ${usage.aiUsage}, ${usage.fivetranUsage}, ${usage.enrichmentUsage}")
    println("Enrichment statistics: ${statistics.enrichmentStatistics()}")

    // Only IllegalStateException is caught; any other exception type escapes main and ends the
    // run.
    try {
        elt.startSync(user, "no-such-connector")
    } catch (e: IllegalStateException) {
        println("Start sync on an unknown connector failed as expected: ${e.message}")
    }
}
