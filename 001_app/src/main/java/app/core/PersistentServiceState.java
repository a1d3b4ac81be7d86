/*
 * Keeps an optional string value and a one-way flag, and writes both through the given storage
 * after each change. The constructor reads the saved state at once. load and save define the
 * stream format: a UTF string, empty when there is no value, followed by the flag as a boolean.
 */
package app.core;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PersistentServiceState implements ServiceState {
    private final ServiceStateStorage storage;

    private String savedValue;
    private boolean flag;

    PersistentServiceState(ServiceStateStorage storage){
        this.storage = Preconditions2.requireNonNull(storage);
        try{
            // A failed read is only printed, which leaves no value and a false flag.
            this.storage.read(this);
        }catch (IOException ie){
            ie.printStackTrace();
        }
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        DataInputStream is = new DataInputStream(inputStream);

        String savedValueFromIs = is.readUTF();
        // An absent value is saved as an empty string, so a stored value of empty text comes back
        // as no value.
        savedValue = savedValueFromIs.length() == 0 ? null : savedValueFromIs;
        flag = is.readBoolean();
    }

    @Override
    public void save(OutputStream outputStream) throws IOException {
        String savedValueToOs = savedValue == null ? "" : savedValue;

        DataOutputStream os = new DataOutputStream(outputStream);
        os.writeUTF(savedValueToOs);
        os.writeBoolean(flag);
    }

    void clearValue() {
        try {
            if(hasValue()){
                savedValue = null;
                storage.write(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void setValue(final String value){
        try {
            // The comparison ignores case, so a value that differs only in letter case is neither
            // kept nor written.
            if(!hasValue() || !matchesValue(value)){
                savedValue = value;
                storage.write(this);
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    boolean getFlag(){
        return flag;
    }
    boolean hasValue(){
        return savedValue != null;
    }

    boolean matchesValue(String expected) {
        try {
            return savedValue.equalsIgnoreCase(expected);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    void markFlag(){
        try {
            flag = true;
            // Writes again even when the flag was already true.
            storage.write(this);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

}
