/*
 * Serializable connector identity, and the id answered when an external connector is created.
 */
package ai.garrovio.types.connectors

import kotlinx.serialization.Serializable

@Serializable
data class ConnectorMeta(val id: String, val name: String)

@Serializable
data class CreateExternalConnectorPayload(val externalConnectorId: String)
