/*
 * Kodein type token that keeps the BearerAuthProvider type at runtime by fixing the TypeReference
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package ai.garrovio.paygate.client

import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import org.kodein.type.TypeReference

class BearerAuthProviderTypeReference : TypeReference<BearerAuthProvider>()
