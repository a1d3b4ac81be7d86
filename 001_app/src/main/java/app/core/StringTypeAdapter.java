/*
 * Gson adapter for String that writes the value unchanged. It reads null as null, a boolean as its
 * text, and any other scalar token through nextString.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class StringTypeAdapter extends TypeAdapter<String> {
    StringTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, String str) throws IOException {
        jsonWriter.value(str);
    }

    @Override
    public String read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        if (peek == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // Booleans need their own branch because nextString rejects a BOOLEAN token. For example,
        // true becomes "true".
        if (peek == JsonToken.BOOLEAN) {
            return Boolean.toString(jsonReader.nextBoolean());
        }
        return jsonReader.nextString();
    }
}
