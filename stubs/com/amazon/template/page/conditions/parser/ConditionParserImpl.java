// Stand-in for the maker's page-template library: reads page template conditions from a UTF-8
// JSON file, a list of objects such as
//   {"anchor": "id"} or {"range": "id"}, with "style": "css declarations" and
//   "elements": [{"id": "element id", "style": "css declarations"}, ...]
// The maker's file format is not known; this is its plainest working form.
package com.amazon.template.page.conditions.parser;

import com.amazon.error.ErrorCode;
import com.amazon.errors.TemplateParseException;
import com.amazon.template.page.conditions.model.AnchorCondition;
import com.amazon.template.page.conditions.model.ConditionParser;
import com.amazon.template.page.conditions.model.PageElement;
import com.amazon.template.page.conditions.model.PageTemplateCondition;
import com.amazon.template.page.conditions.model.RangeCondition;
import com.amazon.template.page.conditions.model.SupportCondition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ConditionParserImpl implements ConditionParser {

    @Override
    public List<PageTemplateCondition> parse(String path) throws TemplateParseException {
        List<PageTemplateCondition> conditions = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject object = entry.getAsJsonObject();
                List<PageElement> elements = new ArrayList<>();
                if (object.has("elements")) {
                    for (JsonElement element : object.getAsJsonArray("elements")) {
                        JsonObject item = element.getAsJsonObject();
                        elements.add(new PageElement(text(item, "id"), optional(item, "style")));
                    }
                }
                conditions.add(new PageTemplateCondition(support(object), optional(object, "style"), elements));
            }
        } catch (IOException | RuntimeException e) {
            throw new TemplateParseException(ErrorCode.YJ_ADAPTER_ERROR_IN_HANDLING_INPUT_FILE, path + ": " + e.getMessage(), e);
        }
        return conditions;
    }

    private static SupportCondition support(JsonObject object) {
        if (object.has("anchor")) {
            return new AnchorCondition(text(object, "anchor"));
        }
        if (object.has("range")) {
            return new RangeCondition(text(object, "range"));
        }
        throw new IllegalArgumentException("condition without anchor or range: " + object);
    }

    private static String text(JsonObject object, String name) {
        String value = optional(object, name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name + " in " + object);
        }
        return value;
    }

    private static String optional(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
