/*
 * Stores a StringBuilder as its string contents. A null and a JSON null map to each other, and any
 * other token is read as text into a new builder.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class StringBuilderTypeAdapter extends TypeAdapter<StringBuilder> {
    StringBuilderTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, StringBuilder sb) throws IOException {
        jsonWriter.value(sb == null ? null : sb.toString());
    }

    @Override
    public StringBuilder read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // nextString also accepts a number token, so 42 reads as a builder holding "42".
        return new StringBuilder(jsonReader.nextString());
    }
}
