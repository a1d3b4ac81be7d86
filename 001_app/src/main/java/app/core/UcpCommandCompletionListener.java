package app.core;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;

/**
 * Reports the outcome of the portal's commands back to the portal client (UcpCommandClient).
 */
public interface UcpCommandCompletionListener {
    void onDone();

    void onCommand(String command);

    void onCommandError(String command, UcpCommandError error, String details);

    void onPosition(String command, PositionInfo positionInfo);
}
