package app.core;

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
