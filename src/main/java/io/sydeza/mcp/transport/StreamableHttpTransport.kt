/*
 * MCP's Streamable HTTP transport: POSTs each message, passes the answer on to receive().
 */
package io.sydeza.mcp.transport

import io.ktor.client.HttpClient
import io.ktor.client.request.*
import io.ktor.client.statement.*
import io.ktor.http.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*

class StreamableHttpTransport(private val client: HttpClient, private val endpointUrl: String) : McpTransport {
    private val received = Channel<String>(Channel.UNLIMITED)
    // Taken from any response that carries the header and sent back on later posts; a newer header
    // replaces it.
    private var sessionId: String? = null

    override suspend fun send(message: String) {
        val response = client.post(endpointUrl) {
            contentType(ContentType.Application.Json)
            header(HttpHeaders.Accept, "application/json, text/event-stream")
            sessionId?.let { header("Mcp-Session-Id", it) }
            setBody(message)
        }
        // A status outside 2xx throws before the body is read, so nothing reaches receive().
        if (!response.status.isSuccess()) error("$endpointUrl answered ${response.status}")
        response.headers["Mcp-Session-Id"]?.let { sessionId = it }
        val body = response.bodyAsText()
        if (response.contentType()?.match(ContentType.Text.EventStream) == true) {
            // Each "data:" line becomes one message without the prefix and surrounding spaces, so
            // "data: {…}" gives "{…}"; other SSE lines are dropped.
            body.lines().filter { it.startsWith("data:") }.forEach { received.send(it.substring(5).trim()) }
        } else if (response.status == HttpStatusCode.OK) received.send(body)
    }

    override fun receive(): Flow<String> = received.receiveAsFlow()

    override suspend fun close() {
        // Closing the channel ends receive() flows normally.
        received.close()
        client.close()
    }
}
