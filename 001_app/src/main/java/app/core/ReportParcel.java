/*
 * Mutable holder of seven strings and two flags that Android can pass between components as a
 * Parcelable. The wire order is title, author, url, summary, active, category, tag, visible, note,
 * which differs from the field declaration order. writeToParcel and the Parcel constructor must
 * keep that order in step, or every later value is read into the wrong field. CREATOR is the
 * ParcelCreator2 that Android uses to rebuild instances.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportParcel implements Parcelable {
    private String author;
    private String category;
    private String note;
    private String summary;
    private String tag;
    private String title;
    private String url;
    private boolean active;
    private boolean visible;

    public static final Creator<ReportParcel> CREATOR = new ParcelCreator2();

    public String getAuthor()
    {
        return this.author;
    }

    public String getCategory()
    {
        return this.category;
    }

    public String getNote()
    {
        return this.note;
    }

    public String getSummary()
    {
        return this.summary;
    }

    public String getTag()
    {
        return this.tag;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getUrl()
    {
        return this.url;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.url);
        dest.writeString(this.summary);
        // active and visible are each written as one byte between strings, 1 for true and 0 for
        // false.
        dest.writeByte((byte)(this.active?1:0));
        dest.writeString(this.category);
        dest.writeString(this.tag);
        dest.writeByte((byte)(this.visible ?1:0));
        dest.writeString(this.note);
    }

    /**
     * Package-private, so only code in app.core, such as the creator, can rebuild an instance from
     * a Parcel. Each readByte result counts as true when positive.
     */
    ReportParcel(Parcel source) {
        this.title = source.readString();
        this.author = source.readString();
        this.url = source.readString();
        this.summary = source.readString();
        this.active = source.readByte() > 0;
        this.category = source.readString();
        this.tag = source.readString();
        this.visible = source.readByte() > 0;
        this.note = source.readString();
    }

    /**
     * Leaves every string null and both flags false. Null strings pass through the Parcel and come
     * back as null.
     */
    public ReportParcel() {}
}
