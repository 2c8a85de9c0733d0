/*
 * Builds a new Gson on each call that serializes only @Expose fields and also skips final,
 * transient and static ones.
 */
package eu.brirador.mobileapr.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonFactory {
    public static Gson getInstance() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create();
    }
}
