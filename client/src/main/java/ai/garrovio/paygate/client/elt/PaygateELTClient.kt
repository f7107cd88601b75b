/*
 * Manages a user's ELT destinations and connectors, and lists connector previews, by forwarding
 * each call over HTTP to a paygate service instead of doing the work locally. Every method builds
 * its typed request, wraps it with buildPaygateApiRequest and sends it on the shared Ktor client.
 * It then decodes the matching response envelope and passes it to handleResponseStatus before
 * reading any data. Some methods turn a missing payload into an IllegalArgumentException, while
 * others return null, so callers must know which contract applies to each method.
 */
package ai.garrovio.paygate.client.elt

import ai.garrovio.cloud.services.elt.ExternalELTManager
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateDeleteConnectorELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateDeleteConnectorELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateFetchConnectorSettingsELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateFetchConnectorSettingsELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateFetchConnectorsPreviewRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateFetchConnectorsPreviewResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateGetConnectorELTDetailsResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateGetDestinationELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateGetUserConnectorsELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateGetUserConnectorsELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateModifyConnectorELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateModifyConnectorELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygatePauseSyncELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygatePauseSyncELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateRefreshConnectorELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateRefreshConnectorELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateSetDestinationELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateSetDestinationELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateSetupConnectorByPreviewELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateSetupConnectorByPreviewELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateStartSyncELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateStartSyncELTResponse
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateUnsetDestinationELTRequest
import ai.garrovio.cloud.services.elt.fivetran.api.PaygateUnsetDestinationELTResponse
import ai.garrovio.cloud.services.elt.preview.ConnectorMetaPreviewSourceProvider
import ai.garrovio.core.api.PaidApiCallOwnerService
import ai.garrovio.paygate.common.api.ELTPaygatePaths
import ai.garrovio.tools.config.AppVariants
import ai.garrovio.tools.tools.getIdGenerator
import ai.garrovio.types.api.data.PaygateApiRequest
import ai.garrovio.types.api.data.PaygateApiResponse
import ai.garrovio.types.connectors.ConnectorMeta
import ai.garrovio.types.connectors.CreateExternalConnectorPayload
import ai.garrovio.types.connectors.external.elt.ELTConnectorSettings
import ai.garrovio.types.connectors.preview.ConnectorMetaPreview
import ai.garrovio.types.connectors.preview.MetaPreviewSourceType

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

/**
 * All three constructor values are read-only and shared across calls, so the client keeps no state
 * between requests and each method stands on its own.
 */
class PaygateELTClient(private val paygateHttpClient: HttpClient,
                       private val appVariant: AppVariants,
                       private val requestOwnerProvider: PaidApiCallOwnerService
): ExternalELTManager, ConnectorMetaPreviewSourceProvider {

    /**
     * Checks the envelope's errorDetails first, so a service-described error gets to throw through
     * throwError before the generic status check. For example, a 500 response with no errorDetails
     * fails the check and throws IllegalStateException. The caller must decode the body before
     * calling this, because it inspects the decoded wrapper.
     */
    private fun <DataType: PaygateELTResponse> HttpResponse.handleResponseStatus(responseWrapper: PaygateApiResponse<out DataType>) {
        responseWrapper.errorDetails?.throwError()
        check(status.isSuccess()) { "Something went wrong with the request" }
    }

    override suspend fun setUserDestination(
        userId: String,
        connectorMeta: ConnectorMeta
    ): ConnectorMeta {
        // The body is built inside the request block, so the current owner is looked up and a new
        // request id is generated each time this method runs.
        val response = paygateHttpClient.post(ELTPaygatePaths.DESTINATION)
        {
            val body =
                buildPaygateApiRequest(PaygateSetDestinationELTRequest(userId, connectorMeta))
            setBody(body)
        }
        // The envelope is decoded before the status is checked, so the service's error details can
        // still be read when the HTTP status is not a success.
        val responseWrapper = response.body<PaygateApiResponse<PaygateSetDestinationELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        // A null data field or a null response inside it is treated as a protocol breach and
        // throws, unlike getUserDestination, which passes null through.
        return responseWrapper.data?.response ?: throw IllegalArgumentException("ELT must have a response, but was null")
    }

    override suspend fun unsetUserDestination(userId: String): Boolean {
        // Sends the unset request as a DELETE that carries a JSON envelope body rather than using
        // query parameters.
        val response = paygateHttpClient.delete(ELTPaygatePaths.DESTINATION)
        {
            val body =
                buildPaygateApiRequest(PaygateUnsetDestinationELTRequest(userId))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateUnsetDestinationELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        // Returns the Boolean that the service reports, not a fixed true, so the service decides
        // what counts as an effective unset.
        return responseWrapper.data?.response ?: throw IllegalArgumentException("ELT must have a response, but was null")
    }

    /**
     * Wraps any ELT request with the app variant, the owner current at call time and a freshly
     * generated id. Two identical calls, such as a retry, therefore carry different ids.
     */
    private suspend fun <T: PaygateELTRequest> buildPaygateApiRequest(data: T): PaygateApiRequest<T> = PaygateApiRequest(
        appVariant,
        requestOwnerProvider.getCurrentOwner(),
        getIdGenerator().generateId(),
        data
    )

    /**
     * Sends a GET that carries the envelope in its body, because the user id travels inside the
     * envelope.
     */
    override suspend fun getUserDestination(userId: String): ConnectorMeta? {
        val response = paygateHttpClient.get(
            ELTPaygatePaths.DESTINATION
        )  {
            val body =
                buildPaygateApiRequest(PaygateGetDestinationELTRequest(userId))
            setBody(body)
        }
        // Decodes into the connector-details response type, and a null response here means the
        // user has no destination rather than an error.
        val responseWrapper = response.body<PaygateApiResponse<PaygateGetConnectorELTDetailsResponse>>()
        response.handleResponseStatus(responseWrapper)
        return responseWrapper.data?.response
    }

    override suspend fun setupConnectorByPreview(
        userId: String,
        connectorMetaPreview: ConnectorMetaPreview,
        schema: String?,
        table: String?,
    ): CreateExternalConnectorPayload? {
        // The schema and table are forwarded exactly as given, including null, so the service
        // decides how a missing value is handled.
        val response = paygateHttpClient.post(ELTPaygatePaths.CONNECTOR)
        {
            val body =
                buildPaygateApiRequest(PaygateSetupConnectorByPreviewELTRequest(userId, connectorMetaPreview, schema, table))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateSetupConnectorByPreviewELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        // Returns the nullable payload unchanged, so a successful call can still yield no
        // connector payload.
        return responseWrapper.data?.response
    }

    /**
     * Posts to the start-sync path and ignores the response data.
     */
    override suspend fun startSync(userId: String, externalConnectorId: String): Boolean {
        val response = paygateHttpClient.post(
            ELTPaygatePaths.START_SYNC
        )
        {
            val body = buildPaygateApiRequest(PaygateStartSyncELTRequest(userId, externalConnectorId))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateStartSyncELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        // Returns true whenever handleResponseStatus does not throw, so this method reports
        // failure only by throwing, never by returning false.
        return true
    }

    override suspend fun pauseConnector(userId: String, externalConnectorId: String): Boolean {
        // Follows the same pattern as startSync: the decoded data is ignored, and success means
        // that no exception was raised.
        val response = paygateHttpClient.post(
            ELTPaygatePaths.PAUSE_SYNC
        )  {
            val body = buildPaygateApiRequest(PaygatePauseSyncELTRequest(userId, externalConnectorId))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygatePauseSyncELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        return true
    }

    /**
     * Uses POST even though this only reads, because the optional in-app destination is sent
     * inside the envelope body.
     */
    override suspend fun getUserConnectors(userId: String, inAppDestination: ConnectorMeta?): List<ConnectorMeta> {
        val response = paygateHttpClient.post(
            ELTPaygatePaths.CONNECTORS
        ) {
            val body = buildPaygateApiRequest(PaygateGetUserConnectorsELTRequest(userId, inAppDestination))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateGetUserConnectorsELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        // An empty list is a valid result, and only a missing response throws.
        return responseWrapper.data?.response ?: throw IllegalArgumentException("ELT must have a response, but was null")
    }

    override suspend fun refreshConnectorMeta(
        userId: String,
        connectorMeta: ConnectorMeta,
    ): ConnectorMeta? {
        // Sends the whole current ConnectorMeta so the service can refresh it, and returns the
        // service's version, which may be null.
        val response = paygateHttpClient.post(
            ELTPaygatePaths.REFRESH
        ) {
            val body = buildPaygateApiRequest(PaygateRefreshConnectorELTRequest(userId, connectorMeta))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateRefreshConnectorELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        return responseWrapper.data?.response
    }

    /**
     * Returns nothing, so the only signal of a failed delete is an exception from
     * handleResponseStatus.
     */
    override suspend fun deleteConnector(userId: String, externalConnectorId: String) {
        val response = paygateHttpClient.delete(
            ELTPaygatePaths.CONNECTOR
        ) {
            val body = buildPaygateApiRequest(PaygateDeleteConnectorELTRequest(userId, externalConnectorId))
            setBody(body)
        }

        // The body is decoded inline only so that the status check can see any errorDetails, and
        // the data is discarded.
        response.handleResponseStatus(response.body<PaygateApiResponse<PaygateDeleteConnectorELTResponse>>())
    }

    override suspend fun modifyConnector(
        userId: String,
        externalConnectorId: String,
        eltConnectorSettings: ELTConnectorSettings,
    ) {
        // Uses PATCH on the same connector path as setup and delete, with the full settings object
        // sent in the body.
        val response = paygateHttpClient.patch(
            ELTPaygatePaths.CONNECTOR
        ) {
            val body = buildPaygateApiRequest(PaygateModifyConnectorELTRequest(userId, externalConnectorId, eltConnectorSettings))
            setBody(body)
        }
        // As with deleteConnector, this method returns nothing, and success is the absence of an
        // exception.
        response.handleResponseStatus(response.body<PaygateApiResponse<PaygateModifyConnectorELTResponse>>())
    }

    override suspend fun fetchConnectorSettings(
        userId: String,
        externalConnectorId: String,
    ): ELTConnectorSettings {
        // Reads settings from a separate settings path with a GET that carries a body, and
        // requires a non-null result.
        val response = paygateHttpClient.get(
            ELTPaygatePaths.CONNECTOR_SETTINGS
        ) {
            val body = buildPaygateApiRequest(PaygateFetchConnectorSettingsELTRequest(userId, externalConnectorId))
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateFetchConnectorSettingsELTResponse>>()
        response.handleResponseStatus(responseWrapper)
        return responseWrapper.data?.response ?: throw IllegalArgumentException("ELT must have a response, but was null")
    }

    /**
     * This provider always reports FIVETRAN, whatever the service returns, which marks it as the
     * source of the previews below.
     */
    override val sourceType: MetaPreviewSourceType
        get() = MetaPreviewSourceType.FIVETRAN

    override suspend fun connectorMetaPreview(): List<ConnectorMetaPreview> {
        // The preview request has no fields of its own, but it is still wrapped, so the owner and
        // a new id are sent with it.
        val response = paygateHttpClient.get(
            ELTPaygatePaths.CONNECTOR_PREVIEW
        ) {
            val body = buildPaygateApiRequest(PaygateFetchConnectorsPreviewRequest())
            setBody(body)
        }
        val responseWrapper = response.body<PaygateApiResponse<PaygateFetchConnectorsPreviewResponse>>()
        response.handleResponseStatus(responseWrapper)
        // An empty preview list passes through unchanged, and only a missing response throws.
        return responseWrapper.data?.response ?: throw IllegalArgumentException("ELT must have a response, but was null")
    }
}
