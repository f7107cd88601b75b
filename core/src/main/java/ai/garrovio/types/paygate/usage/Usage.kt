/*
 * Used and limit counters for AIUsage, FivetranUsage and EnrichmentUsage; EnrichmentUsage.empty
 * has both at zero.
 */
package ai.garrovio.types.paygate.usage

import kotlinx.serialization.Serializable

@Serializable
data class AIUsage(val used: Long, val limit: Long)

@Serializable
data class FivetranUsage(val used: Long, val limit: Long)

@Serializable
data class EnrichmentUsage(val used: Long, val limit: Long) {
    companion object {
        val empty = EnrichmentUsage(0, 0)
    }
}
