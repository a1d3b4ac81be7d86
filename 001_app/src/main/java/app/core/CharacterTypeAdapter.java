package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class CharacterTypeAdapter extends TypeAdapter<Character> {
    CharacterTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Character ch) throws IOException {
        // A null character passes null to the writer, and any other character becomes a
        // one-character string.
        jsonWriter.value(ch == null ? null : String.valueOf(ch));
    }
}
