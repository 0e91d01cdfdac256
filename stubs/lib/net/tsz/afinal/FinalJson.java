// Stand-in for the afinal library's FinalJson: turns a JSON text into an object of the given
// class, handing the work on to Gson.
package net.tsz.afinal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class FinalJson {

    /**
     * Parses json into a new instance of clazz. Returns null when json is empty or not valid for
     * the class.
     */
    public static Object changeToObject(String json, Class<?> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
