package com.evmeren.rxjh;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a ServerList from this document:
 * <pre>
 * &lt;serverlist channel="hk"&gt;
 *   &lt;version major="1" minor="0" inner="1"/&gt;
 *   &lt;verify ip="127.0.0.1" port="18081"/&gt;
 *   &lt;server name="S1" ip="127.0.0.1" port="18090" id="1" group="0" state="0" device="0"/&gt;
 * &lt;/serverlist&gt;
 * </pre>
 * port is a number in a string, as the callers read it; a left-out attribute stays null or 0.
 * Unknown elements are ignored.
 */
public class XMLHandler extends DefaultHandler
{
	private ServerList mList;

	public XMLHandler(ServerList list)
	{
		mList = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
	{
		// localName is empty when the parser is not namespace-aware, so qName is used then.
		String tag = (localName == null || localName.isEmpty()) ? qName : localName;
		if (tag.equals("serverlist"))
		{
			mList.channelName = attrs.getValue("channel");
		}
		else if (tag.equals("version"))
		{
			mList.versionMajor = attrs.getValue("major");
			mList.versionMinor = attrs.getValue("minor");
			mList.versionInner = attrs.getValue("inner");
		}
		else if (tag.equals("verify"))
		{
			// verifyServer must already exist in the list; it is filled in, not replaced.
			mList.verifyServer.m_ip = attrs.getValue("ip");
			mList.verifyServer.m_port = attrs.getValue("port");
		}
		else if (tag.equals("server"))
		{
			// A new Server for each element, added in document order.
			Server server = new Server();
			server.m_name = attrs.getValue("name");
			server.m_ip = attrs.getValue("ip");
			server.m_port = attrs.getValue("port");
			server.m_id = intValue(attrs, "id");
			server.m_group = intValue(attrs, "group");
			server.m_state = intValue(attrs, "state");
			server.m_device = intValue(attrs, "device");
			mList.serverList.add(server);
		}
	}

	private static int intValue(Attributes attrs, String name)
	{
		String value = attrs.getValue(name);
		// A value that is present but not numeric throws NumberFormatException out of the handler
		// and stops the parse.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
