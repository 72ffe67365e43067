package com.calnodor.layout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import util.UriUtil;

/**
 * Loads the outside resources an HTML document names (images, style sheets), resolved against a
 * base URI: parts held in memory (the other parts of an MHTML file), data: URIs, then the
 * caller's ResourceLoadingCallback, then files and URLs. A resource that cannot be loaded gives
 * null.
 */
class UriResolver {
    private final ResourceLoadingCallback callback;
    private final Map<String, byte[]> parts = new HashMap<>();
    private int settings;

    UriResolver(ResourceLoadingCallback callback) {
        this.callback = callback;
    }

    /** The HTML load flags (ParseSettings.getHtmlFlags) handed on to nested loaders. */
    int getSettings() {
        return settings;
    }

    void setSettings(int value) {
        settings = value;
    }

    /** A resource held in memory under its location (MHTML Content-Location or Content-ID). */
    void addPart(String location, byte[] data) {
        parts.put(location, data);
    }

    byte[] loadBytes(String baseUri, String uri) throws Exception {
        return load(baseUri, uri, 0);
    }

    /** A second try for a resource whose first bytes could not be used: the URI with its escapes decoded. */
    byte[] loadAlternateBytes(String baseUri, String uri) throws Exception {
        if (uri == null || uri.indexOf('%') < 0) {
            return null;
        }
        return load(baseUri, URLDecoder.decode(uri.replace("+", "%2B"), StandardCharsets.UTF_8), 0);
    }

    /** The text of the style sheet that relativeUri names from the sheet at sheetUri, or null. */
    String loadStylesheet(String sheetUri, String relativeUri) throws Exception {
        byte[] data = load(sheetUri, relativeUri, 1);
        if (data == null) {
            return null;
        }
        boolean bom = data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF;
        return bom ? new String(data, 3, data.length - 3, StandardCharsets.UTF_8) : new String(data, StandardCharsets.UTF_8);
    }

    private byte[] load(String baseUri, String uri, int resourceType) throws Exception {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        if (uri.regionMatches(true, 0, "data:", 0, 5)) {
            return decodeDataUri(uri);
        }
        // The base of a document loaded from a file is its folder (Document2 keeps the directory
        // name, without a last separator): the reference is resolved inside that folder.
        if (baseUri != null && !baseUri.endsWith("/") && new java.io.File(baseUri).isDirectory()) {
            baseUri = baseUri + "/";
        }
        String resolved = UriUtil.resolve(baseUri, uri);
        byte[] part = parts.get(resolved);
        if (part == null) {
            part = parts.get(uri);
        }
        if (part == null && uri.regionMatches(true, 0, "cid:", 0, 4)) {
            part = parts.get("<" + uri.substring(4) + ">");
        }
        if (part != null) {
            return part;
        }
        if (callback != null) {
            ResourceLoadingArgs args = new ResourceLoadingArgs(uri, resolved, resourceType);
            switch (callback.resourceLoading(args)) {
                case 1:
                    return null;
                case 2:
                    return args.getData();
                default:
                    break;
            }
        }
        try {
            return open(resolved);
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    private static byte[] open(String location) throws IOException {
        int colon = location.indexOf(':');
        // A scheme of two letters or more is a URL; a drive letter or no scheme is a file path.
        if (colon > 1 && !location.regionMatches(true, 0, "file:", 0, 5)) {
            try (InputStream in = URI.create(location.replace(" ", "%20")).toURL().openStream()) {
                return in.readAllBytes();
            }
        }
        Path path = location.regionMatches(true, 0, "file:", 0, 5)
                ? Paths.get(URI.create(location.replace(" ", "%20"))) : Paths.get(location);
        return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    private static byte[] decodeDataUri(String uri) {
        int comma = uri.indexOf(',');
        if (comma < 0) {
            return null;
        }
        String header = uri.substring(5, comma);
        String payload = uri.substring(comma + 1);
        try {
            return header.toLowerCase().endsWith(";base64")
                    ? Base64.getMimeDecoder().decode(payload)
                    : URLDecoder.decode(payload.replace("+", "%2B"), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
