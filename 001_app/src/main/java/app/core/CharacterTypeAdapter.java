/*
 * Maps a Character to a one-character JSON string and back. A null value and a JSON null map to
 * each other in both directions.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class CharacterTypeAdapter extends TypeAdapter<Character> {
    CharacterTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Character ch) throws IOException {
        jsonWriter.value(ch == null ? null : String.valueOf(ch));
    }

    @Override
    public Character read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        String str = jsonReader.nextString();
        // Only text of exactly one char is accepted. For example, "ab" or "" is rejected, and the
        // offending text becomes the exception message.
        if (str.length() != 1) {
            throw new JsonSyntaxException(str);
        }
        return str.charAt(0);
    }
}
