/*
 * Stores a StringBuffer as its string contents. A null and a JSON null map to each other, and any
 * other token is read as text into a new buffer.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class StringBufferTypeAdapter extends TypeAdapter<StringBuffer> {
    StringBufferTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, StringBuffer stringBuffer) throws IOException {
        jsonWriter.value(stringBuffer == null ? null : stringBuffer.toString());
    }

    @Override
    public StringBuffer read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // nextString also accepts a number token, so 42 reads as a buffer holding "42".
        return new StringBuffer(jsonReader.nextString());
    }
}
