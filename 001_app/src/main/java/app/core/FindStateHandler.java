package app.core;

import com.dorrarex.kts.antitheft.find.FindState;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;

/**
 * Keeps the locate command's FindState in a file of the application, so a restart continues the
 * count of failed searches.
 */
class FindStateHandler implements FindStateStore {
    private static final String FILE_NAME = "findstate.dat";

    private File getFile() {
        return new File(KMSApplication.appContext.getDir("", 0), FILE_NAME);
    }

    @Override
    public FindState getState() {
        FindState state = SerializedFile.readObject(getFile());
        return state != null ? state : new FindState();
    }

    @Override
    public void setState(FindState state) {
        SerializedFile.writeObject(getFile(), state);
    }
}
