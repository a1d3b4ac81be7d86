package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.math.BigInteger;

final class BigIntegerTypeAdapter extends TypeAdapter<BigInteger> {
    BigIntegerTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, BigInteger bigInteger) throws IOException {
        // The exact integer goes to the writer, and no conversion happens here.
        jsonWriter.value(bigInteger);
    }
}
