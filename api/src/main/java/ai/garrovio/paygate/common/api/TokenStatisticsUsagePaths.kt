/*
 * Defines token statistics paths for all usage or for enrichment only, under
 * /api/v1/paygate/token/statistics.
 */
package ai.garrovio.paygate.common.api

object TokenStatisticsUsagePaths {
    private const val ROOT = "$apiV1PathPrefix/token/statistics"
    const val USAGE_STATISTICS = "$ROOT/all"
    const val ENRICHMENT_STATISTICS = "$ROOT/enrichment"
}
