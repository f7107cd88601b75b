/*
 * Bundles AI, Fivetran and enrichment usage into one serializable response, a concrete subtype of
 * the sealed usage response.
 */
package ai.garrovio.paygate.common.api.statistics

import ai.garrovio.types.paygate.usage.AIUsage
import ai.garrovio.types.paygate.usage.EnrichmentUsage
import ai.garrovio.types.paygate.usage.FivetranUsage
import kotlinx.serialization.Serializable

/**
 * Enrichment usage defaults to EnrichmentUsage.empty, so decoding succeeds when input omits that
 * field.
 */
@Serializable
class PaygateCommonUsageResponse(
    val aiUsage: AIUsage,
    val fivetranUsage: FivetranUsage,
    val enrichmentUsage: EnrichmentUsage = EnrichmentUsage.empty
) : PaygateUsageResponse()
