/*
 * Turns a remote response body into a deduplicated list of bare hosts and orders them for use.
 * hostsFromRemoteBody runs textForHostList first; that function keeps Base64-decoded text only
 * when looksLikeHostList accepts it. The text is then split by parseHostGroup, which passes each
 * item through normalizeHost. rankHealthyFirst orders hosts from health samples, and
 * mergeCandidates appends the build-time host after that ranked list. The only state is the
 * compiled health regex.
 */
package io.openim.android.ouicore.utils

import okio.ByteString.Companion.decodeBase64

// 远程域名袋子列表的解析、候选汇总与排序规则。
object RemoteApiHostListRules {
  // 健康检查响应体需包含 "status":"ok"（忽略大小写）。
  private val HEALTH_STATUS_OK = Regex("\"status\"\\s*:\\s*\"ok\"", RegexOption.IGNORE_CASE)

  // 查询地址按传入顺序去除首尾空白、去空并去重。
  fun urlsInOrder(vararg listUrls: String): List<String> =
    listUrls.map { it.trim() }.filter { it.isNotEmpty() }.distinct()

  // 内容若能按 Base64 解码成域名列表则返回解码结果，否则返回去除首尾空白的原文。
  fun textForHostList(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return ""
    // Whitespace inside the text is removed so that Base64 wrapped over several lines still
    // decodes. On fallback, the trimmed original is returned, not this compact form.
    val compact = trimmed.replace(Regex("\\s+"), "")
    val decoded = decodeBase64Utf8(compact)
    return if (!decoded.isNullOrEmpty() && looksLikeHostList(decoded)) decoded else trimmed
  }

  // 域名分组按逗号拆分，每项规整为 host 并去掉空项。
  fun parseHostGroup(body: String): List<String> = body.split(',').asSequence()
    .map { normalizeHost(it) }
    .filter { it.isNotEmpty() }
    .toList()

  // 解析远程响应体里的全部等价域名。
  fun hostsFromRemoteBody(raw: String): List<String> {
    val text = textForHostList(raw)
    val fromDecoded = parseHostGroup(text)
    // The raw body is parsed only when the decoded text was used but produced no host after
    // normalizing, for example decoded "/a.b", which normalizeHost cuts to "".
    val fromRaw = if (fromDecoded.isEmpty() && text != raw.trim()) {
      parseHostGroup(raw)
    } else {
      fromDecoded
    }
    return fromRaw.distinct()
  }

  // 远程优先 + buildTime兜底追加（忽略大小写已存在时不再追加）。
  fun mergeCandidates(rankedRemote: List<String>, buildTime: String): List<String> {
    val bt = buildTime.trim()
    return buildList {
      for (remoteHost in rankedRemote.map { it.trim() }) {
        if (remoteHost.isNotEmpty()) add(remoteHost)
      }
      // The comparison ignores case, so buildTime "A.com" is not added when "a.com" is already
      // ranked. For example, remote [" b.com ", ""] with buildTime "a.com" gives [b.com, a.com].
      if (none { it.equals(bt, ignoreCase = true) } && bt.isNotEmpty()) add(bt)
    }
  }

  // 只保留 healthy 的样本并按 latency 升序；没有健康样本时返回原顺序。
  fun rankHealthyFirst(
    originalOrder: List<String>,
    samples: List<HostHealthSample>
  ): List<String> {
    val byHealth = samples
      .filter { it.healthy }
      .sortedBy { it.latencyMs }
      .map { it.host }
    // Unhealthy hosts, and hosts in originalOrder that have no sample, are dropped. sortedBy is
    // stable, so hosts with equal latency keep their sample order.
    return byHealth.ifEmpty { originalOrder }
  }

  // health 接口自描述响应体通过规则
  fun isHealthStatusOk(body: String): Boolean {
    val trimmed = body.trim()
    if (trimmed.isEmpty()) return false
    return HEALTH_STATUS_OK.containsMatchIn(trimmed)
  }

  // 把远端直接下发的域名规整成 host：去掉 https://、http:// 前缀和 path。
  fun normalizeHost(raw: String): String {
    var s = raw.trim()
    if (s.isEmpty()) return ""
    // Everything after the first whitespace is cut, so "a.com note" yields "a.com".
    val ws = s.indexOfAny(charArrayOf(' ', '\t', '\r', '\n'))
    if (ws >= 0) s = s.substring(0, ws).trim()
    s = when {
      s.startsWith("https://", ignoreCase = true) -> s.substring(8)
      s.startsWith("http://", ignoreCase = true) -> s.substring(7)
      else -> s
    }
    val slash = s.indexOf('/')
    if (slash >= 0) s = s.substring(0, slash)
    return s.trim().trimEnd('.')
  }

  data class HostHealthSample(
    val host: String,
    val healthy: Boolean,
    val latencyMs: Long
  )

  // 私有辅助：判断解码后的内容是否像域名列表（逗号分隔且至少一项含点）
  private fun looksLikeHostList(text: String): Boolean {
    val parts = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    if (parts.isEmpty()) return false
    return parts.any { it.contains('.') }
  }

  // 私有辅助：把 Base64 文本解码为 UTF-8 明文（失败或为空返回 null）
  private fun decodeBase64Utf8(compact: String): String? {
    if (compact.isEmpty()) return null
    // Missing '=' padding is restored when the length leaves remainder 2 or 3. Lengths with
    // remainder 0 or 1 are passed unchanged to decodeBase64.
    val padded = when (compact.length % 4) {
      2 -> "$compact=="
      3 -> "$compact="
      else -> compact
    }
    val bytes = padded.decodeBase64()?.toByteArray() ?: return null
    return bytes.toString(Charsets.UTF_8).trim().takeIf { it.isNotEmpty() }
  }
}
