/*
 * Serializable plan, billing interval and product enums; the products are the keys of invoice
 * price details.
 */
package ai.garrovio.types.api.auth.domain

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionPlan {
    NONE,
    PRO,
    BUSINESS,
}

@Serializable
enum class SubscriptionInterval {
    MONTH,
    YEAR,
}

@Serializable
enum class SubscriptionProduct {
    AI,
    ELT,
    ENRICHMENT,
    TEAM_SEATS,
}
