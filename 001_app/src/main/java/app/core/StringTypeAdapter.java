package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class StringTypeAdapter extends TypeAdapter<String> {
    StringTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, String str) throws IOException {
        // The string goes to the writer unchanged, and null is passed through as well.
        jsonWriter.value(str);
    }
}
