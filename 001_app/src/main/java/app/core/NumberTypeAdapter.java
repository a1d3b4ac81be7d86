/*
 * Gson adapter for Number that writes the value unchanged. It reads a JSON number lazily, so
 * whoever reads the result later chooses between int, long and double.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class NumberTypeAdapter extends TypeAdapter<Number> {
    NumberTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        if (peek == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        if (peek == JsonToken.NUMBER) {
            // LazilyParsedNumber keeps the digits as text, so 12345678901234567890 stays intact
            // until converted. A string or any other token throws, with the token name as the
            // message.
            return new LazilyParsedNumber(jsonReader.nextString());
        }
        throw new JsonSyntaxException(String.valueOf(peek));
    }
}
