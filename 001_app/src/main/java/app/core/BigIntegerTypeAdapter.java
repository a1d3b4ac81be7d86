/*
 * Converts BigInteger values to and from JSON for Gson. Writing hands the value straight to the
 * JsonWriter. Reading turns a JSON null into null and any other token into a BigInteger parsed
 * from its text.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.math.BigInteger;

final class BigIntegerTypeAdapter extends TypeAdapter<BigInteger> {
    BigIntegerTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, BigInteger bigInteger) throws IOException {
        jsonWriter.value(bigInteger);
    }

    @Override
    public BigInteger read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        try {
            // nextString also accepts a number token, so 42 and "42" both parse. A fraction such
            // as 1.5 fails here and becomes a JsonSyntaxException.
            return new BigInteger(jsonReader.nextString());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
