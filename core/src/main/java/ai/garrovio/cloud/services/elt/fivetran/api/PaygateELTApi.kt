package ai.garrovio.cloud.services.elt.fivetran.api

import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.CreateExternalConnectorPayload
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview
import kotlinx.serialization.Serializable

@Serializable
sealed class PaygateELTRequest

@Serializable
data class PaygateSetDestinationELTRequest(val userId: String, val connectorMeta: ConnectorMeta) : PaygateELTRequest()

@Serializable
data class PaygateUnsetDestinationELTRequest(val userId: String) : PaygateELTRequest()

@Serializable
data class PaygateGetDestinationELTRequest(val userId: String) : PaygateELTRequest()

@Serializable
data class PaygateSetupConnectorByPreviewELTRequest(
    val userId: String,
    val connectorMetaPreview: ConnectorMetaPreview,
    val schema: String?,
    val table: String?,
) : PaygateELTRequest()

@Serializable
data class PaygateStartSyncELTRequest(val userId: String, val externalConnectorId: String) : PaygateELTRequest()

@Serializable
data class PaygatePauseSyncELTRequest(val userId: String, val externalConnectorId: String) : PaygateELTRequest()

@Serializable
data class PaygateGetUserConnectorsELTRequest(val userId: String, val inAppDestination: ConnectorMeta?) : PaygateELTRequest()

@Serializable
data class PaygateRefreshConnectorELTRequest(val userId: String, val connectorMeta: ConnectorMeta) : PaygateELTRequest()

@Serializable
data class PaygateDeleteConnectorELTRequest(val userId: String, val externalConnectorId: String) : PaygateELTRequest()

@Serializable
data class PaygateModifyConnectorELTRequest(
    val userId: String,
    val externalConnectorId: String,
    val eltConnectorSettings: ELTConnectorSettings,
) : PaygateELTRequest()

@Serializable
data class PaygateFetchConnectorSettingsELTRequest(val userId: String, val externalConnectorId: String) : PaygateELTRequest()

/**
 * Has no fields and is a plain class, so any two instances are unequal under equals.
 */
@Serializable
class PaygateFetchConnectorsPreviewRequest : PaygateELTRequest()

@Serializable
sealed class PaygateELTResponse

@Serializable
data class PaygateSetDestinationELTResponse(val response: ConnectorMeta) : PaygateELTResponse()

@Serializable
data class PaygateUnsetDestinationELTResponse(val response: Boolean) : PaygateELTResponse()

/**
 * Null when the user has no destination.
 */
@Serializable
data class PaygateGetConnectorELTDetailsResponse(val response: ConnectorMeta?) : PaygateELTResponse()

/**
 * Carries the new connector's id, which later calls use as externalConnectorId.
 */
@Serializable
data class PaygateSetupConnectorByPreviewELTResponse(val response: CreateExternalConnectorPayload) : PaygateELTResponse()

@Serializable
data class PaygateStartSyncELTResponse(val response: Boolean) : PaygateELTResponse()

@Serializable
data class PaygatePauseSyncELTResponse(val response: Boolean) : PaygateELTResponse()

@Serializable
data class PaygateGetUserConnectorsELTResponse(val response: List<ConnectorMeta>) : PaygateELTResponse()

/**
 * Non-null, while ExternalELTManager.refreshConnectorMeta allows null.
 */
@Serializable
data class PaygateRefreshConnectorELTResponse(val response: ConnectorMeta) : PaygateELTResponse()

/**
 * Carries a Boolean, while ExternalELTManager.deleteConnector returns nothing; the same holds for
 * the modify answer and modifyConnector.
 */
@Serializable
data class PaygateDeleteConnectorELTResponse(val response: Boolean) : PaygateELTResponse()

@Serializable
data class PaygateModifyConnectorELTResponse(val response: Boolean) : PaygateELTResponse()

@Serializable
data class PaygateFetchConnectorSettingsELTResponse(val response: ELTConnectorSettings) : PaygateELTResponse()

@Serializable
data class PaygateFetchConnectorsPreviewResponse(val response: List<ConnectorMetaPreview>) : PaygateELTResponse()
