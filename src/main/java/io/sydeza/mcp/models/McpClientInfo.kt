/*
 * Serializable name and version of this client.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable

@Serializable
data class McpClientInfo(
    val name: String,
    val version: String
)
