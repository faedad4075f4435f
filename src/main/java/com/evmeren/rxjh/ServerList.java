/*
 * Holds a server list parsed from an XML string by SAX. While parsing, XMLHandler, given this
 * object, fills the channel, version fields, verify server and serverList. parse returns false
 * when parsing throws or when no server was added. dump logs the result, and merge appends another
 * list's servers.
 */
package com.evmeren.rxjh;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ServerList {

	String channelName = null;
	String versionMajor = null;
	String versionMinor = null;
	String versionInner = null;
	Server verifyServer = new Server();
	Vector<Server> serverList = new Vector<Server>();

    public boolean parse(String xmlData)
    {
        try
        { 
            /****
              利用sax解析xml
            ****/             
            SAXParserFactory spf = SAXParserFactory.newInstance();
            //do not resolve external entities where the parser supports it
            try
            {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(Exception err)
            {
            }
            SAXParser sp = spf.newSAXParser();
            XMLHandler handler = new XMLHandler(this);

            //开始执行解析
            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes());
                        
            sp.parse(inputStream, handler);                                  
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Log.i(GameView.TAG, e.toString());
        	return false;
        }

        // A parse may succeed yet add no server, and that also counts as failure. Entries from
        // earlier parse or merge calls count too, since serverList is never cleared.
        if(serverList.size() == 0) {
        	return false;
        }
        
        return true;
    }
	
    public void dump() {
    	Log.i(GameView.TAG, "ServerList:");
    	Log.i(GameView.TAG, "    Version: major=" + versionMajor + ", minor=" + versionMinor + ", inner=" + versionInner);
    	Log.i(GameView.TAG, "    VerifyServer: ip=" + verifyServer.m_ip + ", port=" + verifyServer.m_port);
    	for (Iterator iter = serverList.iterator(); iter.hasNext();) {
    		Server server = (Server)iter.next();
    		Log.i(GameView.TAG, "    GameServer: name=" + server.m_name + ", ip=" + server.m_ip + ", port=" + server.m_port);
		}
    }
    
    public void merge(ServerList another) {
    	// Only servers are taken. Duplicates are kept, and the other list's versions and verify
    	// server are ignored.
    	serverList.addAll(another.serverList);
    }
}
