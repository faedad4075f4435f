/*
 * Checks that JJJson reads a URL-encoded JSON object reply, turning "+" into a space, and falls
 * back to defaults for missing keys or a reply that is not an object.
 */
package com.tools.libproject.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JJJsonTest {
    @Test
    public void readsUrlEncodedReplyAndDefaultsWhatIsMissing() {
        JJJson reply = new JJJson("%7B%22msg%22%3A%22success%22%2C%22code%22%3A%22100%22%2C%22uid%22%3A%22a+b%22%7D");
        assertEquals("success", reply.JsonString("msg"));
        assertEquals(100, reply.JsonInt("code"));
        assertEquals("a b", reply.JsonString("uid"));
        // A missing key reads as an empty string for text, but as null rather than false for a
        // boolean.
        assertEquals("", reply.JsonString("token"));
        assertNull(reply.JsonBoolean("token"));

        // An array reply reads as having no keys, so text comes back empty and numbers come back
        // as zero.
        JJJson broken = new JJJson("[1,2]");
        assertEquals("", broken.JsonString("msg"));
        assertEquals(0, broken.JsonLong("code"));
    }
}
