/*
 * Parses INI-style text into per-section maps of key to value, and looks values up by section and
 * key. Parse walks the text line by line: a line containing '[' closes the open section and starts
 * a new one. While a section is open, each line with '=' adds a trimmed key and value to it, and
 * each finished section is stored in mDatas. GetValue returns null when the section or the key is
 * absent.
 */
package com.evmeren.rxjh;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.TreeMap;

public class Config {
    private TreeMap<String, TreeMap<String, String>> mDatas = new TreeMap<String, TreeMap<String, String>>();

    /**
     * Takes the text between the first '[' and the next ']', trimmed, so "[ net ]" gives "net"; a
     * missing ']' gives null.
     */
    private String parseSecName(String line) {
        int i = line.indexOf('[', 0);
        if (i == -1)
            return null;
        int j = line.indexOf(']', i);
        if (j == -1)
            return null;
        return line.substring(i + 1, j).trim();
    }

    /**
     * Splits at the first '=', so "url=a=b" stores key "url" with value "a=b"; a repeated key
     * replaces the earlier value.
     */
    private void parseSecContent(String line, TreeMap<String, String> m) {
        int i = line.indexOf('=');
        if (i == -1)
            return;
        m.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
    }

    public void Parse(String cfgData) {
        BufferedReader reader = new BufferedReader(new StringReader(cfgData));
        TreeMap<String, String> m = null;
        String secName = null;
        try {
            String line = null;
            // At the end of the text readLine returns null and trim throws, so the loop exits
            // through the catch rather than the condition; empty input throws on the first line
            // and stores nothing.
            for (line = reader.readLine().trim(); line != null; line = reader.readLine().trim()) {
                if (line.indexOf('[', 0) != -1) {
                    // Stores the previous section before starting the next; a repeated section
                    // name replaces the earlier map.
                    if ((secName != null) && (m != null)) {
                        mDatas.put(secName, m);
                    }
                    m = null;
                    // A null name leaves no open section, so key lines are skipped until the next
                    // line containing '['.
                    secName = parseSecName(line);
                    if (secName != null) {
                        m = new TreeMap<String, String>();
                    } else {
                        m = null;
                    }

                } else if (m != null) {
                    parseSecContent(line, m);
                }
            }
        } catch (Exception e) {
            if ((secName != null) && (m != null)) {
                mDatas.put(secName, m);
            }
            return;
        } finally {
            if ((secName != null) && (m != null)) {
                mDatas.put(secName, m);
            }
        }
        if ((secName != null) && (m != null)) {
            mDatas.put(secName, m);
        }
    }

    String GetValue(String secName, String valName) {
        TreeMap<String, String> m = mDatas.get(secName);
        if (m == null) {
            return null;
        }
        return m.get(valName);
    }
}
