/*
 * Serializable metadata in which only protocolVersion is required; absent client fields decode as
 * null.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class McpMeta(
    val protocolVersion: String,
    val clientCapabilities: JsonObject? = null,
    val clientInfo: McpClientInfo? = null
)
