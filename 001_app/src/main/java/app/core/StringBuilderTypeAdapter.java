package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class StringBuilderTypeAdapter extends TypeAdapter<StringBuilder> {
    StringBuilderTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, StringBuilder sb) throws IOException {
        // Writes the builder's current contents as a string, and null stays null.
        jsonWriter.value(sb == null ? null : sb.toString());
    }
}
