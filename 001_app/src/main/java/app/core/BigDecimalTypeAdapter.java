/*
 * Converts BigDecimal values to and from JSON for Gson. Writing hands the value straight to the
 * JsonWriter. Reading turns a JSON null into null and any other token into a BigDecimal parsed
 * from its text.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.math.BigDecimal;

final class BigDecimalTypeAdapter extends TypeAdapter<BigDecimal> {
    BigDecimalTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, BigDecimal bigDecimal) throws IOException {
        jsonWriter.value(bigDecimal);
    }

    @Override
    public BigDecimal read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            // nextString also accepts a number token, so 1.50 and "1.50" both parse to 1.50.
            // Unparsable text becomes a JsonSyntaxException.
            return new BigDecimal(jsonReader.nextString());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
