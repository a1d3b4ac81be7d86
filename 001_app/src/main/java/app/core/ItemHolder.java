package app.core;

import java.util.List;

/** A named group of node entries (ItemGroup is the parcelable one). */
public interface ItemHolder {
    String getName();

    List<LabeledEntry> getItems();
}
