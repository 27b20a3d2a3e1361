/*
 * Loads the raw currency resource once into a singleton indexed two ways, by currency code and by
 * country, so a symbol can be found from either. Each array element must have "code", "country"
 * and "sign" members. init must be called first; until then getInstance returns null.
 */
package co.uk.zenmevio.model;

import android.content.Context;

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
 * Wrapper for currency.json
 */
public class Currencies {
    private Map<String, Currency> currenciesByCode = new HashMap<String, Currency>();
    private Map<String, Currency> currenciesByCountry = new HashMap<String, Currency>();

    private static Currencies instance;

    public static Currencies getInstance() {
        return instance;
    }

    public static Currencies init(Context ctx) throws IOException {
        if(instance != null) {
            return instance;
        }

        String input = Utils.readResourceContent(ctx, R.raw.currency);
        JsonElement jsonElement = new JsonParser().parse(input);
        JsonArray array = jsonElement.getAsJsonArray();
        instance = new Currencies();
        for(JsonElement element : array) {
            JsonObject curObj = element.getAsJsonObject();
            Currency currency = new Currency(curObj.get("code").getAsString(), curObj.get("country").getAsString(), curObj.get("sign").getAsString());
            instance.currenciesByCode.put(currency.code, currency);
            // If two entries share a code or a country, the later entry replaces the earlier one
            // in that map.
            instance.currenciesByCountry.put(currency.country, currency);
        }

        return instance;
    }

    /**
     * The argument is uppercased, so stored codes only match if they are uppercase; an unknown
     * code makes the null lookup result throw NullPointerException.
     */
    public String getSymbolByCode(String code) {
        return currenciesByCode.get(code.toUpperCase()).symbol;
    }

    /**
     * Unlike the code lookup, the country is matched exactly with no case change; an unknown
     * country throws NullPointerException.
     */
    public String getSymbolByCountry(String country) {
        return currenciesByCountry.get(country).symbol;
    }

    /**
     * One parsed entry; symbol holds the resource's "sign" member.
     */
    private static class Currency {

        String code;
        String country;
        String symbol;

        private Currency(String code, String country, String symbol) {
            this.code = code;
            this.country = country;
            this.symbol = symbol;
        }
    }
}
