// Server stand-in (see StandInServer.kt): accounts, the register captcha, register and login. A login
// hands out an IM token that it registers with the IM stand-in (ImServerStore), which runs in the same
// JVM. The mine area's user (MineRoutes, which serves user/info) is an account here too: its phone and
// its current password log in.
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

class LoginAccount(
    val userID: String,
    val account: String,
    private val passwordOf: () -> String,
    val nickname: String,
    val inviteCode: String,
) {
    val password: String get() = passwordOf()

    /** When set, login also needs this authenticator code. */
    @Volatile
    var googleCode: String? = null
}

class LoginState(mine: MineState) {
    val accounts: MutableMap<String, LoginAccount> = ConcurrentHashMap()

    /** captcha id -> the code drawn in its image; a captcha is used once. */
    val captchas: MutableMap<String, String> = ConcurrentHashMap()

    init {
        val me = mine.account
        accounts[me.phone] = LoginAccount(me.uid, me.phone, { me.password }, me.name, me.shortNo)
    }

    /** Adds an account (register, or a test's own). */
    fun addAccount(account: String, password: String, nickname: String = account): LoginAccount {
        val a = LoginAccount("u" + (200000 + accounts.size), account, { password }, nickname,
            (30000000 + accounts.size * 7919).toString())
        accounts[account] = a
        ImServerStore.getInstance().registerUser(a.userID, a.nickname, null)
        return a
    }
}

val ServerState.login: LoginState get() = area { LoginState(mine) }

object LoginRoutes : RouteArea {
    const val ERR_ARGS = 1001
    const val ERR_ACCOUNT_OR_PASSWORD = 20001
    const val ERR_ACCOUNT_EXISTS = 20002
    const val ERR_CAPTCHA = 20003
    const val ERR_INVITE_CODE = 20004
    const val ERR_GOOGLE_CODE = 20005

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
                else -> session(account)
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
                else -> session(login.addAccount(name, password, nickname))
            }
        }
    }

    /** A new IM token for [account], registered with the IM stand-in. */
    private fun session(account: LoginAccount): Reply {
        val imToken = UUID.randomUUID().toString()
        ImServerStore.getInstance().registerToken(account.userID, imToken)
        return Reply.ok(buildJsonObject {
            put("userID", JsonPrimitive(account.userID))
            put("imToken", JsonPrimitive(imToken))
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
