package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.math.BigDecimal;

final class BigDecimalTypeAdapter extends TypeAdapter<BigDecimal> {
    BigDecimalTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, BigDecimal bigDecimal) throws IOException {
        // The exact decimal goes to the writer, and no conversion happens here.
        jsonWriter.value(bigDecimal);
    }
}
