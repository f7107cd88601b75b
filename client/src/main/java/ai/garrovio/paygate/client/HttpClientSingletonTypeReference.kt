/*
 * Kodein type token for HttpClient; it captures the same type as its sibling HttpClient references
 * and is distinct only as a class.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package ai.garrovio.paygate.client

import io.ktor.client.HttpClient
import org.kodein.type.TypeReference

class HttpClientSingletonTypeReference : TypeReference<HttpClient>()
