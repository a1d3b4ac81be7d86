package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * A list row holding a value of type T, shown with the layout it names. The rows name the three
 * steps under different names: the key (getId, getTitle, getSummary, getDefaultTitle, buildKey),
 * the text (getLabel, getSubtitle, getDefaultSubtitle, buildText) and the binding (bindView,
 * bindRow, bindItem); each name falls through to the next, so a row overrides any one of them.
 * The tag names the kind of row: a view made for one kind is only rebound for the same kind.
 */
public abstract class CheckableItem<T> implements KeyedItem, Checkable {
    private final String tag;
    private final int layoutResId;
    private final boolean checkable;
    private T value;
    private CharSequence text;
    private boolean checked;

    protected CheckableItem(String tag, T value, int layoutResId) {
        this(tag, value, layoutResId, true);
    }

    protected CheckableItem(String tag, T value, int layoutResId, boolean checkable) {
        this.tag = tag;
        this.value = value;
        this.layoutResId = layoutResId;
        this.checkable = checkable;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    /** Drops what was worked out from the value; the next bind works it out again. */
    public void invalidate() {
        text = null;
    }

    @Override
    public String getKey() {
        return getId(value);
    }

    protected String getId(T value) {
        return getTitle(value);
    }

    protected String getTitle(T value) {
        return getSummary(value);
    }

    protected String getSummary(T value) {
        return getDefaultTitle(value);
    }

    protected String getDefaultTitle(T value) {
        return buildKey(value);
    }

    protected String buildKey(T value) {
        return null;
    }

    protected CharSequence getLabel(T value, Context context) {
        return getSubtitle(value, context);
    }

    protected CharSequence getSubtitle(T value, Context context) {
        return getDefaultSubtitle(value, context);
    }

    protected CharSequence getDefaultSubtitle(T value, Context context) {
        return buildText(value, context);
    }

    protected CharSequence buildText(T value, Context context) {
        return null;
    }

    protected void bindView(T value, Context context, TaggedViewHolder holder) {
        bindRow(value, context, holder);
    }

    protected void bindRow(T value, Context context, TaggedViewHolder holder) {
        bindItem(value, context, holder);
    }

    protected void bindItem(T value, Context context, TaggedViewHolder holder) {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TaggedViewHolder holder = new TaggedViewHolder(tag, view);
        view.setTag(holder);
        bind(context, holder);
        return view;
    }

    @Override
    public View bindView(Context context, View view) {
        Object holder = view == null ? null : view.getTag();
        if (!(holder instanceof TaggedViewHolder) || !tag.equals(((TaggedViewHolder) holder).getTag()))
            return createView(context, null);
        bind(context, (TaggedViewHolder) holder);
        return view;
    }

    private void bind(Context context, TaggedViewHolder holder) {
        text = getLabel(value, context);
        bindView(value, context, holder);
        View root = holder.getRoot();
        if (checkable && root instanceof Checkable)
            ((Checkable) root).setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
