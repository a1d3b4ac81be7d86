package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Hands the Number to the writer unchanged.
 */
final class NumberTypeAdapter extends TypeAdapter<Number> {
    NumberTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }
}
