/*
 * Collects MCP clients for the plugin: each method wraps a transport in a new McpClient and
 * appends it to clients, which McpIntegration.initialize later walks in order.
 */
package io.sydeza.mcp.facade

import io.ktor.client.HttpClient
import io.sydeza.mcp.client.McpClient
import io.sydeza.mcp.transport.McpTransport
import io.sydeza.mcp.transport.SseTransport
import io.sydeza.mcp.transport.StreamableHttpTransport

/**
 * Configuration for the MCP plugin.
 */
class McpConfiguration {
    /**
     * Order follows the calls, and adding the same url twice yields two separate clients.
     */
    internal val clients = mutableListOf<McpClient>()

    /**
     * Adds a server accessible via SSE transport.
     *
     * @param url The endpoint for SSE message handling.
     * @param client The HttpClient to use for requests.
     * @param isPost Passed on to the [SseTransport].
     */
    fun sseServer(url: String, client: HttpClient = HttpClient(), isPost: Boolean = true) {
        // The default HttpClient() is evaluated on each call, so every server added without one
        // gets its own client.
        val transport = SseTransport(client, messagesEndpoint = url, isPost = isPost)
        clients.add(McpClient(transport))
    }

    /**
     * Adds a server accessible via Streamable HTTP transport.
     *
     * @param url The endpoint for streamable HTTP communication.
     * @param client The HttpClient to use for requests.
     */
    fun streamableHttpServer(url: String, client: HttpClient = HttpClient()) {
        val transport = StreamableHttpTransport(client, endpointUrl = url)
        clients.add(McpClient(transport))
    }

    /**
     * Adds a custom server with a specific transport implementation.
     *
     * @param transport The transport to use for communication.
     */
    fun server(transport: McpTransport) {
        // The given transport is wrapped as is, with no check for reuse.
        clients.add(McpClient(transport))
    }
}
