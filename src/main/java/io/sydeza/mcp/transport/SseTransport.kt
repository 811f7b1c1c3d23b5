/*
 * MCP's HTTP with SSE transport: the first send opens the event stream at messagesEndpoint, whose
 * endpoint event names the URL that messages go to; the data of the other events goes to receive().
 */
package io.sydeza.mcp.transport

import io.ktor.client.HttpClient
import io.ktor.client.plugins.sse.*
import io.ktor.client.request.*
import io.ktor.http.*
import java.net.URI
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*

class SseTransport(
    client: HttpClient,
    private val messagesEndpoint: String,
    private val isPost: Boolean = true
) : McpTransport {
    // config gives a separate client with SSE installed, and every request and the stream go
    // through it.
    private val sseClient = client.config { install(SSE) }
    private val scope = CoroutineScope(Dispatchers.IO)
    // With unlimited capacity, sending inside collect never suspends, so the stream keeps reading
    // while nobody receives.
    private val received = Channel<String>(Channel.UNLIMITED)
    private val postUrl = CompletableDeferred<String>()
    // LAZY means the stream opens at the first send's start(); later start() calls do nothing.
    private val stream = scope.launch(start = CoroutineStart.LAZY) {
        val failure = runCatching {
            sseClient.sse(messagesEndpoint) {
                incoming.collect { event ->
                    if (event.event == "endpoint") postUrl.complete("${URI(messagesEndpoint).resolve(event.data!!)}")
                    else event.data?.let { received.send(it) }
                }
            }
        }.exceptionOrNull()
        // Runs whenever the stream ends. If the URL was already set, this has no effect; otherwise
        // senders waiting in await() get the failure.
        postUrl.completeExceptionally(failure ?: IllegalStateException("stream ended"))
        // Closing with the failure makes receive() flows rethrow it; a plain end of the stream
        // closes them normally.
        received.close(failure)
    }

    override suspend fun send(message: String) {
        stream.start()
        // Every send waits for the endpoint event; when isPost is false, the client's default
        // method stays.
        sseClient.request(postUrl.await()) {
            if (isPost) method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(message)
        }
    }

    override fun receive(): Flow<String> = received.receiveAsFlow()

    override suspend fun close() {
        // Cancelling the scope stops the stream coroutine before the client closes.
        scope.cancel()
        sseClient.close()
    }
}
