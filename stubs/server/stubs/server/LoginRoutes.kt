// Server stand-in (see StandInServer.kt): accounts, the register captcha, register, login and a password
// reset proven by that captcha. A login hands out a token that it registers with the IM stand-in
// (ImServerStore), which runs in the same JVM; the app sends it back on each request (header "token"),
// and the routes that serve the caller's own data (userApi) know the caller by it. Each account's mine
// data is its own MineAccount; the first one (MineState.account) logs in with its phone and its current
// password.
package stubs.server

import io.openim.android.sdk.ImServerStore
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class LoginAccount(val account: String, val mine: MineAccount) {
    val userID: String get() = mine.uid
    val password: String get() = mine.password
    val nickname: String get() = mine.name
    val inviteCode: String get() = mine.shortNo

    /** When set, login also needs this authenticator code. */
    @Volatile
    var googleCode: String? = null
}

class LoginState(private val mine: MineState) {
    val accounts: MutableMap<String, LoginAccount> = ConcurrentHashMap()

    /** token -> the user id it was handed out to. */
    val sessions: MutableMap<String, String> = ConcurrentHashMap()

    /** captcha id -> the code drawn in its image; a captcha is used once. */
    val captchas: MutableMap<String, String> = ConcurrentHashMap()

    init {
        accounts[mine.account.phone] = LoginAccount(mine.account.phone, mine.account)
    }

    /** Adds an account (register, or a test's own). */
    fun addAccount(account: String, password: String, nickname: String = account): LoginAccount {
        val me = MineAccount("u" + (200000 + accounts.size), nickname, account, password = password,
            balance = 0.0, shortNo = (30000000 + accounts.size * 7919).toString())
        mine.users[me.uid] = me
        val a = LoginAccount(account, me)
        accounts[account] = a
        ImServerStore.getInstance().registerUser(a.userID, a.nickname, null)
        return a
    }

    /** A new token for [userID], known here and to the IM stand-in. */
    fun newSession(userID: String): String {
        val token = UUID.randomUUID().toString()
        sessions[token] = userID
        ImServerStore.getInstance().registerToken(userID, token)
        return token
    }
}

/**
 * Registers a route that serves the caller's own data: [handler] gets the user id of the request's
 * token; a missing or unknown token is answered as login expired.
 */
fun StandInServer.userApi(path: String, handler: (ApiCall, String) -> Reply) = api(path) { call ->
    val uid = state.login.sessions[call.header(LoginRoutes.TOKEN_HEADER).orEmpty()]
    if (uid == null) Reply.loginExpired() else handler(call, uid)
}

val ServerState.login: LoginState get() = area { LoginState(mine) }

object LoginRoutes : RouteArea {
    const val ERR_ARGS = 1001
    const val ERR_ACCOUNT_OR_PASSWORD = 20001
    const val ERR_ACCOUNT_EXISTS = 20002
    const val ERR_CAPTCHA = 20003
    const val ERR_INVITE_CODE = 20004
    const val ERR_GOOGLE_CODE = 20005

    /** The header the app's RequestMetaInterceptor sends the login token in. */
    const val TOKEN_HEADER = "token"

    override fun install(server: StandInServer) {
        val state = server.state

        server.api("account/captcha") {
            val id = UUID.randomUUID().toString()
            val code = (1000..9999).random().toString()
            state.login.captchas[id] = code
            Reply.ok(buildJsonObject {
                put("captcha_id", JsonPrimitive(id))
                put("image", JsonPrimitive(Base64.getEncoder().encodeToString(captchaPng(code))))
            })
        }

        server.api("account/login") { call ->
            val account = state.login.accounts[call.string("account").orEmpty()]
            when {
                account == null || account.password != call.string("password") ->
                    Reply.error(ERR_ACCOUNT_OR_PASSWORD, "账号或密码错误")
                account.googleCode != null && account.googleCode != call.string("google_code") ->
                    Reply.error(ERR_GOOGLE_CODE, "谷歌验证码错误")
                else -> session(state.login, account)
            }
        }

        server.api("account/register") { call ->
            val login = state.login
            val name = call.string("account").orEmpty()
            val password = call.string("password").orEmpty()
            val nickname = call.string("nickname").orEmpty()
            val invite = call.string("invite_code").orEmpty()
            val captchaOn = (state.config["register_captcha_enabled"] as? JsonPrimitive)?.content == "1"
            when {
                name.isBlank() || password.isBlank() || nickname.isBlank() -> Reply.error(ERR_ARGS, "参数错误")
                captchaOn && login.captchas.remove(call.string("captcha_id").orEmpty()).let {
                    it == null || it != call.string("captcha_code")
                } -> Reply.error(ERR_CAPTCHA, "验证码错误")
                login.accounts.containsKey(name) -> Reply.error(ERR_ACCOUNT_EXISTS, "账号已存在")
                invite.isNotEmpty() && login.accounts.values.none { it.inviteCode == invite } ->
                    Reply.error(ERR_INVITE_CODE, "邀请码无效")
                else -> session(login, login.addAccount(name, password, nickname))
            }
        }

        server.api("account/reset_password") { call ->
            val login = state.login
            val account = login.accounts[call.string("account").orEmpty()]
            val password = call.string("password").orEmpty()
            when {
                password.isBlank() -> Reply.error(ERR_ARGS, "参数错误")
                login.captchas.remove(call.string("captcha_id").orEmpty()).let { it == null || it != call.string("captcha_code") } ->
                    Reply.error(ERR_CAPTCHA, "验证码错误")
                account == null -> Reply.error(ERR_ACCOUNT_OR_PASSWORD, "账号不存在")
                else -> {
                    account.mine.password = password
                    Reply.ok(JsonPrimitive("密码已重置"))
                }
            }
        }
    }

    /** A new token for [account]. */
    private fun session(login: LoginState, account: LoginAccount): Reply {
        return Reply.ok(buildJsonObject {
            put("userID", JsonPrimitive(account.userID))
            put("imToken", JsonPrimitive(login.newSession(account.userID)))
            put("nickname", JsonPrimitive(account.nickname))
        })
    }

    private fun captchaPng(code: String): ByteArray {
        val image = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 120, 40)
        g.color = Color.DARK_GRAY
        g.font = Font(Font.MONOSPACED, Font.BOLD, 28)
        g.drawString(code, 18, 30)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
