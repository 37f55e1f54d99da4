package com.obvizo.v2.core.forms.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries of the world (ISO 3166 codes) with their names in the device's language, for the
 * address fields of the forms.
 */
public class LocalizedCountries {

    private static LocalizedCountries mInstance;

    /** Upper-case code -> localized name */
    private final Map<String, String> mNamesByCode = new LinkedHashMap<>();
    private final ArrayList<String> mCountryNamesSorted = new ArrayList<>();

    private LocalizedCountries() {
        Locale locale = Locale.getDefault();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(locale);
            mNamesByCode.put(code, name);
            mCountryNamesSorted.add(name);
        }
        Collections.sort(mCountryNamesSorted, Collator.getInstance(locale));
    }

    public static synchronized LocalizedCountries getInstance() {
        if (mInstance == null) {
            mInstance = new LocalizedCountries();
        }
        return mInstance;
    }

    /**
     * The names, sorted in the order of the device's language.
     */
    public List<String> getCountryNamesSorted() {
        return mCountryNamesSorted;
    }

    /**
     * The name of the country of the code (any case); the code itself when unknown.
     */
    public String getCountryNameByCode(String code) {
        if (code == null) {
            return "";
        }
        String name = mNamesByCode.get(code.toUpperCase(Locale.ROOT));
        return name != null ? name : code;
    }

    /**
     * The upper-case code of the country of that name; "" when unknown.
     */
    public String getCodeByCountryName(String name) {
        for (Map.Entry<String, String> entry : mNamesByCode.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return "";
    }
}
