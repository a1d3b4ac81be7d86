package app.core;

/** A node entry as the node and capability callbacks hand it out (LabeledEntry is the parcelable one). */
public interface ItemSet2 {
    String getName();
}
