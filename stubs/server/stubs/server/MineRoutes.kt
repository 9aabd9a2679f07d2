// Server stand-in (see StandInServer.kt): the "mine" area — each user's profile and passwords, the
// user's type and red-packet right (as the server's admin sets them; a test grants them),
// real-name submission with ID image uploads, invite levels and team, and the wallet (recharge
// channels and orders, withdrawal accounts and withdrawals); the caller is the user of the request's
// token (userApi). Payment is a billing
// service: orders stay unpaid; only a test's own call to MineState.markDepositPaid pays one.
package stubs.server

import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer

/** One user as the mine routes keep it, with the user's team and wallet records. */
class MineAccount(
    val uid: String = "10001",
    var name: String = "张三",
    var phone: String = "13800138000",
    var faceURL: String = "",
    /** 0 unset, 1 male, 2 female. */
    var sex: Int = 0,
    var password: String = "abc12345",
    var payPassword: String = "123456",
    var balance: Double = 1000.0,
    var pensionBalance: Double = 0.0,
    var shortNo: String = "INV8888",
    var level: Int = 1,
    /** 0 not submitted, 1 pending review, 2 verified. */
    var realNameStatus: Int = 0,
    var realName: String = "",
    var idCard: String = "",
    var idCardFront: String = "",
    var idCardBack: String = "",
    /** 0 ordinary, 1 system user (may add friends and scan); set as the server's admin would. */
    var type: Int = 0,
    /** 1 may send red packets; set as the server's admin would. */
    var canSendRedPacket: Int = 0,
) {
    val team: MutableList<TeamMember> = CopyOnWriteArrayList()
    val deposits: MutableList<DepositOrderRecord> = CopyOnWriteArrayList()
    val withdrawAccounts: MutableList<WithdrawAccount> = CopyOnWriteArrayList()
    val withdrawals: MutableList<WithdrawRecord> = CopyOnWriteArrayList()
}

class VipLevel(val level: Int, val levelName: String, val userNum: Int, val teamNum: Int, val awardScore: Double)

class TeamMember(
    val level: Int,
    val phone: String,
    val nickname: String,
    val createdAt: Long,
    val realName: String = "",
    val realNameStatus: Int = 0,
)

class DepositChannel(val id: Int, val name: String, val description: String, val receiverName: String, val receiverAccount: String)

class DepositOrderRecord(
    val orderNo: String,
    val amount: Double,
    val channel: DepositChannel,
    val createdAt: String,
    /** 0 unpaid, 1 paid, 2 failed. */
    var status: Int = 0,
)

class WithdrawAccount(val id: Int, val type: Int, val bankName: String, val userName: String, val cardNumber: String)

class WithdrawRecord(val amount: Double, val account: WithdrawAccount, var status: Int = 0)

class MineState {
    /** The first user; LoginState adds the others. */
    val account = MineAccount()
    val users: MutableMap<String, MineAccount> = java.util.concurrent.ConcurrentHashMap(mapOf(account.uid to account))

    /** The user [uid], made when a session names a user without an account (a test's own). */
    fun user(uid: String): MineAccount = users.getOrPut(uid) { MineAccount(uid, name = uid, phone = "", shortNo = "") }

    /** Mirrors the app's feature_real_name_id_card_images: both ID images must be uploaded. */
    @Volatile
    var realNameImagesRequired: Boolean = false

    /** Mirrors feature_profile_name_locked: the submitted real name must be the profile name. */
    @Volatile
    var profileNameLocked: Boolean = false

    val vipLevels: MutableList<VipLevel> = CopyOnWriteArrayList(
        listOf(
            VipLevel(2, "VIP2", 10, 50, 2.5),
            VipLevel(1, "VIP1", 3, 10, 5.0),
            VipLevel(3, "VIP3", 30, 200, 1.0),
        ),
    )

    /** Uploaded objects: object name → the domain it was uploaded under. */
    val uploads: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    val channels: MutableList<DepositChannel> = CopyOnWriteArrayList(
        listOf(
            DepositChannel(1, "银行转账", "转账后 1-3 分钟到账", "收款公司", "6222000000000001"),
            DepositChannel(2, "USDT", "TRC20 网络", "USDT 收款", "TXyz0000000000000000"),
        ),
    )

    /** The pay page a new order points at; blank = the app shows the payee details only. */
    @Volatile
    var payUrl: String = ""

    /** The latest Android build served by common/app_version. */
    @Volatile
    var latestVersionCode: Int = 1

    @Volatile
    var latestVersionName: String = "1.0.0"

    @Volatile
    var downloadUrl: String = ""

    private val ids = AtomicInteger(0)
    fun nextId(): Int = ids.incrementAndGet()

    /** The billing service's answer for a paid order; only tests call it. */
    fun markDepositPaid(orderNo: String) {
        val user = users.values.first { u -> u.deposits.any { it.orderNo == orderNo } }
        val order = user.deposits.first { it.orderNo == orderNo }
        if (order.status == 0) {
            order.status = 1
            user.balance += order.amount
        }
    }
}

val ServerState.mine: MineState get() = area { MineState() }

object MineRoutes : RouteArea {
    const val WRONG_PASSWORD = 10003
    const val INVALID_ARGUMENT = 10001

    private val ID_CARD = Regex("^\\d{17}[\\dXx]$")

    override fun install(server: StandInServer) {
        val mine = server.state.mine
        server.userApi("user/info") { _, uid -> Reply.ok(userJson(mine, mine.user(uid))) }
        server.userApi("user/update") { call, uid ->
            call.string("nickname")?.let { mine.user(uid).name = it }
            call.string("faceURL")?.let { mine.user(uid).faceURL = it }
            call.int("sex")?.let { mine.user(uid).sex = it }
            Reply.ok()
        }
        server.userApi("user/change_password") { call, uid -> changePassword(mine.user(uid), call) }
        server.userApi("user/real_name_auth") { call, uid -> submitRealName(mine, mine.user(uid), call) }
        server.api("common/upload/image") { call -> upload(server, mine, call) }
        server.api("common/app_version") {
            Reply.ok(
                buildJsonObject {
                    put("version_code", mine.latestVersionCode)
                    put("version_name", mine.latestVersionName)
                    put("download_url", mine.downloadUrl)
                    put("update_content", "")
                },
            )
        }
        server.api("sign/vip_level_list") {
            Reply.ok(buildJsonObject { put("list", JsonArray(mine.vipLevels.map { levelJson(it) })) })
        }
        server.userApi("team/info") { call, uid -> teamInfo(mine.user(uid), call.int("level") ?: 3) }
        server.userApi("team/members") { call, uid ->
            val level = call.int("level") ?: 1
            val members = mine.user(uid).team.filter { it.level == level }
            Reply.ok(page(members.map { memberJson(it) }, call))
        }
        server.api("payment/deposit/categories") {
            Reply.ok(
                JsonArray(
                    mine.channels.map {
                        buildJsonObject {
                            put("id", it.id)
                            put("category_name", it.name)
                            put("description", it.description)
                        }
                    },
                ),
            )
        }
        server.userApi("payment/deposit/create") { call, uid -> createDeposit(mine, mine.user(uid), call) }
        server.userApi("payment/deposit/list") { call, uid ->
            val status = call.int("status") ?: -1
            val orders = mine.user(uid).deposits.reversed().filter { status == -1 || it.status == status }
            Reply.ok(page(orders.map { orderJson(it) }, call))
        }
        server.userApi("payment/withdraw/accounts") { _, uid ->
            Reply.ok(buildJsonObject { put("list", JsonArray(mine.user(uid).withdrawAccounts.map { accountJson(it) })) })
        }
        server.userApi("payment/withdraw/account/add") { call, uid -> addAccount(mine, mine.user(uid), call) }
        server.userApi("payment/withdraw/apply") { call, uid -> withdraw(mine.user(uid), call) }
    }

    private fun userJson(mine: MineState, a: MineAccount): JsonObject {
        val level = mine.vipLevels.firstOrNull { it.level == a.level }
        return buildJsonObject {
            put("uid", a.uid)
            put("name", a.name)
            put("realName", a.realName)
            put("username", a.phone)
            put("phone", a.phone)
            put("faceURL", a.faceURL)
            put("sex", a.sex)
            put("type", a.type)
            put("balance", a.balance)
            put("pension_balance", a.pensionBalance)
            put("short_no", a.shortNo)
            put("realNameStatus", a.realNameStatus)
            // The red-packet right is the account's own: it is sent even when the account has no VIP level.
            if (level != null || a.canSendRedPacket != 0) {
                put("userLevelInfo", JsonObject(level?.let { levelJson(it) }.orEmpty() + ("canSendRedPacket" to JsonPrimitive(a.canSendRedPacket))))
            }
        }
    }

    private fun levelJson(l: VipLevel) = buildJsonObject {
        put("level", l.level)
        put("levelName", l.levelName)
        put("detailPic", "")
        put("userNum", l.userNum)
        put("teamNum", l.teamNum)
        put("awardScore", l.awardScore)
    }

    private fun changePassword(a: MineAccount, call: ApiCall): Reply {
        val old = call.string("old_password").orEmpty()
        val new = call.string("new_password").orEmpty()
        if (old != a.password) return Reply.error(WRONG_PASSWORD, "旧密码错误")
        if (new.isBlank()) return Reply.error(INVALID_ARGUMENT, "新密码不能为空")
        a.password = new
        return Reply.ok(JsonPrimitive("密码修改成功"))
    }

    private fun submitRealName(mine: MineState, a: MineAccount, call: ApiCall): Reply {
        val name = call.string("real_name").orEmpty().trim()
        val idCard = call.string("id_card").orEmpty().trim()
        val front = call.string("id_card_front").orEmpty()
        val back = call.string("id_card_back").orEmpty()
        return when {
            a.realNameStatus == 2 -> Reply.error(INVALID_ARGUMENT, "已完成实名认证")
            name.isEmpty() -> Reply.error(INVALID_ARGUMENT, "请输入真实姓名")
            mine.profileNameLocked && name != a.name.trim() -> Reply.error(INVALID_ARGUMENT, "姓名与账号资料不一致")
            !ID_CARD.matches(idCard) -> Reply.error(INVALID_ARGUMENT, "身份证号码格式错误")
            mine.realNameImagesRequired &&
                (mine.uploads[front] != "real_name_id_card_front" || mine.uploads[back] != "real_name_id_card_back") ->
                Reply.error(INVALID_ARGUMENT, "请上传身份证正反面照片")
            else -> {
                a.realName = name
                a.idCard = idCard
                a.idCardFront = front
                a.idCardBack = back
                a.realNameStatus = 1
                Reply.ok()
            }
        }
    }

    private fun upload(server: StandInServer, mine: MineState, call: ApiCall): Reply {
        val boundary = call.contentType.toMediaTypeOrNull()?.parameter("boundary")
            ?: return Reply.error(INVALID_ARGUMENT, "not multipart")
        var file = ByteArray(0)
        var domain = ""
        MultipartReader(Buffer().write(call.bodyBytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val bytes = part.body.readByteArray()
                when {
                    "name=\"file\"" in disposition -> file = bytes
                    "name=\"domain\"" in disposition -> domain = bytes.toString(Charsets.UTF_8)
                }
            }
        }
        if (file.isEmpty()) return Reply.error(INVALID_ARGUMENT, "empty file")
        val objectName = "${domain.ifBlank { "image" }}/${UUID.randomUUID()}.jpg"
        mine.uploads[objectName] = domain
        server.state.objects[objectName] = file
        return Reply.ok(
            buildJsonObject {
                put("object_name", objectName)
                put("url", server.url(CommonRoutes.OBJECT_PATH + objectName))
            },
        )
    }

    private fun teamInfo(a: MineAccount, depth: Int): Reply {
        val counts = (1..3).map { level -> if (level <= depth) a.team.count { it.level == level } else 0 }
        return Reply.ok(
            buildJsonObject {
                put("level1Count", counts[0])
                put("level2Count", counts[1])
                put("level3Count", counts[2])
                put("totalInviteCount", counts.sum())
            },
        )
    }

    private fun memberJson(m: TeamMember) = buildJsonObject {
        put("phone", m.phone)
        put("nickname", m.nickname)
        put("createdAt", m.createdAt)
        put("realName", m.realName)
        put("realNameStatus", m.realNameStatus)
    }

    private fun createDeposit(mine: MineState, a: MineAccount, call: ApiCall): Reply {
        val amount = (call.body["amount"] as? JsonPrimitive)?.doubleOrNull ?: 0.0
        val channel = mine.channels.firstOrNull { it.id == call.int("category_id") }
            ?: return Reply.error(INVALID_ARGUMENT, "充值渠道不存在")
        if (amount <= 0) return Reply.error(INVALID_ARGUMENT, "金额错误")
        val order = DepositOrderRecord("D${100000 + mine.nextId()}", amount, channel, LocalDateTime.now().format(ContentState.TIME))
        a.deposits += order
        return Reply.ok(
            buildJsonObject {
                put("order_no", order.orderNo)
                put("pay_url", mine.payUrl)
                put("channel_name", channel.name)
                put("qrcode_url", "")
                put("receiver_name", channel.receiverName)
                put("receiver_account", channel.receiverAccount)
            },
        )
    }

    private fun orderJson(o: DepositOrderRecord) = buildJsonObject {
        put("order_no", o.orderNo)
        put("status", o.status)
        put("amount", o.amount)
        put("channel_name", o.channel.name)
        put("created_at", o.createdAt)
    }

    private fun accountJson(a: WithdrawAccount) = buildJsonObject {
        put("id", a.id)
        put("type", a.type)
        put("bank_name", a.bankName)
        put("user_name", a.userName)
        put("card_number", a.cardNumber)
    }

    private fun addAccount(mine: MineState, a: MineAccount, call: ApiCall): Reply {
        val type = call.int("type")
        val bankName = call.string("bank_name").orEmpty().trim()
        val userName = call.string("user_name").orEmpty().trim()
        val cardNumber = call.string("card_number").orEmpty().trim()
        if (type != 1 && type != 3) return Reply.error(INVALID_ARGUMENT, "账户类型错误")
        if ((type == 1 && bankName.isEmpty()) || userName.isEmpty() || cardNumber.isEmpty()) {
            return Reply.error(INVALID_ARGUMENT, "账户信息不完整")
        }
        a.withdrawAccounts += WithdrawAccount(mine.nextId(), type, bankName, userName, cardNumber)
        return Reply.ok()
    }

    private fun withdraw(a: MineAccount, call: ApiCall): Reply {
        val amount = (call.body["amount"] as? JsonPrimitive)?.doubleOrNull ?: 0.0
        val account = a.withdrawAccounts.firstOrNull { it.id == call.int("card_id") }
        return when {
            call.string("pay_password") != a.payPassword -> Reply.error(WRONG_PASSWORD, "支付密码错误")
            account == null || account.type != call.int("account_type") -> Reply.error(INVALID_ARGUMENT, "提现账户不存在")
            amount <= 0 -> Reply.error(INVALID_ARGUMENT, "金额错误")
            amount > a.balance -> Reply.error(INVALID_ARGUMENT, "余额不足")
            else -> {
                a.balance -= amount
                a.withdrawals += WithdrawRecord(amount, account)
                Reply.ok()
            }
        }
    }
}
