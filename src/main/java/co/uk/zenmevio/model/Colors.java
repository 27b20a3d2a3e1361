/*
 * Loads the raw colors resource once into a process-wide singleton that maps lowercase color names
 * to packed RGB ints. init must run before getInstance, which otherwise returns null. Later calls
 * to init return the cached instance without rereading the resource.
 */
package co.uk.zenmevio.model;

import android.content.Context;
import android.graphics.Color;

import co.uk.zenmevio.R;
import co.uk.zenmevio.io.Utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for colors.json
 */
public class Colors {
    private static Colors instance;

    private Map<String, Integer> colorValues = new HashMap<String, Integer>();

    public static Colors init(Context ctx) throws IOException {
        if(instance != null) {
            return instance;
        }

        String s = Utils.readResourceContent(ctx, R.raw.colors);
        JsonElement jsonElement = new JsonParser().parse(s);
        JsonObject colorsObj = jsonElement.getAsJsonObject();
        instance = new Colors();
        for(Map.Entry<String, JsonElement> entry : colorsObj.entrySet()) {
            JsonArray array = entry.getValue().getAsJsonArray();
            // Each value must be an array of at least three integers in red, green, blue order;
            // Color.rgb packs them as an opaque color.
            instance.colorValues.put(entry.getKey().toLowerCase(), Color.rgb(array.get(0).getAsInt(), array.get(1).getAsInt(), array.get(2).getAsInt()));
        }

        return instance;
    }

    public static Colors getInstance() {
        return instance;
    }

    /**
     * The lookup ignores case because keys were lowercased at load; an unknown name gives null,
     * and a null name throws.
     */
    public Integer getColor(String name) {
        return colorValues.get(name.toLowerCase());
    }
}
