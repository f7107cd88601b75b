/*
 * Kodein type token that captures the Json type through the fixed TypeReference argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package ai.garrovio.paygate.client

import kotlinx.serialization.json.Json
import org.kodein.type.TypeReference

class JsonTypeReference : TypeReference<Json>()
