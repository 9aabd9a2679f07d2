/*
 * Repositories for feedback, enrollment, uploads, the points mall, daily sign-in and the big
 * wheel. Each call builds a JSON body with jsonBody and sends it through a service fetched fresh
 * from ImHttp. data() then reads and closes the reply, parses the envelope, and returns its data
 * or throws ServiceException on a nonzero errCode. Most methods replace null data with an empty
 * default model, so screens get zeros and empty lists rather than null. makeupSign is the one
 * method that returns null instead.
 */
package com.telrotro.shybase.repository

import com.telrotro.shybase.model.BigWheelActivityResponse
import com.telrotro.shybase.model.BigWheelRecordPage
import com.telrotro.shybase.model.BigWheelSpinResult
import com.telrotro.shybase.model.MallCreateOrderResult
import com.telrotro.shybase.model.MallProduct
import com.telrotro.shybase.model.MallProductPage
import com.telrotro.shybase.model.SignRecordDay
import com.telrotro.shybase.model.SignRecordPage
import com.telrotro.shybase.model.SignResult
import com.telrotro.shybase.model.SignSummary
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.model.VipLevelList
import com.telrotro.shybase.net.api.ContentApiService
import com.telrotro.shybase.net.api.MallApiService
import com.telrotro.shybase.net.api.createOrderData
import com.telrotro.shybase.net.api.emptyJsonBody
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import java.io.File
import java.net.URLConnection
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * A getter rather than a stored value: every use asks ImHttp for a service, so a gateway host
 * switch applies from the next call on.
 */
private val contentApi get() = ImHttp.createService(ContentApiService::class.java)

/**
 * JsonBodies.build drops null values, so an optional field left null is omitted from the JSON
 * rather than sent as null.
 */
private fun jsonBody(vararg pairs: Pair<String, Any?>): RequestBody =
    JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())

/**
 * The reified T lets the envelope be parsed for the caller's type. use closes the body even when
 * parsing or requireData throws.
 */
private inline fun <reified T> ResponseBody.data(): T =
    use { requireData(ImResponseParser.parseEnvelope<T>(it.string())) }

/** 意见反馈；mediaType 0 无附件、1 图片、2 视频。 */
object FeedbackRepository {
    /**
     * Returns nothing. The call succeeds unless the envelope carries an error, which surfaces as
     * ServiceException.
     */
    suspend fun submit(linkman: String, linktel: String, taskInfo: String, mediaUrl: String, mediaType: Int) {
        contentApi.submitFeedback(
            jsonBody(
                "linkman" to linkman,
                "linktel" to linktel,
                "task_info" to taskInfo,
                "media_url" to mediaUrl,
                "media_type" to mediaType,
            )
        ).data<String?>()
    }
}

/** 主播招募报名。 */
object EnrollmentRepository {
    suspend fun submit(name: String, phone: String, liveUrl: String, introduction: String) {
        // As with feedback, the data is read only so that a business error throws.
        contentApi.submitEnrollment(
            jsonBody("name" to name, "phone" to phone, "live_url" to liveUrl, "introduction" to introduction)
        ).data<String?>()
    }
}

/** 附件上传：图片走 common/upload/image，视频等其他文件走 common/upload/zip。 */
object ImUploadRepository {
    suspend fun uploadImage(file: File): UpLoadImage {
        // The type is guessed from the file name's extension. An unknown extension gives an empty
        // string, which is then sent as application/octet-stream.
        val mime = URLConnection.guessContentTypeFromName(file.name).orEmpty()
        val part = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody(mime.ifBlank { "application/octet-stream" }.toMediaTypeOrNull()),
        )
        val api = contentApi
        // Only image types reach the image endpoint. photo.jpg gives image/jpeg and goes to
        // uploadImage; a video type or an unknown extension goes to uploadZip.
        val body = if (mime.startsWith("image/")) api.uploadImage(part) else api.uploadZip(part)
        // Null data yields an UpLoadImage with a blank object_name and url.
        return body.data<UpLoadImage?>() ?: UpLoadImage()
    }
}

/** 积分商城。 */
object MallRepository {
    private val api get() = ImHttp.createService(MallApiService::class.java)

    /** 商品分页；服务端返回列表或 {list,total} 均可。 */
    suspend fun getProducts(page: Int, pageSize: Int): List<MallProduct> {
        // Decoded first as a raw JsonElement because the shape of the data varies. Null data
        // yields an empty list.
        val raw = api.getProductList(jsonBody("page" to page, "page_size" to pageSize)).data<JsonElement?>()
            ?: return emptyList()
        val json = ImResponseParser.jsonDecoder
        // A JSON array is the product list itself. Any other element is read as a list-and-total
        // page, and only its list is kept, so the total is dropped.
        return if (raw is JsonArray) {
            json.decodeFromJsonElement<List<MallProduct>>(raw)
        } else {
            json.decodeFromJsonElement<MallProductPage>(raw).list
        }
    }

    /**
     * Null data from createOrderData becomes an empty result with a blank orderNo.
     */
    suspend fun createOrder(productId: Int, addressId: Int, count: Int): MallCreateOrderResult =
        api.createOrderData<MallCreateOrderResult?>(productId, addressId, count) ?: MallCreateOrderResult()
}

/** 每日签到与会员等级。 */
object SignRepository {
    /**
     * Takes no parameters, so an empty {} body is sent. Null data becomes an empty level list.
     */
    suspend fun getVipLevelList(): VipLevelList =
        contentApi.getVipLevelList(emptyJsonBody()).data<VipLevelList?>() ?: VipLevelList()

    /**
     * Null data becomes a default summary: not signed today, with zero days and zero balances.
     */
    suspend fun getSignSummary(): SignSummary =
        contentApi.getSignSummary(emptyJsonBody()).data<SignSummary?>() ?: SignSummary()

    /** [month] 为 yyyy-MM。 */
    suspend fun getSignCalendar(month: String): List<SignRecordDay> =
        contentApi.getSignCalendar(jsonBody("month" to month)).data<List<SignRecordDay>?>().orEmpty()

    /**
     * Sends page and page_size. Null data gives an empty page with total 0.
     */
    suspend fun getSignRecords(page: Int, pageSize: Int): SignRecordPage =
        contentApi.getSignRecords(jsonBody("page" to page, "page_size" to pageSize)).data<SignRecordPage?>()
            ?: SignRecordPage()

    /**
     * Null data becomes a SignResult of all zeros, which cannot be told apart from a reward of
     * zero.
     */
    suspend fun signIn(): SignResult = contentApi.signIn(emptyJsonBody()).data<SignResult?>() ?: SignResult()

    /** [date] 为 yyyy-MM-dd，只能补签今天之前未签的日子。 */
    suspend fun makeupSign(date: String): SignResult? = contentApi.makeupSign(jsonBody("date" to date)).data<SignResult?>()
}

/** 幸运大转盘。 */
object BigWheelRepository {
    /**
     * An activity missing from the reply becomes a default BigWheelActivityResponse.
     */
    suspend fun getActivity(): BigWheelActivityResponse =
        contentApi.getBigWheelActivity(emptyJsonBody()).data<BigWheelActivityResponse?>() ?: BigWheelActivityResponse()

    /**
     * activityId is sent as activity_id. Null data becomes a default BigWheelSpinResult.
     */
    suspend fun spin(activityId: Int): BigWheelSpinResult =
        contentApi.spinBigWheel(jsonBody("activity_id" to activityId)).data<BigWheelSpinResult?>() ?: BigWheelSpinResult()

    /**
     * Uses the same page and page_size body as the other paged calls. Null data gives an empty
     * page.
     */
    suspend fun getRecords(page: Int, pageSize: Int): BigWheelRecordPage =
        contentApi.getBigWheelRecords(jsonBody("page" to page, "page_size" to pageSize)).data<BigWheelRecordPage?>()
            ?: BigWheelRecordPage()
}
