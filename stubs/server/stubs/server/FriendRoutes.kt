// Server stand-in (see StandInServer.kt): the "friend" area — the friend broadcast tasks it holds,
// served by page.
package stubs.server

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject

class FriendState {
    val broadcastTasks: MutableList<JsonObject> = CopyOnWriteArrayList()
}

object FriendRoutes : RouteArea {
    override fun install(server: StandInServer) {
        val f = server.state.area { FriendState() }
        server.api("friend/broadcast_task_list") { call -> Reply.ok(page(f.broadcastTasks, call)) }
    }
}
