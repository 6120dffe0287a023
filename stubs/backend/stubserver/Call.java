// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
    public final String method, path;
    private final Map<String, String> params;
    private final Headers headers;
    private final byte[] body;
    private final Integer guardianId;
    private Map<String, byte[]> parts;
    private Map<String, String> partFileNames;

    Call(String method, String path, Map<String, String> params, Headers headers, byte[] body, Integer guardianId) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.guardianId = guardianId;
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        return Integer.parseInt(param(name));
    }

    public Map<String, String> form() {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    public JsonElement json() {
        String text = new String(body, StandardCharsets.UTF_8);
        return text.isBlank() ? null : JsonParser.parseString(text);
    }

    public byte[] body() {
        return body;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public Integer guardianId() {
        return guardianId;
    }

    public Map<String, byte[]> parts() {
        parseParts();
        return parts;
    }

    public Map<String, String> partFileNames() {
        parseParts();
        return partFileNames;
    }

    // Multipart: split on "--boundary", each part is headers, a blank line, then exact bytes up to CRLF before the next delimiter.
    private void parseParts() {
        if (parts != null) return;
        parts = new LinkedHashMap<>();
        partFileNames = new LinkedHashMap<>();
        String type = header("Content-Type");
        String boundary = type == null ? null : attribute(type, "boundary");
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, sep, start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, fileName = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                }
            }
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4)));
                if (fileName != null) partFileNames.put(name, fileName);
                else partFileNames.remove(name);
            }
            pos = next;
        }
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
