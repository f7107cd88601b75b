package ai.garrovio.paygate.client

import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.enrichment.api.EnrichmentRequest
import ai.garrovio.enrichment.api.EnrichmentService
import ai.garrovio.gpt.api.AIService
import ai.garrovio.gpt.domain.AIRequest
import ai.garrovio.paygate.client.enrichment.PAYGATE_ENRICHMENT_SERVICE_TAG
import ai.garrovio.types.connectors.ConnectorMeta
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.cbor.cbor
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.kodein.di.DirectDI
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.instance

class PaygateErrorsTest {

    /**
     * Runs the suspend call to completion on the test thread and fails unless it throws E. It
     * hands back the message for comparison.
     */
    private inline fun <reified E : Throwable> failure(crossinline call: suspend () -> Unit): String? =
        assertThrows<E> { runBlocking { call() } }.message

    @OptIn(ExperimentalSerializationApi::class)
    private fun answeringWith(body: String, contentType: String): DirectDI {
        // Every request gets this body and content type whatever its path or method, so one engine
        // serves all services in a test.
        val engine = MockEngine { respond(body, headers = headersOf(HttpHeaders.ContentType, contentType)) }
        val client = HttpClient(engine) {
            // JSON and CBOR are both registered, so the body is decoded by the converter that
            // matches the content type the engine replies with.
            install(ContentNegotiation) { json(); cbor(Cbor) }
            defaultRequest { contentType(ContentType.Application.Json) }
        }
        // Bound untagged through appBindings. The jobs test expects such a client to be the one
        // resolved under PAYGATE_CLIENT_HTTP_CLIENT, which points the services at this engine.
        return appDI { bindInstance { client } }.direct
    }

    @Test
    fun `errorDetails raise with the server's message`() {
        val di = appDI().direct
        val ai = di.instance<AIService>("paygateAIServiceTag")
        assertEquals("The prompt must not be blank", failure<IllegalStateException> { ai.request(AIRequest("ai-e", " ")) })
        val elt = di.instance<ExternalELTManager>()
        assertEquals("Unknown connector: missing", failure<IllegalStateException> { elt.startSync("errors-user", "missing") })
        val enrichment = di.instance<EnrichmentService>(PAYGATE_ENRICHMENT_SERVICE_TAG)
        assertEquals("The enrichment input must not be blank",
            failure<IllegalStateException> { enrichment.enrich(EnrichmentRequest("en-e", "company", "")) })
    }

    @Test
    fun `an AI response that cannot be parsed raises`() {
        val ai = answeringWith("not cbor", "application/cbor").instance<AIService>("paygateAIServiceTag")
        val message = failure<IllegalStateException> { ai.request(AIRequest("ai-p", "hello")) }
        assertTrue(message!!.startsWith("Failed to parse response"))
    }

    @Test
    fun `a response without data raises where one is required`() {
        val di = answeringWith("{}", "application/json")
        val ai = di.instance<AIService>("paygateAIServiceTag")
        // {} decodes to an envelope with neither data nor errorDetails, so each client reaches its
        // own null-data IllegalArgumentException.
        assertEquals("API http call must have a response, but was null", failure<IllegalArgumentException> { ai.request(AIRequest("ai-n", "hello")) })
        val elt = di.instance<ExternalELTManager>()
        assertEquals("ELT must have a response, but was null",
            failure<IllegalArgumentException> { elt.setUserDestination("errors-user", ConnectorMeta("w", "W")) })
        val enrichment = di.instance<EnrichmentService>(PAYGATE_ENRICHMENT_SERVICE_TAG)
        assertEquals("Enrichment must have a response, but was null",
            failure<IllegalArgumentException> { enrichment.enrich(EnrichmentRequest("en-n", "company", "x")) })
    }
}
