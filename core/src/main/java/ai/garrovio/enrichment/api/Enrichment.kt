/*
 * Request, answer and cost types for enrichment, and two service contracts. One produces a value
 * for a key and input; the other prices a request and lists the keys that are paid.
 */
package ai.garrovio.enrichment.api

import kotlinx.serialization.Serializable

@Serializable
data class EnrichmentRequest(val requestId: String, val key: String, val input: String)

@Serializable
data class EnrichmentResponse(val key: String, val value: String)

@Serializable
data class EnrichmentMetaResponse(val key: String, val tokens: Long)

interface EnrichmentService {
    suspend fun enrich(request: EnrichmentRequest): EnrichmentResponse
}

interface EnrichmentMetaService {
    suspend fun meta(request: EnrichmentRequest): EnrichmentMetaResponse

    suspend fun paidKeys(): Set<String>
}
