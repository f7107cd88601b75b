/*
 * Gives the owner that each Paygate request envelope carries as requestOwner.
 */
package ai.garrovio.core.api

interface PaidApiCallOwnerService {
    suspend fun getCurrentOwner(): String
}
