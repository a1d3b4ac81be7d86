package app.core;

import android.content.Context;

import java.io.File;

/**
 * Where the in-app message store keeps its files: the content references and the message states.
 */
final class IpmStorageFiles {
    private IpmStorageFiles() {
    }

    static File getContentReferencesFile(Context context) {
        return new File(context.getFilesDir(), "ipm_content_references");
    }

    static File getMessageStatesFile(Context context) {
        return new File(context.getFilesDir(), "ipm_message_states");
    }
}
