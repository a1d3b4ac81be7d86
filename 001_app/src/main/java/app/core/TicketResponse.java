/*
 * Wraps a server reply parsed as a JSONObject and reads fields from it under keys rebuilt from the
 * byte table. getCode is the only reader that throws. The name, ticket, license and string list
 * readers catch any failure and return null, so a malformed field looks the same as an absent one.
 * Ticket and license are built as KssTicketData with the timestamp the caller supplies.
 */
package app.core;

import com.evvania.licensing.activation2.KssTicketData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketResponse {

    private static final byte[] STRING_DATA = {4, 66, -93, 114, -36, -19, 9, -15, 19, -21, 9, -8, -1, 41, -36, -11,
            -8, 13, -15, -3, -21, -16, -4, 7, -10, 47, -46, 9, -3, -23, 4, -10, 4, -17, 42, -31, 2, -5, -3, -15, -23, 4,
            -10, 4, -17, 48, -47, 9, -23, -32, 12, -15, 44, -31, -21, 17, 25, -43, -5, 3};
    private static int stringSeed = 139;

    private JSONObject json;

    public TicketResponse(String source) throws JSONException {
        // Text that is not a JSON object throws JSONException here; ServerRequest turns that into
        // error 5.
        this.json = new JSONObject(source);
    }


    public int getCode() throws JSONException {
        // A missing or non-numeric value throws JSONException to the caller instead of returning a
        // default.
        int code = this.json.getInt(decode(STRING_DATA[23], 29, STRING_DATA[59]));
        return code;
    }


    public String getName() {
        String name = null;

        try {
            int nameArg = -STRING_DATA[37];
            int nameOffset = nameArg - 5;
            // Any lookup failure leaves name null.
            name = this.json.getString(decode(nameArg, nameOffset, nameOffset));
        } catch (Exception ignored) {
        }
        return name;
    }


    public Ticket getTicket(long timestamp) {
        Ticket ticket = null;
        try {
            int ticketArg = -STRING_DATA[37];
            JSONObject value = this.json.getJSONObject(decode(ticketArg, ticketArg << 2, -STRING_DATA[12]));
            // A failure in the lookup or in the KssTicketData constructor leaves the result null.
            ticket = new KssTicketData(value, timestamp);
        } catch (Exception ignored) {
        }
        return ticket;
    }

    public Ticket getLicense(long timestamp) {
        Ticket license = null;

        try {
            JSONObject jsonObject = this.json.getJSONObject(decode(STRING_DATA[23], STRING_DATA[6],
                    -STRING_DATA[12]));
            // Same rule as getTicket: any failure returns null rather than throwing.
            license = new KssTicketData(jsonObject, timestamp);
        } catch (Exception ignored) {
        }

        return license;
    }

    public String[] getStringList() {
        String[] stringList = null;
        try {
            int listArg = STRING_DATA[12] + 1;
            JSONArray jsonArray = this.json.getJSONArray(
                    decode(listArg, listArg | 0x2d, STRING_DATA[8] + 1));
            String[] strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a String; a number or JSON null element fails the cast and
                // the whole list becomes null, never a partial array.
                strings[i] = (String) jsonArray.get(i);
            }
            stringList = strings;
        } catch (Exception e) {
            return null;
        }
        return stringList;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int length, int offset, int start) {
        // Output length is 17 - length and the first byte is 85 - start. Each next byte subtracts
        // the table entry and 2, reading from 48 - offset onward; results are interned.
        int size = 17 - length;
        byte[] data = STRING_DATA;
        int pos = -1;
        int current = 85 - start;
        int index = 48 - offset;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            current = index + -current - 2;
        }
        while (true) {
            pos++;
            index++;
            result[pos] = (byte) current;
            if (pos == last) {
                return new String(result, 0).intern();
            }
            current = current + -data[index] - 2;
        }
    }
}
