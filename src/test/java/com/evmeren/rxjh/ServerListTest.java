package com.evmeren.rxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @Test
    public void parseFillsVersionVerifyServerAndServers() {
        ServerList list = new ServerList();
        assertTrue(list.parse("<serverlist channel=\"hk\"><version major=\"2\" minor=\"3\" inner=\"4\"/>"
                + "<verify ip=\"127.0.0.1\" port=\"18081\"/>"
                + "<server name=\"A\" ip=\"127.0.0.1\" port=\"18090\" id=\"7\" group=\"1\" state=\"2\" device=\"3\"/>"
                + "<server name=\"B\" ip=\"127.0.0.2\" port=\"18091\"/></serverlist>"));
        assertEquals("hk", list.channelName);
        assertEquals("2", list.versionMajor);
        assertEquals("4", list.versionInner);
        assertEquals("18081", list.verifyServer.m_port);
        assertEquals(2, list.serverList.size());
        Server a = list.serverList.get(0);
        assertEquals("18090", a.m_port);
        assertEquals(7, a.m_id);
        assertEquals(1, a.m_group);
        assertEquals(2, a.m_state);
        assertEquals(3, a.m_device);
        assertEquals(0, list.serverList.get(1).m_id);
    }

    @Test
    public void listWithoutServersOrBrokenXmlIsRejected() {
        assertFalse(new ServerList().parse("<serverlist><version major=\"1\"/></serverlist>"));
        assertFalse(new ServerList().parse("<serverlist><server ip=\"127.0.0.1\" port=\"1\"></serverlist>"));
        assertFalse(new ServerList().parse("<serverlist><server ip=\"127.0.0.1\" port=\"1\" id=\"x\"/></serverlist>"));
    }
}
