// Server stand-in (see StandInServer.kt): the "content" area — policy articles by category and
// page, feedback and anchor enrollment, attachment (video) uploads, the score mall (products,
// orders, score wallet), daily sign-in per calendar day with its rewards, and the lucky wheel
// (prizes, spins drawn by the configured probabilities, records). Each user's score, orders, sign-in
// days and wheel chances are their own (ContentUser, the caller of the request's token). Mall orders
// are paid in score only; nothing here takes money.
package stubs.server

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer

class ArticleRow(
    val id: Int,
    val categoryId: Int,
    val title: String,
    val content: String,
    val publishTime: String,
    val coverImage: String = "",
    /** Policies are served by article/latest_policy as well. */
    val isPolicy: Boolean = false,
)

class FeedbackRow(val linkman: String, val linktel: String, val taskInfo: String, val mediaUrl: String, val mediaType: Int)

class EnrollmentRow(val name: String, val phone: String, val liveUrl: String, val introduction: String)

class MallProductRow(val id: Int, val name: String, val score: Double, var stock: Int)

/** [score] is the unit score, which the order list shows times [count]. */
class MallOrderRow(val orderNo: String, val product: MallProductRow, val count: Int, val score: Double, val createdAt: String) {
    /** 0 pending shipment, 1 shipped, 2 done. */
    var status: Int = 0
}

class SignLedgerRow(val createdAt: String, val statusName: String, val score: Double)

class WheelPrize(
    val name: String,
    /** score / thanks / goods */
    val type: String,
    val reward: String,
    val probability: Double,
    val isBigPrize: Boolean = false,
)

class WheelRecord(val id: Long, val prize: WheelPrize, val createdAt: String) {
    /** Goods: 0 pending shipment, 2 shipped, 3 received. Score and thanks: 1 (settled). */
    var status: Int = if (prize.type == "goods") 0 else 1
}

/** One user's score (shared by the mall, the daily sign-in and the wheel), orders, sign-ins and spins. */
class ContentUser {
    @Volatile
    var score: Double = 0.0
    val orders: MutableList<MallOrderRow> = CopyOnWriteArrayList()
    val signedDays: MutableSet<LocalDate> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    val signLedger: MutableList<SignLedgerRow> = CopyOnWriteArrayList()

    @Volatile
    var wheelChances: Int = 3
    val wheelRecords: MutableList<WheelRecord> = CopyOnWriteArrayList()
}

class ContentState {
    val categories: MutableList<Pair<Int, String>> = CopyOnWriteArrayList(listOf(1 to "政策解读", 2 to "新闻动态"))
    val articles: MutableList<ArticleRow> = CopyOnWriteArrayList()
    val feedback: MutableList<FeedbackRow> = CopyOnWriteArrayList()
    val enrollments: MutableList<EnrollmentRow> = CopyOnWriteArrayList()

    val users: MutableMap<String, ContentUser> = java.util.concurrent.ConcurrentHashMap()

    fun user(uid: String): ContentUser = users.getOrPut(uid) { ContentUser() }

    /** False answers create_order the way a platform not yet online does. */
    @Volatile
    var exchangeOpen: Boolean = true
    val products: MutableList<MallProductRow> = CopyOnWriteArrayList()

    /** The server's "today"; tests move it to cross days. */
    @Volatile
    var today: LocalDate = LocalDate.now()

    /** Score for the n-th day of a streak (the last value repeats). */
    val signRewards: MutableList<Double> = CopyOnWriteArrayList(listOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 8.0))
    var signRule: String = "每日签到可获得积分，连续签到奖励递增。"

    val wheelPrizes: MutableList<WheelPrize> = CopyOnWriteArrayList(
        listOf(
            WheelPrize("10积分", "score", "10", 0.3),
            WheelPrize("谢谢参与", "thanks", "", 0.3),
            WheelPrize("50积分", "score", "50", 0.1),
            WheelPrize("保温杯", "goods", "保温杯", 0.05, isBigPrize = true),
            WheelPrize("20积分", "score", "20", 0.1),
            WheelPrize("谢谢惠顾", "thanks", "", 0.1),
            WheelPrize("100积分", "score", "100", 0.04),
            WheelPrize("蓝牙耳机", "goods", "蓝牙耳机", 0.01, isBigPrize = true),
        ),
    )

    /** The wheel's draw; tests may seed it. */
    @Volatile
    var random: Random = Random.Default

    private val ids = AtomicInteger(1000)
    fun nextId(): Int = ids.incrementAndGet()

    init {
        val base = LocalDateTime.of(2026, 1, 1, 9, 0)
        for (i in 1..23) {
            articles += ArticleRow(nextId(), 1, "政策解读$i", "<p>政策解读正文$i</p>", base.plusDays(i.toLong()).format(TIME))
        }
        for (i in 1..5) {
            articles += ArticleRow(nextId(), 2, "新闻$i", "<p>新闻正文$i</p>", base.plusDays(i.toLong()).format(TIME))
        }
        articles += ArticleRow(nextId(), 1, "最新政策", "<p>最新政策正文</p>", base.plusDays(30).format(TIME), isPolicy = true)
        products += MallProductRow(nextId(), "保温杯", 100.0, 5)
        products += MallProductRow(nextId(), "雨伞", 60.0, 0)
    }

    /** [u]'s unbroken run of signed days ending today, or yesterday when today is not signed. */
    fun streak(u: ContentUser): Int {
        var day = if (today in u.signedDays) today else today.minusDays(1)
        var n = 0
        while (day in u.signedDays) {
            n++
            day = day.minusDays(1)
        }
        return n
    }

    fun rewardForStreakDay(n: Int): Double = signRewards[(n - 1).coerceIn(0, signRewards.size - 1)]

    companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}

val ServerState.content: ContentState get() = area { ContentState() }

object ContentRoutes : RouteArea {
    const val INVALID_ARGUMENT = 10001
    const val NOT_FOUND = 10004

    override fun install(server: StandInServer) {
        val c = server.state.content
        server.api("article/category_list") {
            Reply.ok(JsonArray(c.categories.map { (id, name) -> buildJsonObject { put("id", id); put("name", name) } }))
        }
        server.api("article/latest_policy") {
            val policy = c.articles.filter { it.isPolicy }.maxByOrNull { it.publishTime }
                ?: return@api Reply.error(NOT_FOUND, "政策不存在")
            Reply.ok(articleJson(policy))
        }
        server.api("article/list") { call ->
            val categoryId = call.int("category_id")
            val rows = c.articles.filter { !it.isPolicy && (categoryId == null || it.categoryId == categoryId) }
                .sortedByDescending { it.publishTime }
            Reply.ok(page(rows.map { articleJson(it) }, call))
        }
        server.api("feedback/submit") { call ->
            val linkman = call.string("linkman").orEmpty().trim()
            val linktel = call.string("linktel").orEmpty().trim()
            val taskInfo = call.string("task_info").orEmpty().trim()
            val mediaType = call.int("media_type") ?: 0
            val mediaUrl = call.string("media_url").orEmpty()
            when {
                linkman.isEmpty() || linktel.isEmpty() || taskInfo.isEmpty() ->
                    Reply.error(INVALID_ARGUMENT, "请填写完整的反馈信息")
                mediaType !in 0..2 || (mediaType != 0 && mediaUrl.isBlank()) -> Reply.error(INVALID_ARGUMENT, "附件错误")
                else -> {
                    c.feedback += FeedbackRow(linkman, linktel, taskInfo, mediaUrl, mediaType)
                    Reply.ok()
                }
            }
        }
        server.api("enrollment/submit") { call ->
            val row = EnrollmentRow(
                call.string("name").orEmpty().trim(),
                call.string("phone").orEmpty().trim(),
                call.string("live_url").orEmpty().trim(),
                call.string("introduction").orEmpty().trim(),
            )
            when {
                listOf(row.name, row.phone, row.liveUrl, row.introduction).any { it.isEmpty() } ->
                    Reply.error(INVALID_ARGUMENT, "请填写完整的报名信息")
                c.enrollments.any { it.phone == row.phone } -> Reply.error(INVALID_ARGUMENT, "该手机号已报名")
                else -> {
                    c.enrollments += row
                    Reply.ok()
                }
            }
        }
        server.api("common/upload/zip") { call -> uploadZip(server, call) }

        server.api("mall/product_list") { call -> Reply.ok(page(c.products.map { productJson(it) }, call)) }
        server.userApi("mall/wallet") { _, uid -> Reply.ok(buildJsonObject { put("score", c.user(uid).score) }) }
        server.userApi("mall/create_order") { call, uid -> createOrder(c, c.user(uid), call) }
        server.userApi("mall/order_list") { call, uid ->
            val status = call.string("status").orEmpty().toIntOrNull()
            val rows = c.user(uid).orders.reversed().filter { status == null || it.status == status }
            Reply.ok(page(rows.map { orderJson(it) }, call))
        }

        server.userApi("sign/info") { _, uid -> Reply.ok(signInfo(c, c.user(uid))) }
        server.userApi("sign/calendar") { call, uid -> signCalendar(c.user(uid), call) }
        server.userApi("sign/records") { call, uid ->
            Reply.ok(
                page(
                    c.user(uid).signLedger.reversed().map {
                        buildJsonObject {
                            put("created_at", it.createdAt)
                            put("status_name", it.statusName)
                            put("score_amount", it.score)
                            put("salary_amount", 0.0)
                            put("bond_amount", 0.0)
                        }
                    },
                    call,
                ),
            )
        }
        server.userApi("sign/sign_in") { _, uid ->
            val u = c.user(uid)
            if (c.today in u.signedDays) return@userApi Reply.error(INVALID_ARGUMENT, "今日已签到")
            u.signedDays += c.today
            val streak = c.streak(u)
            val score = c.rewardForStreakDay(streak)
            u.score += score
            u.signLedger += SignLedgerRow(c.today.atTime(9, 0).format(ContentState.TIME), "签到奖励", score)
            Reply.ok(signResult(score, streak))
        }
        server.userApi("sign/makeup") { call, uid ->
            val u = c.user(uid)
            val date = runCatching { LocalDate.parse(call.string("date").orEmpty()) }.getOrNull()
            when {
                date == null || !date.isBefore(c.today) -> Reply.error(INVALID_ARGUMENT, "只能补签今天之前的日期")
                date in u.signedDays -> Reply.error(INVALID_ARGUMENT, "该日已签到")
                else -> {
                    u.signedDays += date
                    val score = c.rewardForStreakDay(1)
                    u.score += score
                    u.signLedger += SignLedgerRow(c.today.atTime(9, 0).format(ContentState.TIME), "补签奖励", score)
                    Reply.ok(signResult(score, c.streak(u)))
                }
            }
        }

        server.userApi("big_wheel/activity") { _, uid ->
            Reply.ok(
                buildJsonObject {
                    put("activity", buildJsonObject { put("id", WHEEL_ACTIVITY_ID) })
                    put("prizeList", JsonArray(c.wheelPrizes.map { prizeJson(it) }))
                    put("invite_chance", 0)
                    put("chance_count", c.user(uid).wheelChances)
                },
            )
        }
        server.userApi("big_wheel/draw") { call, uid -> spin(c, c.user(uid), call) }
        server.userApi("big_wheel/records") { call, uid -> Reply.ok(page(c.user(uid).wheelRecords.reversed().map { recordJson(it) }, call)) }
    }

    private const val WHEEL_ACTIVITY_ID = 1

    private fun articleJson(a: ArticleRow) = buildJsonObject {
        put("id", a.id)
        put("title", a.title)
        put("cover_image", a.coverImage)
        put("content", a.content)
        put("publish_time", a.publishTime)
        put("created_at", a.publishTime)
        put("category_id", a.categoryId)
    }

    private fun uploadZip(server: StandInServer, call: ApiCall): Reply {
        val boundary = call.contentType.toMediaTypeOrNull()?.parameter("boundary")
            ?: return Reply.error(INVALID_ARGUMENT, "not multipart")
        var file = ByteArray(0)
        var fileName = ""
        MultipartReader(Buffer().write(call.bodyBytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val bytes = part.body.readByteArray()
                if ("name=\"file\"" in disposition) {
                    file = bytes
                    fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                }
            }
        }
        if (file.isEmpty()) return Reply.error(INVALID_ARGUMENT, "empty file")
        val objectName = "file/${UUID.randomUUID()}.${fileName.substringAfterLast('.', "bin")}"
        server.state.objects[objectName] = file
        return Reply.ok(
            buildJsonObject {
                put("object_name", objectName)
                put("url", server.url(CommonRoutes.OBJECT_PATH + objectName))
            },
        )
    }

    private fun productJson(p: MallProductRow) = buildJsonObject {
        put("id", p.id)
        put("name", p.name)
        put("score", p.score)
        put("stock", p.stock)
    }

    private fun orderJson(o: MallOrderRow) = buildJsonObject {
        put("order_no", o.orderNo)
        put("product_name", o.product.name)
        put("score", o.score)
        put("count", o.count)
        put("status", o.status)
        put("created_at", o.createdAt)
    }

    private fun createOrder(c: ContentState, u: ContentUser, call: ApiCall): Reply {
        if (!c.exchangeOpen) return Reply.error(500, "请在平台上线后进行兑换")
        val product = c.products.firstOrNull { it.id == call.int("product_id") }
            ?: return Reply.error(NOT_FOUND, "商品不存在")
        val count = call.int("count") ?: 0
        val cost = product.score * count
        return when {
            count <= 0 -> Reply.error(INVALID_ARGUMENT, "数量错误")
            product.stock < count -> Reply.error(INVALID_ARGUMENT, "库存不足")
            u.score < cost -> Reply.error(INVALID_ARGUMENT, "积分不足")
            else -> {
                product.stock -= count
                u.score -= cost
                val order = MallOrderRow("M${c.nextId()}", product, count, product.score, LocalDateTime.now().format(ContentState.TIME))
                u.orders += order
                Reply.ok(buildJsonObject { put("order_no", order.orderNo) })
            }
        }
    }

    private fun signInfo(c: ContentState, u: ContentUser): JsonObject {
        val signedToday = c.today in u.signedDays
        val streak = c.streak(u)
        val next = c.rewardForStreakDay(if (signedToday) streak else streak + 1)
        val month = YearMonth.from(c.today)
        val total = u.signLedger.sumOf { it.score }
        return buildJsonObject {
            put("signed_today", signedToday)
            put("continuous_days", streak)
            put("total_days", u.signedDays.count { YearMonth.from(it) == month })
            put("today_score", next)
            put("today_balance_award", 0.0)
            put("score_balance", u.score)
            put("bond_balance", 0.0)
            put("total_score", total)
            put("total_equity_award", 0.0)
            put("total_balance_award", 0.0)
            put("activity_content", c.signRule)
        }
    }

    private fun signCalendar(u: ContentUser, call: ApiCall): Reply {
        val month = runCatching { YearMonth.parse(call.string("month").orEmpty()) }.getOrNull()
            ?: return Reply.error(INVALID_ARGUMENT, "月份格式错误")
        val days = (1..month.lengthOfMonth()).map { d ->
            val date = month.atDay(d)
            buildJsonObject {
                put("date", date.toString())
                put("day", d)
                put("is_sign", if (date in u.signedDays) 1 else 0)
            }
        }
        return Reply.ok(JsonArray(days))
    }

    private fun signResult(score: Double, streak: Int) = buildJsonObject {
        put("score_amount", score)
        put("salary_amount", 0.0)
        put("bond_amount", 0.0)
        put("deposit_award", 0.0)
        put("silver_count", 0)
        put("gold_count", 0)
        put("continuous_days", streak)
    }

    private fun prizeJson(p: WheelPrize) = buildJsonObject {
        put("prize_name", p.name)
        put("prize_type", p.type)
        put("prize_icon", "")
        put("total", 0)
        put("reward", p.reward)
        put("probability", p.probability)
        put("valid_hour", 0)
        put("is_big_prize", if (p.isBigPrize) 1 else 0)
    }

    private fun spin(c: ContentState, u: ContentUser, call: ApiCall): Reply {
        if (call.int("activity_id") != WHEEL_ACTIVITY_ID) return Reply.error(NOT_FOUND, "活动不存在")
        if (u.wheelChances <= 0) return Reply.error(INVALID_ARGUMENT, "抽奖次数不足")
        val prizes = c.wheelPrizes.take(8)
        var pick = c.random.nextDouble() * prizes.sumOf { it.probability }
        var index = prizes.indices.last
        for (i in prizes.indices) {
            pick -= prizes[i].probability
            if (pick < 0) {
                index = i
                break
            }
        }
        val prize = prizes[index]
        u.wheelChances--
        if (prize.type == "score") u.score += prize.reward.toDouble()
        val record = WheelRecord(c.nextId().toLong(), prize, LocalDateTime.now().format(ContentState.TIME))
        u.wheelRecords += record
        return Reply.ok(
            buildJsonObject {
                put("record_id", record.id)
                put("prize_name", prize.name)
                put("prize_type", prize.type)
                put("prize_icon", "")
                put("reward", prize.reward)
                put("is_winning", prize.type != "thanks")
                put("is_big_prize", prize.isBigPrize)
                put("prize_index", index)
                put("remaining_chances", u.wheelChances)
            },
        )
    }

    private fun recordJson(r: WheelRecord) = buildJsonObject {
        put("id", r.id)
        put("uid", "")
        put("activity_id", WHEEL_ACTIVITY_ID)
        put("reward_type", r.prize.type)
        put("reward", r.prize.reward)
        put("is_winning", if (r.prize.type != "thanks") 1 else 0)
        put("status", r.status)
        put("prize_name", r.prize.name)
        put("prize_icon", "")
        put("win_time", r.createdAt)
        put("created_at", r.createdAt)
    }
}
