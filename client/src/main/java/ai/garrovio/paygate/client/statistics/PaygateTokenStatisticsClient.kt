/*
 * Reads Paygate usage counters with two body-less GETs on the tagged HttpClient and decodes each
 * body straight into its type; expectSuccess makes a failing status throw rather than be parsed.
 */
package ai.garrovio.paygate.client.statistics

import ai.garrovio.paygate.client.PAYGATE_CLIENT_HTTP_CLIENT
import ai.garrovio.paygate.common.api.TokenStatisticsUsagePaths
import ai.garrovio.paygate.common.api.statistics.PaygateCommonUsageResponse
import ai.garrovio.types.paygate.usage.EnrichmentUsage
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * A single client per DI container, built on the HttpClient bound under
 * PAYGATE_CLIENT_HTTP_CLIENT.
 */
val paygateTokenStatisticsModule = DI.Module("paygateTokenStatisticsModule") {
    bind<PaygateTokenStatisticsClient>() with singleton {
        PaygateTokenStatisticsClient(instance(tag = PAYGATE_CLIENT_HTTP_CLIENT))
    }
}

/**
 * The client is reading the token usage statistics of the payment gate.
 */
class PaygateTokenStatisticsClient(private val paygateHttpClient: HttpClient) {

    suspend fun usageStatistics(): PaygateCommonUsageResponse =
        paygateHttpClient.get(TokenStatisticsUsagePaths.USAGE_STATISTICS) { expectSuccess = true }.body()

    /**
     * Reads only the enrichment counters, the same EnrichmentUsage type that usageStatistics
     * carries as one of its parts.
     */
    suspend fun enrichmentStatistics(): EnrichmentUsage =
        paygateHttpClient.get(TokenStatisticsUsagePaths.ENRICHMENT_STATISTICS) { expectSuccess = true }.body()
}
