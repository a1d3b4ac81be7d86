package app.core;

import com.dorrarex.components.ucp.PositionInfo;

/**
 * Result that carries a position along with the string passed to ErrorResult.
 */
public class PositionMessage extends ErrorResult {
    private final PositionInfo position;

    public PositionMessage(String str, PositionInfo positionInfo) {
        super(str);
        this.position = positionInfo;
    }

    public PositionInfo getPosition() {
        return this.position;
    }
}
