// Stand-in for the Paygate server, which no registry serves and which is not rebuilt here: a plain Ktor server on
// 127.0.0.1 with its state in memory, answering every path the Paygate client calls so that its jobs can be run.
// Billing answers unpaid; there is no GPT, Fivetran or enrichment provider behind it.
package ai.garrovio.paygate.stub

import ai.garrovio.cloud.services.ai.api.PaygateAICommonRequest
import ai.garrovio.cloud.services.ai.api.PaygateAICommonResponse
import ai.garrovio.cloud.services.elt.fivetran.api.*
import ai.garrovio.enrichment.api.EnrichmentMetaResponse
import ai.garrovio.enrichment.api.EnrichmentRequest
import ai.garrovio.enrichment.api.EnrichmentResponse
import ai.garrovio.gpt.domain.AIAnswer
import ai.garrovio.paygate.common.api.AiPaygatePaths
import ai.garrovio.paygate.common.api.ELTPaygatePaths
import ai.garrovio.paygate.common.api.EnrichmentPaygatePaths
import ai.garrovio.paygate.common.api.PaymentInfoPaths
import ai.garrovio.paygate.common.api.TokenStatisticsUsagePaths
import ai.garrovio.paygate.common.api.payments.dto.*
import ai.garrovio.paygate.common.api.statistics.PaygateCommonUsageResponse
import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import ai.garrovio.types.api.data.PaygateApiRequest
import ai.garrovio.types.api.data.PaygateApiResponse
import ai.garrovio.types.api.data.PaygateErrorDetails
import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.CreateExternalConnectorPayload
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview
import ai.garrovio.types.paygate.usage.AIUsage
import ai.garrovio.types.paygate.usage.EnrichmentUsage
import ai.garrovio.types.paygate.usage.FivetranUsage
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.cbor.cbor
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor

fun main(args: Array<String>) {
    println("Paygate server stand-in listening on ${startPaygateServer(args.firstOrNull()?.toInt() ?: 8090)}")
    Thread.currentThread().join()
}

/** Starts the stand-in on 127.0.0.1 (port 0: a free one) and answers its base url. */
fun startPaygateServer(port: Int = 0): String {
    val server = embeddedServer(CIO, port = port, host = "127.0.0.1", module = Application::paygate).start()
    return "http://127.0.0.1:" + runBlocking { server.engine.resolvedConnectors().first().port }
}

private val previews = listOf(
    ConnectorMetaPreview("postgres", "PostgreSQL"),
    ConnectorMetaPreview("salesforce", "Salesforce"),
    ConnectorMetaPreview("google_sheets", "Google Sheets"),
)
private val paidEnrichmentKeys = setOf("company", "email")

private suspend inline fun <reified Q, reified R> RoutingContext.answer(block: (Q) -> R) {
    val request = call.receive<PaygateApiRequest<Q>>()
    val response = try {
        PaygateApiResponse(data = block(request.data))
    } catch (e: IllegalArgumentException) {
        PaygateApiResponse<R>(errorDetails = PaygateErrorDetails(e.message ?: "Bad request"))
    }
    call.respond(if (response.errorDetails == null) HttpStatusCode.OK else HttpStatusCode.BadRequest, response)
}

private fun priceDetails(ai: Long, elt: Long, enrichment: Long, teamSeats: Int) =
    mapOf(SubscriptionProduct.AI to ai, SubscriptionProduct.ELT to elt, SubscriptionProduct.ENRICHMENT to enrichment,
        SubscriptionProduct.TEAM_SEATS to teamSeats.toLong())
        .mapValues { (product, count) -> PaygatePaymentPriceDetails(product, product.name, count.toInt(), 0) }

@OptIn(ExperimentalSerializationApi::class)
fun Application.paygate() {
    val destinations = ConcurrentHashMap<String, ConnectorMeta>()
    val connectors = ConcurrentHashMap<String, MutableMap<String, ConnectorMeta>>()
    val settings = ConcurrentHashMap<String, ELTConnectorSettings>()
    fun userConnectors(userId: String) = connectors.getOrPut(userId) { ConcurrentHashMap() }
    fun connector(userId: String, id: String) = requireNotNull(userConnectors(userId)[id]) { "Unknown connector: $id" }

    install(ContentNegotiation) {
        json()
        cbor(Cbor)
    }
    routing {
        get("/health") { call.respondText("OK") }
        post(AiPaygatePaths.AI_REQUEST) {
            answer { r: PaygateAICommonRequest ->
                require(r.request.prompt.isNotBlank()) { "The prompt must not be blank" }
                PaygateAICommonResponse(AIAnswer("Answer to: ${r.request.prompt.trim()}"))
            }
        }

        post(ELTPaygatePaths.DESTINATION) {
            answer { r: PaygateSetDestinationELTRequest ->
                destinations[r.userId] = r.connectorMeta
                PaygateSetDestinationELTResponse(r.connectorMeta)
            }
        }
        get(ELTPaygatePaths.DESTINATION) {
            answer { r: PaygateGetDestinationELTRequest -> PaygateGetConnectorELTDetailsResponse(destinations[r.userId]) }
        }
        delete(ELTPaygatePaths.DESTINATION) {
            answer { r: PaygateUnsetDestinationELTRequest ->
                PaygateUnsetDestinationELTResponse(destinations.remove(r.userId) != null)
            }
        }
        post(ELTPaygatePaths.CONNECTOR) {
            answer { r: PaygateSetupConnectorByPreviewELTRequest ->
                val id = UUID.randomUUID().toString()
                val name = listOfNotNull(r.connectorMetaPreview.name, r.schema, r.table).joinToString(".")
                userConnectors(r.userId)[id] = ConnectorMeta(id, name)
                settings[id] = ELTConnectorSettings(syncFrequencyMinutes = 360)
                PaygateSetupConnectorByPreviewELTResponse(CreateExternalConnectorPayload(id))
            }
        }
        post(ELTPaygatePaths.CONNECTORS) {
            answer { r: PaygateGetUserConnectorsELTRequest ->
                PaygateGetUserConnectorsELTResponse(userConnectors(r.userId).values.sortedBy { it.name })
            }
        }
        post(ELTPaygatePaths.REFRESH) {
            answer { r: PaygateRefreshConnectorELTRequest ->
                PaygateRefreshConnectorELTResponse(connector(r.userId, r.connectorMeta.id))
            }
        }
        patch(ELTPaygatePaths.CONNECTOR) {
            answer { r: PaygateModifyConnectorELTRequest ->
                connector(r.userId, r.externalConnectorId)
                settings[r.externalConnectorId] = r.eltConnectorSettings
                PaygateModifyConnectorELTResponse(true)
            }
        }
        get(ELTPaygatePaths.CONNECTOR_SETTINGS) {
            answer { r: PaygateFetchConnectorSettingsELTRequest ->
                connector(r.userId, r.externalConnectorId)
                PaygateFetchConnectorSettingsELTResponse(settings.getValue(r.externalConnectorId))
            }
        }
        post(ELTPaygatePaths.START_SYNC) {
            answer { r: PaygateStartSyncELTRequest ->
                connector(r.userId, r.externalConnectorId)
                PaygateStartSyncELTResponse(true)
            }
        }
        post(ELTPaygatePaths.PAUSE_SYNC) {
            answer { r: PaygatePauseSyncELTRequest ->
                connector(r.userId, r.externalConnectorId)
                PaygatePauseSyncELTResponse(true)
            }
        }
        delete(ELTPaygatePaths.CONNECTOR) {
            answer { r: PaygateDeleteConnectorELTRequest ->
                connector(r.userId, r.externalConnectorId)
                settings.remove(r.externalConnectorId)
                PaygateDeleteConnectorELTResponse(userConnectors(r.userId).remove(r.externalConnectorId) != null)
            }
        }
        get(ELTPaygatePaths.CONNECTOR_PREVIEW) {
            answer { _: PaygateFetchConnectorsPreviewRequest -> PaygateFetchConnectorsPreviewResponse(previews) }
        }

        post(EnrichmentPaygatePaths.ENRICHMENT_REQUEST) {
            answer { r: EnrichmentRequest ->
                require(r.input.isNotBlank()) { "The enrichment input must not be blank" }
                EnrichmentResponse(r.key, "${r.key} of ${r.input.trim()}")
            }
        }
        post(EnrichmentPaygatePaths.ENRICHMENT_META_REQUEST) {
            answer { r: EnrichmentRequest ->
                EnrichmentMetaResponse(r.key, if (r.key in paidEnrichmentKeys) r.input.length.toLong() else 0)
            }
        }
        get(EnrichmentPaygatePaths.PAID_KEYS) {
            answer { _: Unit -> paidEnrichmentKeys }
        }

        post(PaymentInfoPaths.INVOICE_PREVIEW) {
            val r = call.receive<PaygatePaymentInvoicePreviewRequest>()
            call.respond(PaygatePaymentInvoicePreviewResponse(r.subscriptionPlan, r.subscriptionInterval, 0,
                priceDetails(r.ai, r.elt, r.enrichment, r.teamSeats)))
        }
        post(PaymentInfoPaths.SUBSCRIPTION_CHECKOUT) {
            val r = call.receive<PaygatePaymentCheckoutPlanRequest>()
            call.respond<PaygatePaymentMakeSubscriptionResponse>(PaygatePaymentSubscriptionCreatePlanResponse(
                PaygatePaymentMakeSubscriptionStatus.NOT_CREATED, "", r.subscriptionPlan, r.subscriptionInterval, 0,
                priceDetails(r.ai, r.elt, r.enrichment, r.teamSeats)))
        }
        post(PaymentInfoPaths.SUBSCRIPTION_CANCEL) {
            call.receive<PaygatePaymentSubscriptionCancelRequest>()
            call.respond(PaygatePaymentSubscriptionCancelResponse())
        }
        get(PaymentInfoPaths.CURRENT_SUBSCRIPTION) { call.respond(PaygatePaymentCurrentSubscriptionResponse.empty) }

        get(TokenStatisticsUsagePaths.USAGE_STATISTICS) {
            call.respond(PaygateCommonUsageResponse(AIUsage(0, 0), FivetranUsage(0, 0), EnrichmentUsage.empty))
        }
        get(TokenStatisticsUsagePaths.ENRICHMENT_STATISTICS) { call.respond(EnrichmentUsage.empty) }
    }
}
