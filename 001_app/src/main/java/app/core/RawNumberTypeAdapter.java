package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Same body as NumberTypeAdapter. This is the one that backs NUMBER_FACTORY.
 */
final class RawNumberTypeAdapter extends TypeAdapter<Number> {
    RawNumberTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }
}
