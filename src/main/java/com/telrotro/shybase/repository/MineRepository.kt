/*
 * Turns the profile, upload, deposit, withdrawal and points-mall endpoints into suspend functions
 * that return parsed data. Each request body is JSON built by body, and each reply goes through
 * data, which parses the envelope, lets requireData pick the payload and closes the response.
 * Where a payload may be null the functions fall back to a default-constructed model or an empty
 * list. Calls that return nothing still parse the reply, so a failed envelope reaches the caller
 * as the exception requireData raises. The points calls use MallApiService, the rest
 * MineApiService.
 */
package com.telrotro.shybase.repository

import com.telrotro.shybase.model.AppConfig
import com.telrotro.shybase.model.AppVersion
import com.telrotro.shybase.model.Deposit
import com.telrotro.shybase.model.DepositCategory
import com.telrotro.shybase.model.DepositOrderPage
import com.telrotro.shybase.model.MallOrderPage
import com.telrotro.shybase.model.MallWallet
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.model.WithdrawalAccountPage
import com.telrotro.shybase.net.api.MallApiService
import com.telrotro.shybase.net.api.MineApiService
import com.telrotro.shybase.net.api.emptyJsonBody
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** 我的 / 公共业务仓库。 */
object MineRepository {

    /** A getter, so each call uses the service on the current gateway host. */
    private val api get() = ImHttp.createService(MineApiService::class.java)

    /**
     * The pairs are passed on to JsonBodies.build, and the result is sent with a UTF-8 JSON media
     * type.
     */
    private fun body(vararg pairs: Pair<String, Any?>): RequestBody =
        JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())

    /**
     * Reads the whole body as a string inside use, so the response is closed even when parsing or
     * requireData throws. T is reified, so the envelope is parsed into the caller's type.
     */
    private inline fun <reified T> ResponseBody.data(): T =
        use { requireData(ImResponseParser.parseEnvelope<T>(it.string())) }

    /** App 配置（common/config）。 */
    suspend fun getConfig(): AppConfig =
        api.getConfig(emptyJsonBody()).use { r ->
            requireData(ImResponseParser.parseEnvelope<AppConfig>(r.string()))
        }

    /** 最新 Android 版本。 */
    suspend fun getAppVersion(): AppVersion =
        api.getAppVersion(emptyJsonBody()).data<AppVersion?>() ?: AppVersion()

    /** 修改资料；null 字段不提交。 */
    suspend fun updateUserinfo(nickname: String?, faceURL: String?, sex: Int?) {
        // The parsed payload is dropped. The call is made only for its success or for the
        // exception thrown from data.
        api.updateUserinfo(body("nickname" to nickname, "faceURL" to faceURL, "sex" to sex)).data<String?>()
    }

    /** 修改登录密码；返回服务端的提示文本。 */
    suspend fun changePassword(oldPassword: String, newPassword: String): String? =
        api.changePassword(body("old_password" to oldPassword, "new_password" to newPassword)).data<String?>()

    /** 提交实名认证（审核中）；图片为上传后的对象名，不需要时为空串。 */
    suspend fun submitRealName(realName: String, idCard: String, frontObjectName: String, backObjectName: String) {
        // All four fields are always sent, empty image names included. As with updateUserinfo, the
        // reply only confirms success or throws.
        api.submitRealName(
            body(
                "real_name" to realName,
                "id_card" to idCard,
                "id_card_front" to frontObjectName,
                "id_card_back" to backObjectName,
            )
        ).data<String?>()
    }

    /** 上传图片（common/upload/image），[domain] 为业务域，可空。 */
    suspend fun uploadImage(file: File, domain: String? = null): UpLoadImage? {
        // The part is named file and carries the file's own name. It is always typed
        // application/octet-stream, whatever the image format, and OkHttp streams the file from
        // disk when the request is written.
        val part = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody("application/octet-stream".toMediaType()),
        )
        // The domain goes as a text/plain part, or as null when not given. A null payload is
        // returned as null rather than as a default.
        return api.uploadImage(part, domain?.toRequestBody("text/plain".toMediaType())).data<UpLoadImage?>()
    }

    /** 充值渠道。 */
    suspend fun getDepositCategories(): List<DepositCategory> =
        api.getDepositCategories(emptyJsonBody()).data<List<DepositCategory>?>().orEmpty()

    /** 创建充值订单（待支付）。 */
    suspend fun createDeposit(amount: Double, categoryId: Int): Deposit =
        api.createDeposit(body("amount" to amount, "category_id" to categoryId)).data<Deposit?>() ?: Deposit()

    /** 充值订单分页；status -1 为全部。 */
    suspend fun getDepositOrders(page: Int, pageSize: Int, status: Int): DepositOrderPage =
        api.getDepositOrders(body("page" to page, "page_size" to pageSize, "status" to status))
            .data<DepositOrderPage?>() ?: DepositOrderPage()

    /** 已绑定的提现账户。 */
    suspend fun getWithdrawalAccount(): WithdrawalAccountPage =
        api.getWithdrawalAccount(emptyJsonBody()).data<WithdrawalAccountPage?>() ?: WithdrawalAccountPage()

    /** 绑定提现账户：type 1 银行卡 / 3 支付宝（支付宝无开户银行）。 */
    suspend fun addWithdrawalAccount(type: Int, bankName: String, userName: String, cardNumber: String) {
        // All four fields are always in the body. The function does not check type against
        // bankName.
        api.addWithdrawalAccount(
            body("type" to type, "bank_name" to bankName, "user_name" to userName, "card_number" to cardNumber)
        ).data<String?>()
    }

    /** 申请提现，需支付密码；失败时抛出 ServiceException。 */
    suspend fun withdraw(amount: Double, cardId: Int, accountType: Int, payPassword: String) {
        // The pay password goes in the same JSON body as the amount. Any server rejection reaches
        // the caller as the exception thrown by data; there is no return value to check.
        api.withdraw(
            body("amount" to amount, "card_id" to cardId, "account_type" to accountType, "pay_password" to payPassword)
        ).data<String?>()
    }

    /** 积分钱包（积分余额）。 */
    suspend fun getWallet(): MallWallet =
        ImHttp.createService(MallApiService::class.java).getWallet(emptyJsonBody()).data<MallWallet?>() ?: MallWallet()

    /** 积分订单分页；status 为空串时为全部。 */
    suspend fun getMallOrders(status: String, page: Int, pageSize: Int): MallOrderPage =
        ImHttp.createService(MallApiService::class.java)
            .getOrderList(body("status" to status, "page" to page, "page_size" to pageSize))
            .data<MallOrderPage?>() ?: MallOrderPage()
}
