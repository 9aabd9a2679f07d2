/*
 * Unit tests for FallbackDns, which falls back to a DNS-over-HTTPS lookup when the system resolver
 * fails. One test checks that an IP literal is never sent to DoH; the other checks
 * parseDohAnswer's filtering of records and its TTL.
 */
package io.openim.android.ouicore.net

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class FallbackDnsTest {

    /**
     * A system resolver that always fails, so any answer would have to come from the DoH fallback.
     */
    private val failingSystem = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> =
            throw UnknownHostException("no system dns for $hostname")
    }

    @Test
    fun ipLiteralNeverGoesToDoh() {
        val asked = mutableListOf<String>()
        // The DoH lambda records each host it is asked for and returns null, meaning no answer.
        val dns = FallbackDns(failingSystem, dohLookup = { asked += it; null }, log = {})

        try {
            dns.lookup("192.0.2.7")
            fail("expected UnknownHostException")
        } catch (_: UnknownHostException) {
        }
        // An empty list proves the literal was never passed to DoH.
        assertTrue(asked.isEmpty())
    }

    @Test
    fun dohAnswerKeepsOnlyAddressesOfTheirRecordType() {
        // Four records: a type-5 alias, a type-1 and a type-28 address, and a type-1 record whose
        // data is an IPv6 address, which is dropped as not matching its type.
        val answer = FallbackDns.parseDohAnswer(
            """{"Status":0,"Answer":[
              {"type":5,"data":"alias.example.com.","TTL":10},
              {"type":1,"data":"192.0.2.10","TTL":120},
              {"type":28,"data":"2001:db8::10","TTL":60},
              {"type":1,"data":"2001:db8::11","TTL":5}]}""",
        )

        assertEquals(
            listOf(InetAddress.getByName("192.0.2.10"), InetAddress.getByName("2001:db8::10")),
            answer.ips,
        )
        // 60 is the smaller TTL of the two kept records (120 and 60); the dropped records' 10 and
        // 5 do not count.
        assertEquals(60L, answer.ttlSeconds)
    }
}
