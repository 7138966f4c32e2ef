// Part of the server stand-in for the app's backend: one request's parameters, read the way the app sends them.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The query string and the body (form-urlencoded, often built by hand without encoding, or
 * multipart/form-data) merged into one map of trimmed values; a missing value reads as "".
 */
class Req {
    final String method;
    final String path;
    /** "http://" + the Host header, so URLs in answers work at any port. */
    final String base;
    private final Map<String, String> params = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        base = "http://" + host;
        readPairs(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                readMultipart(body, type);
            } else {
                readPairs(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    /** The trimmed value, or "" when it is missing. */
    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** mode "2" is Italian; anything else English. */
    boolean italian() {
        return get("mode").equals("2");
    }

    /** The message in the request's language. */
    String say(String english, String italian) {
        return italian() ? italian : english;
    }

    /** k=v&k=v, each value url-decoded when it decodes, else kept as sent. */
    private void readPairs(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key).trim(), decode(value).trim());
        }
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return raw;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** The parts' names and values; the body is walked as Latin-1 so each byte stays one char. */
    private void readMultipart(byte[] body, String type) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = null;
            for (String line : head.split("\r\n")) {
                Matcher m = PART_NAME.matcher(line);
                if (line.toLowerCase().startsWith("content-disposition:") && m.find()) {
                    name = m.group(1);
                }
            }
            if (name != null) {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                params.put(name, value.trim());
            }
        }
    }
}
