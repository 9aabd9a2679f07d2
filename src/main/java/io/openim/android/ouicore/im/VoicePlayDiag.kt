/*
 * Builds single-line key=value diagnostic strings for voice message playback and download, then
 * writes them through VoiceDiagnosticLogger: taps at INFO and failures at ERROR. pathKind
 * classifies the path that was played, and buildCommon adds the fields that kind calls for. Local
 * paths get file existence and size, and HTTP paths get a host and a trimmed URL. formatFail and
 * downloadFail put an error type in front of the same common fields.
 */
package io.openim.android.ouicore.im

import java.io.File
import java.io.IOException
import java.net.URI

/**
 * Desensitized voice play / download diagnostics — query params and fragments are stripped from
 * logged URLs.
 */
object VoicePlayDiag {

  /**
   * Results of pathKind; only PATH_HTTP sets isRemote to true.
   */
  const val PATH_EMPTY = "empty"
  const val PATH_LOCAL = "local"
  const val PATH_HTTP = "http"
  const val PATH_RESOLVED = "resolved"

  /**
   * Values for formatFail's errorType; prepareErrorType chooses between the two prepare ones.
   */
  const val ERR_EMPTY_PATH = "empty_path"
  const val ERR_PREPARE_IO = "prepare_io"
  const val ERR_PREPARE_STATE = "prepare_state"
  const val ERR_MEDIAPLAYER = "mediaplayer"
  const val ERR_DOWNLOAD_IO = "download_io"
  const val ERR_DOWNLOAD_HTTP = "download_http"

  fun redactUrl(url: String?): String {
    if (url.isNullOrBlank()) return "-"
    val trimmed = url.trim().substringBefore('?').substringBefore('#')
    if (trimmed.length <= 80) return trimmed
    // Longer results keep their first 80 characters plus an ellipsis, 81 characters in all.
    return trimmed.take(80) + "…"
  }

  fun hostOf(url: String?): String {
    if (url.isNullOrBlank()) return "-"
    val trimmed = url.trim()
    if (!trimmed.startsWith("http://", true) && !trimmed.startsWith("https://", true)) return "-"
    // A URL that URI cannot parse, or one with no host, yields "-" instead of throwing; non-HTTP
    // schemes are already rejected above.
    return runCatching { URI(trimmed).host }.getOrNull()?.ifBlank { null } ?: "-"
  }

  fun pathKind(pathUsed: String?): String = when {
    pathUsed.isNullOrBlank() -> PATH_EMPTY
    // Checked before the slash test. Anything non-blank that is neither HTTP(S) nor an absolute
    // path, such as a relative name, counts as resolved.
    pathUsed.startsWith("http://", true) || pathUsed.startsWith("https://", true) -> PATH_HTTP
    pathUsed.startsWith("/") -> PATH_LOCAL
    else -> PATH_RESOLVED
  }

  private fun buildCommon(
    clientMsgId: String?,
    pathUsed: String?,
    sourceUrl: String?,
    soundPath: String?,
    durationS: Long?,
  ): String = buildString {
    // Example: a null ID, an existing "/d/v.amr" of 2048 bytes, no source URL or sound path and 3
    // s give "clientMsgId=- pathKind=local isRemote=false localExists=true localLen=2048
    // sourceUrlHost=- soundPathEmpty=true durationS=3".
    append("clientMsgId=")
    append(clientMsgId.orEmpty().ifBlank { "-" })
    val kind = pathKind(pathUsed)
    append(" pathKind=")
    append(kind)
    append(" isRemote=")
    append(kind == PATH_HTTP)
    // The file is checked on disk each time a line is built; a missing file reports length 0.
    if (kind == PATH_LOCAL && !pathUsed.isNullOrBlank()) {
      val f = File(pathUsed)
      val exists = f.exists()
      append(" localExists=")
      append(exists)
      append(" localLen=")
      append(if (exists) f.length() else 0L)
    }
    if (kind == PATH_HTTP) {
      append(" urlHost=")
      append(hostOf(pathUsed))
    }
    append(" sourceUrlHost=")
    append(hostOf(sourceUrl))
    append(" soundPathEmpty=")
    append(soundPath.isNullOrBlank())
    if (durationS != null) {
      append(" durationS=")
      append(durationS)
    }
    // Only HTTP paths are echoed, and only through redactUrl; local paths never appear in the
    // output.
    if (!pathUsed.isNullOrBlank() && kind == PATH_HTTP) {
      append(" url=")
      append(redactUrl(pathUsed))
    }
  }

  fun formatTap(
    clientMsgId: String?,
    pathUsed: String,
    sourceUrl: String?,
    soundPath: String?,
    durationS: Long,
  ): String = buildCommon(clientMsgId, pathUsed, sourceUrl, soundPath, durationS)

  fun formatFail(
    errorType: String,
    clientMsgId: String? = null,
    pathUsed: String? = null,
    sourceUrl: String? = null,
    soundPath: String? = null,
    durationS: Long? = null,
    what: Int? = null,
    extra: Int? = null,
    httpCode: Int? = null,
    exClass: String? = null,
  ): String = buildString {
    append("errorType=")
    append(errorType)
    append(' ')
    append(buildCommon(clientMsgId, pathUsed, sourceUrl, soundPath, durationS))
    // Each optional field is written only when given; exClass is also skipped when blank.
    if (what != null) {
      append(" what=")
      append(what)
    }
    if (extra != null) {
      append(" extra=")
      append(extra)
    }
    if (httpCode != null) {
      append(" httpCode=")
      append(httpCode)
    }
    if (!exClass.isNullOrBlank()) {
      append(" ex=")
      append(exClass)
    }
  }

  fun tap(
    clientMsgId: String?,
    pathUsed: String,
    sourceUrl: String?,
    soundPath: String?,
    durationS: Long,
  ) {
    // Tap lines always carry durationS, since formatTap requires it.
    VoiceDiagnosticLogger.i("voice_play_tap", formatTap(clientMsgId, pathUsed, sourceUrl, soundPath, durationS))
  }

  fun fail(
    errorType: String,
    clientMsgId: String? = null,
    pathUsed: String? = null,
    sourceUrl: String? = null,
    soundPath: String? = null,
    durationS: Long? = null,
    what: Int? = null,
    extra: Int? = null,
    httpCode: Int? = null,
    exClass: String? = null,
  ) {
    VoiceDiagnosticLogger.e(
      "voice_play_fail",
      formatFail(
        errorType,
        clientMsgId,
        pathUsed,
        sourceUrl,
        soundPath,
        durationS,
        what,
        extra,
        httpCode,
        exClass,
      ),
    )
  }

  fun downloadFail(
    errorType: String,
    url: String?,
    httpCode: Int? = null,
    exClass: String? = null,
  ) {
    // The URL is passed as pathUsed, so an HTTP URL gets urlHost and a redacted url field, while
    // clientMsgId and sourceUrlHost print as "-".
    VoiceDiagnosticLogger.e(
      "voice_download_fail",
      formatFail(
        errorType,
        pathUsed = url,
        httpCode = httpCode,
        exClass = exClass,
      ),
    )
  }

  /**
   * IOException and its subclasses map to prepare_io, and every other throwable maps to
   * prepare_state.
   */
  fun prepareErrorType(error: Throwable): String = when (error) {
    is IOException -> ERR_PREPARE_IO
    else -> ERR_PREPARE_STATE
  }
}
