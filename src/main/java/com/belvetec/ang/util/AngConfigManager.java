/*
 * Reads share links line by line with a regex, turns each one into a minimal outbound config JSON,
 * and stores it as a new server through MmkvManager.
 */
package com.belvetec.ang.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AngConfigManager {

    public static final AngConfigManager INSTANCE = new AngConfigManager();
    /** scheme://id@host:port...#remark */
    private static final Pattern SHARE_LINK = Pattern.compile("^(\\w+)://([^@\\s]+)@([^:@\\s]+):(\\d+)[^#\\s]*(#.*)?$");

    /**
     * Imports each line that is a share link as a server; other lines are skipped. subid and append
     * are kept for the callers; servers are always added. Returns the count imported.
     */
    public int importBatchConfig(String servers, String subid, boolean append) {
        int count = 0;
        // Empty input splits into one empty line, which does not match, so the result is 0 and
        // nothing is stored.
        for (String line : servers.split("\n")) {
            // Trimming removes surrounding whitespace, including the \r of CRLF input, before the
            // whole-line match.
            Matcher m = SHARE_LINK.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            try {
                JSONObject vnext = new JSONObject().put("address", m.group(3))
                        .put("port", Integer.parseInt(m.group(4)))
                        .put("users", new JSONArray().put(new JSONObject().put("id", m.group(2))));
                JSONObject outbound = new JSONObject().put("protocol", m.group(1))
                        .put("settings", new JSONObject().put("vnext", new JSONArray().put(vnext)));
                MmkvManager.INSTANCE.encodeServerConfig(new JSONObject()
                        .put("outbounds", new JSONArray().put(outbound)).toString());
                // The count rises only after the store call returns, so a line that throws is
                // neither stored nor counted.
                count++;
            } catch (JSONException | NumberFormatException ignored) {
            }
        }
        return count;
    }
}
