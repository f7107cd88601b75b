/*
 * Paygate calls use JSON in general, and CBOR both ways for AI.
 */
package ai.garrovio.types.api

import io.ktor.http.ContentType

val commonPaygateContentType = ContentType.Application.Json
val commonPaygateAIContentType = ContentType.Application.Cbor
val commonPaygateAIContentTypeAccept = ContentType.Application.Cbor
