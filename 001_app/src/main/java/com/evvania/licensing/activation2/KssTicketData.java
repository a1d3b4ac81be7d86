package com.evvania.licensing.activation2;

import org.json.JSONObject;

import app.core.Ticket;

/** One ticket of the licence server's answer (as JSON); the time its callers pass is not kept. */
public class KssTicketData implements Ticket {
    private final JSONObject data;

    public KssTicketData(JSONObject data, long timestamp) {
        this.data = data;
    }

    @Override
    public String getHash() {
        return data.optString("hash", "");
    }

    /** The ticket as stored (TicketStore parses it back). */
    @Override
    public String getSerial() {
        return data.toString();
    }

    @Override
    public JSONObject toJson() {
        return data;
    }

    public JSONObject getData() {
        return data;
    }
}
