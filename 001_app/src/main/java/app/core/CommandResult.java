package app.core;

/**
 * A command's answer, handed to the action that delivers it (SMS reply, portal response).
 */
public interface CommandResult {
    int getCode();

    String getMessage();
}
