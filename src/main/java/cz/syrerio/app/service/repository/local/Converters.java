/*
 * Room type converters that store ArrayList<String>, Advertisement and ArrayList<Section> fields
 * as Gson JSON text and read them back, each type through a matching to-string and from-string
 * pair.
 */
package cz.syrerio.app.service.repository.local;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.syrerio.app.service.model.appdata.Advertisement;
import cz.syrerio.app.service.model.appdata.Section;

import java.util.ArrayList;

/**
 * Room type converters: the lists and objects of the app data are kept as JSON.
 */
public class Converters {

    /**
     * Gson is thread-safe, so one shared instance serves concurrent Room calls.
     */
    private static final Gson sGson = new Gson();

    @TypeConverter
    public static String stringFromStrings(ArrayList<String> strings) {
        return sGson.toJson(strings);
    }

    @TypeConverter
    public static ArrayList<String> stringsFromString(String value) {
        // The TypeToken keeps the element type that erasure drops; with a plain ArrayList class,
        // the Section list's entries would come back as generic maps.
        return sGson.fromJson(value, new TypeToken<ArrayList<String>>() {}.getType());
    }

    @TypeConverter
    public static String stringFromAdvertisement(Advertisement advertisement) {
        return sGson.toJson(advertisement);
    }

    @TypeConverter
    public static Advertisement advertisementFromString(String value) {
        return sGson.fromJson(value, Advertisement.class);
    }

    @TypeConverter
    public static String stringFromSections(ArrayList<Section> sections) {
        return sGson.toJson(sections);
    }

    @TypeConverter
    public static ArrayList<Section> sectionsFromString(String value) {
        return sGson.fromJson(value, new TypeToken<ArrayList<Section>>() {}.getType());
    }
}
