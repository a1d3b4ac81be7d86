/*
 * Carries a found Location as the answer to the locate command. getActionName names the command
 * type, and getPositionInfo and getExtraValue each copy the same four values (latitude, longitude,
 * accuracy, fix time) out of the stored Location, one as a PositionInfo and one as a JSON object.
 */
package app.core;

import android.location.Location;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The portal answer of the locate command: the position found.
 */
public class DeviceLocationCommand extends CommandResponse {
    /**
     * Must not be null, since both getters read it without a check.
     */
    private final Location location;

    public DeviceLocationCommand(int commandId, String uniqueId, Location location) {
        super(commandId, uniqueId);
        this.location = location;
    }

    public PositionInfo getPositionInfo() {
        return new PositionInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
    }

    @Override
    protected String getActionName() {
        return AntiThiefCommandType.GetDeviceLocation.toString();
    }

    @Override
    protected Object getExtraValue() {
        JSONObject position = new JSONObject();
        try {
            position.put("latitude", location.getLatitude());
            position.put("longitude", location.getLongitude());
            position.put("accuracy", location.getAccuracy());
            position.put("time", location.getTime());
        } catch (JSONException e) {
            // A failed put turns the whole extra into JSON null rather than a partly filled
            // object.
            return JSONObject.NULL;
        }
        return position;
    }
}
