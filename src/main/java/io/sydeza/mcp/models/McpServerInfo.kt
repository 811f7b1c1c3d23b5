/*
 * Serializable name and version of an MCP server.
 */
package io.sydeza.mcp.models

import kotlinx.serialization.Serializable

@Serializable
data class McpServerInfo(
    val name: String,
    val version: String
)
