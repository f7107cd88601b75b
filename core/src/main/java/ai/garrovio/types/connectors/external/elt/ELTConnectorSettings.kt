/*
 * Serializable connector settings: the connector's sync interval in minutes.
 */
package ai.garrovio.types.connectors.external.elt

import kotlinx.serialization.Serializable

@Serializable
data class ELTConnectorSettings(val syncFrequencyMinutes: Int)
