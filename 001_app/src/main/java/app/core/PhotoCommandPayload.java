package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The portal answer of the photo command: one picture (Base64) and its number in the series.
 */
public class PhotoCommandPayload extends CommandResponse {
    private final String photo;
    private final int index;

    public PhotoCommandPayload(int commandId, String uniqueId, String photo, int index) {
        super(commandId, uniqueId);
        this.photo = photo;
        this.index = index;
    }

    @Override
    protected String getActionName() {
        return AntiThiefCommandType.GetPhotoFromDevice.toString();
    }

    @Override
    protected Object getExtraValue() {
        JSONObject picture = new JSONObject();
        try {
            picture.put("index", index);
            picture.put("photo", photo);
        } catch (JSONException e) {
            return JSONObject.NULL;
        }
        return picture;
    }
}
