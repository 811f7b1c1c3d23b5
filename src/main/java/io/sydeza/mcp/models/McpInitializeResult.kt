/*
 * Serializable reply carrying protocol version, server capabilities and server info; kotlinx
 * requires all three when decoding.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable

@Serializable
data class McpInitializeResult(
    val protocolVersion: String,
    val capabilities: McpServerCapabilities,
    val serverInfo: McpServerInfo
)
