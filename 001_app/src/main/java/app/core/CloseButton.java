/*
 * Builds the whole badge in the constructor from the template: a coloured rounded background, an
 * optional text, and an icon that is either a still image or a frame animation. An animation
 * starts once the view is attached to a window. Callers set the click listener on the box returned
 * by getButton, not on this outer layout.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.formats.zza;

import java.util.List;

/**
 * The ad's attribution badge (Play services' formats.zzb): a rounded box in the top right corner
 * with the attribution text and its icon, animated when the template has several frames.
 */
public class CloseButton extends RelativeLayout {
    /**
     * RoundRectShape takes an x and a y radius for each of the four corners, so all corners are
     * rounded by 5 px. The null inset and inner radii give a filled shape.
     */
    private static final float[] CORNER_RADII = {5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};
    private final RelativeLayout button;
    /**
     * This stays null unless the template has two or more images.
     */
    private AnimationDrawable animation;

    public CloseButton(Context context, zza template) {
        super(context);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(CORNER_RADII, null, null));
        background.getPaint().setColor(template.getBackgroundColor());
        button = new RelativeLayout(context);
        button.setLayoutParams(boxParams);
        button.setBackgroundDrawable(background);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text view is added only when the template text is non-empty. Without it the icon
        // gets no RIGHT_OF rule and sits at the box's top left.
        if (!TextUtils.isEmpty(template.getText())) {
            TextView text = new TextView(context);
            text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            text.setId(1195835393);
            text.setTypeface(Typeface.DEFAULT);
            text.setText(template.getText());
            text.setTextColor(template.getTextColor());
            text.setTextSize(template.getTextSize());
            // 4 dp is converted to pixels and used as left and right padding only.
            int padding = DeviceState.getInstance().dpToPx(context, 4);
            text.setPadding(padding, 0, padding, 0);
            button.addView(text);
            // This rule refers to the id set on the text view above, so that id must exist before
            // the rule is added.
            iconParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
        }
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(iconParams);
        icon.setId(1195835394);
        List<Drawable> images = template.zzdG();
        // Two or more images become frames, each shown for template.zzdH() ms. One image is shown
        // still. With none, the icon is still added but stays empty.
        if (images.size() > 1) {
            animation = new AnimationDrawable();
            for (Drawable image : images) {
                animation.addFrame(image, template.zzdH());
            }
            icon.setBackgroundDrawable(animation);
        } else if (images.size() == 1) {
            icon.setImageDrawable(images.get(0));
        }
        button.addView(icon);
        addView(button);
    }

    @Override
    public void onAttachedToWindow() {
        // This runs on every attach. It does nothing when there was no animation.
        if (animation != null) {
            animation.start();
        }
        super.onAttachedToWindow();
    }

    /** The badge box, which takes the click listener. */
    public ViewGroup getButton() {
        return button;
    }
}
