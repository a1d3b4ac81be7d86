package app.core;

/** Turns the device's table strings into the digests DeviceInfo holds, and checks they can be made. */
public interface Digest {
    String hash(String text);

    boolean verify(String text);
}
