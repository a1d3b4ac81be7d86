/*
 * Writes a Gson JsonElement tree to a JsonWriter by delegating to the shared JSON_ELEMENT_ADAPTER
 * in TypeAdapters.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class JsonHelper {
    public static void writeValue(JsonElement jsonElement, JsonWriter jsonWriter) throws IOException {
        TypeAdapters.JSON_ELEMENT_ADAPTER.write(jsonWriter, jsonElement);
    }
}
