/*
 * Uploads a file as the multipart part "file" and delivers the parsed UpLoadImage through one
 * LiveData per upload. uploadImageTask starts a coroutine in viewModelScope, runs the request on
 * Dispatchers.IO, and returns the LiveData together with its Job so the caller can cancel it;
 * uploadImage keeps only the LiveData. ProgressBody streams the file and posts percent progress to
 * the main thread. Failures other than cancellation go into errorMsg and make the result null.
 */
package io.openim.android.ouiconversation.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.net.UploadProgressListener
import com.telrotro.shybase.net.api.ChatUploadApiService
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.requireData
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/** Uploads chat attachments (multipart) with progress. */
class SendMsgViewModel : ViewModel() {
    /**
     * Shared by every upload of this ViewModel, so it holds the message of whichever upload failed
     * last.
     */
    val errorMsg = MutableLiveData<String?>()

    /**
     * Pairs an upload's result with its coroutine. After cancel, the LiveData never receives a
     * value for that upload.
     */
    class UploadTask(val liveData: LiveData<UpLoadImage?>, private val job: Job) {
        fun cancel() = job.cancel()
    }

    fun uploadImageTask(
        file: File,
        listener: UploadProgressListener?,
        showLoading: Boolean,
        api: String = "common/upload/image",
    ): UploadTask {
        val data = MutableLiveData<UpLoadImage?>()
        val job = viewModelScope.launch {
            // The assignment runs on viewModelScope's main dispatcher once withContext returns, so
            // value can be set directly rather than posted.
            data.value = try {
                withContext(Dispatchers.IO) {
                    val part = MultipartBody.Part.createFormData("file", file.name, ProgressBody(file, listener))
                    ImHttp.createService(ChatUploadApiService::class.java).upload(api, part)
                        .use { requireData(ImResponseParser.parseEnvelope<UpLoadImage>(it.string())) }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so a cancelled upload neither sets errorMsg nor
                // publishes null.
                throw e
            } catch (e: Exception) {
                errorMsg.value = e.message
                null
            }
        }
        return UploadTask(data, job)
    }

    fun uploadImage(file: File, listener: UploadProgressListener?, showLoading: Boolean, api: String): LiveData<UpLoadImage?> =
        uploadImageTask(file, listener, showLoading, api).liveData

    /** The file's bytes, reporting the percent written on the main thread. */
    private class ProgressBody(private val file: File, private val listener: UploadProgressListener?) : RequestBody() {
        override fun contentType(): MediaType = "application/octet-stream".toMediaType()

        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            // The total is at least 1 so the division can't fail. For an empty file the first read
            // returns -1 and no progress is ever reported.
            val total = file.length().coerceAtLeast(1)
            var done = 0L
            var last = -1
            file.source().use { src ->
                while (true) {
                    // Reads up to 8192 bytes straight into the sink's buffer; emit then pushes
                    // them on to the request stream.
                    val n = src.read(sink.buffer, 8192)
                    if (n < 0) break
                    sink.emit()
                    done += n
                    // For a 20000-byte file the reads end at 8192, 16384 and 20000 bytes, which
                    // gives 40, 81 and 100.
                    val p = (done * 100 / total).toInt()
                    // Only a changed percent is posted, so the main thread gets at most one
                    // callback per percent step.
                    if (p != last && listener != null) {
                        last = p
                        main.post { listener.onProgress(p) }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * One Handler on the main Looper, shared by every ProgressBody.
         */
        val main = Handler(Looper.getMainLooper())
    }
}
