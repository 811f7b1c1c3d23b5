/*
 * Offers the tools that an MCP server lists as core Tools, each executed by calling the server.
 */
package io.sydeza.mcp.tools

import io.sydeza.core.tools.Tool
import io.sydeza.mcp.client.McpClient
import kotlinx.serialization.json.JsonObject

class McpToolProvider(private val client: McpClient) {
    suspend fun getTools(): List<Tool> = client.listTools().map { tool ->
        object : Tool {
            override val name = tool.name
            override val description = tool.description.orEmpty()
            override val inputSchema = tool.inputSchema

            override suspend fun execute(arguments: JsonObject) = client.callTool(name, arguments)
        }
    }
}
