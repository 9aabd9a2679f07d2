package io.openim.android.ouicore.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ScanUtilsTest {

    @Test
    fun plainTextScanIsShownAndBlankIsIgnored() {
        val shown = mutableListOf<String>()
        val handler = object : ScanUtils.IHandleScanResult {
            override fun showWebView(url: String) = Unit
            override fun showOtherContent(content: String) {
                shown += content
            }
            override fun dismissView() = Unit
        }

        ScanUtils.instance.handleScanResult(null, "hello 123", handler)
        ScanUtils.instance.handleScanResult(null, "  ", handler)

        assertEquals(listOf("hello 123"), shown)
    }
}
