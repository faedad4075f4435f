/*
 * Checks that ServerList.parse answers false for a list holding only a version element, for
 * malformed XML with an unclosed server element, and for a server whose id attribute is x.
 */
package com.evmeren.rxjh;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @Test
    public void listWithoutServersOrBrokenXmlIsRejected() {
        assertFalse(new ServerList().parse("<serverlist><version major=\"1\"/></serverlist>"));
        assertFalse(new ServerList().parse("<serverlist><server ip=\"127.0.0.1\" port=\"1\"></serverlist>"));
        assertFalse(new ServerList().parse("<serverlist><server ip=\"127.0.0.1\" port=\"1\" id=\"x\"/></serverlist>"));
    }
}
