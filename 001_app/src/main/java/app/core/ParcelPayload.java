/*
 * Mutable holder of six values that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same order: name, timestamp, duration,
 * count, position, enabled. CREATOR is the ParcelCreator that Android uses to rebuild instances
 * from a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelPayload implements Parcelable {

    public static final Creator<ParcelPayload> CREATOR = new ParcelCreator();

    private int count;
    private boolean enabled;
    private String name;
    private int position;
    private long timestamp;
    private long duration;

    public int getCount()
    {
        return this.count;
    }

    public String getName()
    {
        return this.name;
    }

    public int getPosition()
    {
        return this.position;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public long getDuration()
    {
        return this.duration;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setTimestamp(long ts)
    {
        this.timestamp = ts;
    }

    public void setDuration(long mr)
    {
        this.duration = mr;
    }

    @Override
    public int describeContents()
    {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.duration);
        dest.writeInt(this.count);
        dest.writeInt(this.position);
        // enabled is written as a single byte, 1 or 0. On reading, any positive byte becomes true.
        dest.writeByte((byte)(this.enabled?1:0));
    }

    public ParcelPayload(Parcel source) {
        this.name = source.readString();
        this.timestamp = source.readLong();
        this.duration = source.readLong();
        this.count = source.readInt();
        this.position = source.readInt();
        this.enabled = source.readByte() > 0;
    }

    /**
     * Leaves name null and every number zero. Parcel.writeString and readString carry a null
     * string through as null.
     */
    public ParcelPayload() {}
}
