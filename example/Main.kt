/*
 * Tries the plug-in as its host would: sse|http URL [TOOL [JSON-ARGUMENTS]].
 */
import io.sydeza.core.environment.SydeZaEnvironment
import io.sydeza.core.tools.ToolRegistry
import io.sydeza.mcp.McpPlugin
import kotlinx.coroutines.*
import kotlinx.serialization.json.*
import kotlin.system.exitProcess

/**
 * args[0] chooses the transport ("sse" or anything else for Streamable HTTP) and args[1] is its
 * URL; both must be given, since indexing a missing one throws.
 */
fun main(args: Array<String>) {
    val registry = ToolRegistry()
    McpPlugin.Mcp.install(SydeZaEnvironment.Builder()) {
        if (args[0] == "sse") it.sseServer(args[1]) else it.streamableHttpServer(args[1])
    }.initialize(registry)
    runBlocking {
        // Polls every 100 ms until a tool is registered, and gives up quietly after 10 seconds,
        // leaving nothing to print.
        withTimeoutOrNull(10_000) { while (registry.tools.isEmpty()) delay(100) }
        registry.tools.forEach { println("${it.name}: ${it.description}") }
        // Without a third argument, or with no tool of that name, the block ends without calling
        // anything.
        val tool = registry.tools.find { it.name == args.getOrNull(2) } ?: return@runBlocking
        // Arguments default to "{}"; text that is not a JSON object throws here.
        println(tool.execute(Json.parseToJsonElement(args.getOrElse(3) { "{}" }).jsonObject))
    }
    exitProcess(0)
}
