/*
 * Holds the two remote host-list URLs, which installFromApp stores trimmed and logs. urlsInOrder
 * drops blank entries, and drops listUrl when it equals listUrl2.
 */
package io.openim.android.ouicore.utils

// 远程域名列表的来源配置；urlsInOrder 先返回 listUrl2，再返回 listUrl。
object RemoteApiHostListSource {
  var listUrl: String = ""
  var listUrl2: String = ""

  fun urlsInOrder(): List<String> = RemoteApiHostListRules.urlsInOrder(listUrl2, listUrl)

  @JvmOverloads
  fun installFromApp(
    url: String,
    url2: String = ""
  ) {
    this.listUrl = url.trim()
    this.listUrl2 = url2.trim()
    XLog.i(
      "RemoteHost",
      "RemoteApiHostListSource.install: listUrl=${this.listUrl} listUrl2=${this.listUrl2}"
    )
  }
}
