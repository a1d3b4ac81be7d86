package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

final public class Messages {
    static abstract class MessageBase {
        protected Header header;

        public MessageBase(int seq, int type, int code, boolean compressed) {
            header = new Header(seq, type, code, compressed);
        }
    }


    /**
     * On the wire this is six 32-bit little-endian ints (24 bytes) in the order version, type,
     * code, compressed, sequence, dataLength. That differs from the constructor's argument order.
     */
    public static final class Header {
        public int version;
        public int type;
        public int code;
        public int sequence;
        public boolean compressed;
        public int dataLength;

        /**
         * Used when parsing; fields start at zero.
         */
        public Header() {}
        public Header(int seq, int type, int code, boolean compressed) {
            // Built headers are always version 1, the only version HeaderParser reads.
            this.version = 1;
            this.sequence = seq;
            this.type = type;
            this.code = code;
            this.compressed = compressed;
        }

        public byte[] toBytes() {
            byte[] data = new byte[HeaderParser.SIZE];
            ByteBuffer res = ByteBuffer.wrap(data);
            res.order(ByteOrder.LITTLE_ENDIAN);
            res.putInt(version);
            res.putInt(type);
            res.putInt(code);
            res.putInt(compressed ? 1 : 0);
            res.putInt(sequence);
            res.putInt(dataLength);
            return res.array();
        }

        public ArrayList<Object> toList() {
            // Same field order as toBytes, with compressed written as 1 or 0.
            ArrayList<Object> res = new ArrayList<Object>(HeaderParser.FIELDS);
            res.add(version);
            res.add(type);
            res.add(code);
            res.add(compressed ? 1 : 0);
            res.add(sequence);
            res.add(dataLength);
            return res;
        }

        public void setDataLength(int length) {
            this.dataLength = length;
        }
    }

    public static final class IntRequest extends MessageBase {
        private int value;
        public IntRequest(int seq, int value, int code, boolean compressed) {
            // Message type 2 carries one 4-byte int.
            super(seq, 2, code, compressed);
            this.value = value;
        }

        public Object[] toPayload() {
            // The payload has the 6 header values plus the value, 7 elements in all.
            header.setDataLength(4);
            ArrayList<Object> payload = header.toList();
            payload.add(value);
            return payload.toArray();
        }
    }
}
