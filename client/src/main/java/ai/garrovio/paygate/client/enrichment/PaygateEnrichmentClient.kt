/*
 * Sends paid enrichment calls to Paygate over the given HttpClient, wrapping each payload in a
 * PaygateApiRequest with the app variant, the current owner and a request id, and unwrapping the
 * PaygateApiResponse through requireData. enrich and meta share the post helper as POSTs, while
 * paidKeys sends its own GET.
 */
package ai.garrovio.paygate.client.enrichment

import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.enrichment.api.EnrichmentMetaResponse
import ai.garrovio.enrichment.api.EnrichmentMetaService
import ai.garrovio.enrichment.api.EnrichmentRequest
import ai.garrovio.enrichment.api.EnrichmentResponse
import ai.garrovio.enrichment.api.EnrichmentService
import ai.garrovio.paygate.common.api.EnrichmentPaygatePaths
import ai.garrovio.tools.config.AppVariants
import ai.garrovio.tools.tools.getIdGenerator
import ai.garrovio.types.api.data.PaygateApiRequest
import ai.garrovio.types.api.data.PaygateApiResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * The client is accessing the payment gate for paid data enrichment.
 */
class PaygateEnrichmentClient(
    private val enabled: Boolean,
    private val paygateHttpClient: HttpClient,
    private val appVariant: AppVariants,
    private val requestOwnerProvider: PaidApiCallOwnerService,
) : EnrichmentService, EnrichmentMetaService {

    override suspend fun enrich(request: EnrichmentRequest): EnrichmentResponse =
        post(EnrichmentPaygatePaths.ENRICHMENT_REQUEST, request)

    override suspend fun meta(request: EnrichmentRequest): EnrichmentMetaResponse =
        post(EnrichmentPaygatePaths.ENRICHMENT_META_REQUEST, request)

    /**
     * With enabled false this answers an empty set without sending any request. The envelope id is
     * a fresh random UUID, since there is no caller request to take one from.
     */
    override suspend fun paidKeys(): Set<String> {
        if (!enabled) return emptySet()
        val response = paygateHttpClient.get(EnrichmentPaygatePaths.PAID_KEYS) {
            setBody(PaygateApiRequest(appVariant, requestOwnerProvider.getCurrentOwner(), getIdGenerator().generateId(), Unit))
        }
        return response.body<PaygateApiResponse<Set<String>>>().requireData()
    }

    /**
     * Reified so that each caller decodes its own answer type. When disabled, check throws
     * IllegalStateException before anything is sent.
     */
    private suspend inline fun <reified T> post(path: String, request: EnrichmentRequest): T {
        check(enabled) { "Paygate enrichment is disabled" }
        val response = paygateHttpClient.post(path) {
            setBody(PaygateApiRequest(appVariant, requestOwnerProvider.getCurrentOwner(), request.requestId, request))
        }
        return response.body<PaygateApiResponse<T>>().requireData()
    }

    /**
     * errorDetails is checked first, so a server message becomes an IllegalStateException even if
     * data came too. A body with neither, such as {}, gives IllegalArgumentException.
     */
    private fun <T> PaygateApiResponse<T>.requireData(): T {
        errorDetails?.throwError()
        return data ?: throw IllegalArgumentException("Enrichment must have a response, but was null")
    }
}
