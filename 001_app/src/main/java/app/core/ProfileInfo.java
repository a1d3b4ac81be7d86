package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

/**
 * One wake-lock event as Play services' statistics record it: when and what happened, the lock's
 * names and type, the packages involved, the device state and battery level, and the timeout.
 * Travels in a Parcel through PulseInfoCreator.
 */
public final class ProfileInfo implements SafeParcelable {
    public static final Parcelable.Creator<ProfileInfo> CREATOR = new PulseInfoCreator();

    final int version;
    private final long createdAt;
    private final int priority;
    private final String label;
    private final int category;
    private final List<String> tags;
    private final String extra;
    private final long duration;
    private final int mode;
    private final String summary;
    private final String description;
    private final float score;
    private final long total;

    ProfileInfo(int version, long createdAt, int priority, String label, int category, List<String> tags,
            String extra, long duration, int mode, String summary, String description, float score, long total) {
        this.version = version;
        this.createdAt = createdAt;
        this.priority = priority;
        this.label = label;
        this.category = category;
        this.tags = tags;
        this.extra = extra;
        this.duration = duration;
        this.mode = mode;
        this.summary = summary;
        this.description = description;
        this.score = score;
        this.total = total;
    }

    public ProfileInfo(long createdAt, int priority, String label, int category, List<String> tags,
            String extra, long duration, int mode, String summary, String description, float score, long total) {
        this(1, createdAt, priority, label, category, tags, extra, duration, mode, summary, description, score, total);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

    public int getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getExtra() {
        return extra;
    }

    public long getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public float getScore() {
        return score;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PulseInfoCreator.writeToParcel(this, parcel, flags);
    }
}
