// Server stand-in (see StandInServer.kt): login by QR code. A web page asks for a code (AuthQrState.newCode;
// the web client is no part of the app, so a test asks) and shows it as the address
// <API base>qrcode/login?code=…; the app of a logged-in user scans it and confirms it with a GET of that
// address, which carries the user's token (userApi).
package stubs.server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AuthQrState {
    /** code -> the user id that confirmed it ("" while unconfirmed). */
    val codes: MutableMap<String, String> = ConcurrentHashMap()

    fun newCode(): String = UUID.randomUUID().toString().also { codes[it] = "" }
}

val ServerState.authQr: AuthQrState get() = area { AuthQrState() }

object AuthQrRoutes : RouteArea {
    const val ERR_CODE = 20301

    override fun install(server: StandInServer) {
        server.userApi("qrcode/login") { call, uid ->
            val codes = server.state.authQr.codes
            val code = call.query["code"].orEmpty()
            when (codes[code]) {
                null -> Reply.error(ERR_CODE, "二维码已失效")
                "" -> Reply.ok().also { codes[code] = uid }
                else -> Reply.error(ERR_CODE, "二维码已被使用")
            }
        }
    }
}
