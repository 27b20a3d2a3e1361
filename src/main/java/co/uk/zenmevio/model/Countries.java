/*
 * Loads the raw countries resource once into a singleton map from abbreviation to country name,
 * keeping the file's order. init must run first, because getCountryName and getAll read the static
 * instance directly and fail if it was never loaded. getAll builds a display order that is
 * alphabetical by name, with chosen countries moved to the front.
 */
package co.uk.zenmevio.model;

import android.content.Context;

import co.uk.zenmevio.R;
import co.uk.zenmevio.io.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Wrapper for countries.json
 */
public class Countries {

    private static Countries instance;

    private Map<String, String> countries = new LinkedHashMap<String, String>();

    public static Countries init(Context ctx) throws IOException {
        if(instance != null) {
            return instance;
        }

        String s = Utils.readResourceContent(ctx, R.raw.countries);
        JsonElement jsonElement = new JsonParser().parse(s);
        JsonObject countriesObj = jsonElement.getAsJsonObject();
        instance = new Countries();
        for(Map.Entry<String, JsonElement> entry : countriesObj.entrySet()) {
            instance.countries.put(entry.getKey(), entry.getValue().getAsString());
        }

        return instance;
    }

    public static Countries getInstance() {
        return instance;
    }

    /**
     * A null abbreviation returns null without touching the map; an unknown abbreviation also
     * returns null.
     */
    public static String getCountryName(String abbrev) {
        return abbrev == null ? null : instance.countries.get(abbrev);
    }

    /**
     * Sorts a copy by name, then moves each top country to the head of the list, walking
     * topCountries backwards so the final order matches the array. With top {"GB","US"}, US is
     * moved first and then GB is placed before it, giving GB, US and then the rest alphabetically.
     * Abbreviations that are not found are skipped, and the stored map is left unchanged.
     */
    public static Map<String, String> getAll(String[] topCountries) {
        LinkedList<Map.Entry<String, String>> tempList =
                new LinkedList<Map.Entry<String, String>>(instance.countries.entrySet());
        Collections.sort(tempList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                return e1.getValue().compareTo(e2.getValue());
            }
        });
        for(int i = topCountries.length - 1; i >= 0; i--) {
            String country = topCountries[i];
            Iterator<Map.Entry<String, String>> iter = tempList.iterator();
            while(iter.hasNext()) {
                Map.Entry<String, String> next = iter.next();
                if(next.getKey().equals(country)) {
                    iter.remove();
                    tempList.addFirst(next);
                    break;
                }
            }
        }
        // A LinkedHashMap keeps the computed order for callers that iterate the result.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String> entry : tempList) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }
}
