/*
 * Tests a ParamPacker that keeps o_id out of packing, with a fresh DetailedAnalytics as its
 * logger.
 */
package com.priravik.priravik.analytics2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ParamPacker: which events are packed into one JSON "parameters" value, and which keys stay out. */
@RunWith(RobolectricTestRunner::class)
class ParamPackerTest {
    private val logger = DetailedAnalytics()
    private val packer = ParamPacker(listOf("o_id"))

    @Test
    fun packedEventsKeepTheConfiguredKeysAndPackTheRest() {
        val result = packer.process(logger, "bOrder", mutableMapOf("o_id" to "5", "p" to "1"))!!
        assertEquals("bOrder", result.first)
        // p goes into the JSON string, and o_id stays a plain entry beside it.
        assertEquals(mapOf("o_id" to "5", "parameters" to "{\"p\":\"1\"}"), result.second)
    }

    @Test
    fun otherEventsPassUnchangedAndAnEmptyNameIsDropped() {
        val params = mapOf("o_id" to "5")
        // bPay's map comes back equal to the input, with nothing packed.
        assertEquals(params, packer.process(logger, "bPay", params)!!.second)
        assertNull(packer.process(logger, "", params))
        // A null map for DEVICE_INFO comes back as an empty one, not null.
        assertEquals(emptyMap<String, String>(), packer.process(logger, "DEVICE_INFO", null)!!.second)
    }
}
