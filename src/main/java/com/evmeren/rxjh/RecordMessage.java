/*
 * Plain holder of a message's file path, duration in voiceDuration, URL and text, kept in public
 * fields.
 */
package com.evmeren.rxjh;

public class RecordMessage {

	RecordMessage(String _filePath, long _voiceDuration, String _url, String _text) {		
		filePath = _filePath;
		voiceDuration = _voiceDuration;
		url = _url;
		text = filePath;
	}
	
	public String text;
	public long voiceDuration;
	public String filePath;
	public String url;
	
}
