package ai.garrovio.paygate.client

import ai.garrovio.cloud.services.elt.ExternalELTConnectorSource
import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.enrichment.api.EnrichmentMetaService
import ai.garrovio.enrichment.api.EnrichmentRequest
import ai.garrovio.enrichment.api.EnrichmentService
import ai.garrovio.gpt.api.AIService
import ai.garrovio.gpt.domain.AIRequest
import ai.garrovio.paygate.client.enrichment.PAYGATE_ENRICHMENT_SERVICE_TAG
import ai.garrovio.paygate.client.payments.PaygatePaymentInfoClient
import ai.garrovio.paygate.client.statistics.PaygateTokenStatisticsClient
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentCheckoutPlanRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentCurrentSubscriptionResponse
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentInvoicePreviewRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentMakeSubscriptionStatus
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentSubscriptionCancelRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentSubscriptionCreatePlanResponse
import ai.garrovio.types.api.auth.domain.SubscriptionInterval
import ai.garrovio.types.api.auth.domain.SubscriptionPlan
import ai.garrovio.types.api.auth.domain.SubscriptionProduct
import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.MetaPreviewSourceType
import ai.garrovio.types.paygate.usage.EnrichmentUsage
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.instance

class PaygateJobsTest {
    private val di = appDI().direct
    private val elt = di.instance<ExternalELTManager>()

    @Test
    fun `the tagged client reaches the configured server`() = runBlocking {
        val client = di.instance<HttpClient>(PAYGATE_CLIENT_HTTP_CLIENT)
        assertEquals("OK", client.get("/health").bodyAsText())
    }

    @Test
    fun `an untagged HttpClient bound by the app is reused`() {
        val appClient = HttpClient()
        // The tagged lookup must hand back this very object, not a client built by the module.
        val di = appDI { bindInstance { appClient } }.direct
        assertSame(appClient, di.instance<HttpClient>(PAYGATE_CLIENT_HTTP_CLIENT))
    }

    @Test
    fun `AI request answers from the prompt`() = runBlocking {
        val answer = di.instance<AIService>("paygateAIServiceTag").request(AIRequest("ai-1", "Count the orders"))
        assertEquals("Answer to: Count the orders", answer.text)
    }

    @Test
    fun `ELT destination is set, read and unset`() = runBlocking {
        val destination = ConnectorMeta("warehouse", "Warehouse")
        assertEquals(destination, elt.setUserDestination("destination-user", destination))
        assertEquals(destination, elt.getUserDestination("destination-user"))
        assertTrue(elt.unsetUserDestination("destination-user"))
        assertNull(elt.getUserDestination("destination-user"))
    }

    @Test
    fun `ELT connectors are set up from previews, listed, modified, refreshed and deleted`() = runBlocking {
        val user = "connectors-user"
        val previews = di.instance<ExternalELTConnectorSource>().connectorMetaPreview()
        val first = elt.setupConnectorByPreview(user, previews[0], "public", "orders")!!.externalConnectorId
        val second = elt.setupConnectorByPreview(user, previews[1], null, null)!!.externalConnectorId
        // Ids are random UUIDs and the list comes back sorted by name, so a set comparison keeps
        // the test free of that order.
        assertEquals(setOf(first, second), elt.getUserConnectors(user, null).map { it.id }.toSet())

        elt.modifyConnector(user, first, ELTConnectorSettings(15))
        assertEquals(ELTConnectorSettings(15), elt.fetchConnectorSettings(user, first))
        // Refresh answers the stored meta for the id and drops the passed name 'old'.
        assertEquals(ConnectorMeta(first, "${previews[0].name}.public.orders"), elt.refreshConnectorMeta(user, ConnectorMeta(first, "old")))

        elt.deleteConnector(user, second)
        assertEquals(listOf(first), elt.getUserConnectors(user, null).map { it.id })
    }

    @Test
    fun `ELT sync is started and paused`() = runBlocking {
        val source = di.instance<ExternalELTConnectorSource>()
        val id = elt.setupConnectorByPreview("sync-user", source.connectorMetaPreview()[0], null, null)!!.externalConnectorId
        assertTrue(elt.startSync("sync-user", id))
        assertTrue(elt.pauseConnector("sync-user", id))
    }

    @Test
    fun `connector previews come from Fivetran`() = runBlocking {
        val source = di.instance<ExternalELTConnectorSource>()
        assertEquals(MetaPreviewSourceType.FIVETRAN, source.sourceType)
        assertTrue(source.connectorMetaPreview().any { it.name == "PostgreSQL" })
    }

    @Test
    fun `paid enrichment answers keys, meta and values`() = runBlocking {
        val meta = di.instance<EnrichmentMetaService>(PAYGATE_ENRICHMENT_SERVICE_TAG)
        val request = EnrichmentRequest("enrich-1", "company", "garrovio.ai")
        assertTrue("company" in meta.paidKeys())
        assertEquals(11L, meta.meta(request).tokens)
        assertEquals("company of garrovio.ai", di.instance<EnrichmentService>(PAYGATE_ENRICHMENT_SERVICE_TAG).enrich(request).value)
    }

    @Test
    fun `enrichment without a Paygate url calls nothing`() = runBlocking {
        // An empty url is expected to disable enrichment. paidKeys then answers an empty set
        // without a call, and enrich fails in check before sending.
        val di = appDI(url = "").direct
        assertEquals(emptySet<String>(), di.instance<EnrichmentMetaService>(PAYGATE_ENRICHMENT_SERVICE_TAG).paidKeys())
        val enrichment = di.instance<EnrichmentService>(PAYGATE_ENRICHMENT_SERVICE_TAG)
        val error = assertThrows<IllegalStateException> { runBlocking { enrichment.enrich(EnrichmentRequest("e", "company", "x")) } }
        assertEquals("Paygate enrichment is disabled", error.message)
    }

    @Test
    fun `payments preview, check out, read and cancel the subscription`() = runBlocking {
        val payments = di.instance<PaygatePaymentInfoClient>()
        val preview = payments.invoicePreview(PaygatePaymentInvoicePreviewRequest(SubscriptionPlan.PRO, SubscriptionInterval.YEAR, 2, 1, 0, 3))
        assertEquals(3, preview.priceDetails.getValue(SubscriptionProduct.TEAM_SEATS).count)
        val checkout = payments.checkout(PaygatePaymentCheckoutPlanRequest(SubscriptionPlan.PRO, SubscriptionInterval.MONTH, 2, 1))
        assertEquals(PaygatePaymentMakeSubscriptionStatus.NOT_CREATED, (checkout as PaygatePaymentSubscriptionCreatePlanResponse).status)
        assertEquals(PaygatePaymentCurrentSubscriptionResponse.empty, payments.currentSubscription())
        assertEquals("OK", payments.cancelSubscription(PaygatePaymentSubscriptionCancelRequest("cancel-1")).status)
    }

    @Test
    fun `token statistics are read`() = runBlocking {
        val statistics = di.instance<PaygateTokenStatisticsClient>()
        assertEquals(0L, statistics.usageStatistics().aiUsage.limit)
        assertEquals(EnrichmentUsage.empty, statistics.enrichmentStatistics())
    }
}
