/*
 * Stand-in for the outside location-map program (not available here). It counts locations the
 * plain way, one per 150 bytes of the book, and writes them as a JSON list of byte offsets.
 * Usage: LocationMapper <book> <output location map>
 */
package standin.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationMapper {
    private static final int BYTES_PER_LOCATION = 150;

    private LocationMapper() {
    }

    public static void main(String[] args) throws Exception {
        File book = new File(args[0]);
        JSONArray offsets = new JSONArray();
        for (long offset = 0; offset < book.length(); offset += BYTES_PER_LOCATION) {
            offsets.put(offset);
        }
        JSONObject map = new JSONObject().put("source", book.getName()).put("locations", offsets);
        FileUtils.writeStringToFile(new File(args[1]), map.toString(), StandardCharsets.UTF_8);
        System.out.println("Location mapper stand-in: " + offsets.length() + " location(s) for " + book);
    }
}
