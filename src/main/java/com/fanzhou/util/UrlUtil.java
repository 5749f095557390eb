/*
 * Encodes single query values as UTF-8 for building request URLs.
 */
package com.fanzhou.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    /** URL-encodes a query value; null gives "". */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only rethrows
            // unchecked and callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
