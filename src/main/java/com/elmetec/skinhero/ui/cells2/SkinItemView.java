/*
 * A card-like row with an item image at the start, a text in the middle and a checkbox at the end.
 * setTextAndImage fills it from an OpenedBoxObject's skin. setChecked swaps the background between
 * green and white card drawables and sets the checkbox to match. The checkbox tint is built once
 * in the constructor from states and colors. The setters for those arrays and for the child views
 * only replace fields, so nothing already on screen changes.
 */
package com.elmetec.skinhero.ui.cells2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.OpenedBoxObject;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.UiUtils;

public final class SkinItemView extends FrameLayout {

    /**
     * These are color resource ids, paired by index with the rows of states.
     */
    private int[] colors;
    private ImageProgressView itemImage;
    private TextView itemText;
    private CheckBox itemCheck;

    private final int padding;
    private final int imgSize;

    private final int textMargin;

    /**
     * These are the rows of a ColorStateList. The empty second row matches any state, so it must
     * stay after the checked row to act as the fallback.
     */
    private int[][] states;

    public SkinItemView(Context context) {
        super(context);
        this.padding = UiUtils.dpToPxCeil(16);
        this.imgSize = UiUtils.dpToPxCeil(52);
        this.states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
        this.colors = new int[]{R.color.brown_stroke, R.color.colorAccent};
        this.textMargin = UiUtils.dpToPxCeil(24);

        setPadding(padding, padding, padding, padding);
        setBackground(ContextCompat.getDrawable(context, R.drawable.back_white_rect_solid));

        this.itemImage = new ImageProgressView(context);


        // CENTER_INSIDE keeps the whole picture visible inside the 52dp square without cropping.
        itemImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        // This placeholder stays until setTextAndImage supplies a real URI.
        itemImage.setActualImageResource(R.drawable.img_item_empty);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgSize, imgSize);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(itemImage, params);


        this.itemText = new TextView(context);
        itemText.setText("Description of item");
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin equals the image width plus 24dp, so the text starts at 52dp + 24dp =
        // 76dp from the padded edge and never overlaps the image.
        textParams.leftMargin = imgSize + textMargin;
        textParams.gravity = Gravity.CENTER_VERTICAL;
        addView(itemText, textParams);

        this.itemCheck = new CheckBox(context);
        // The checkbox ignores taps, so its state changes only through setChecked.
        itemCheck.setClickable(false);
        // colors holds resource ids; resolve them to color values for the tint
        int[] tintColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            tintColors[i] = ContextCompat.getColor(context, colors[i]);
        }
        // A checked box is tinted with brown_stroke, and every other state with colorAccent.
        CompoundButtonCompat.setButtonTintList(itemCheck, new ColorStateList(states, tintColors));
        LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(itemCheck, checkParams);
    }

    public final void setChecked(boolean checked) {
        // The background and the checkbox are updated together, so the card color always matches
        // the checked state.
        if (checked) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_green_rect_solid));
        } else {

            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_white_rect_solid));
        }
        itemCheck.setChecked(checked);
    }

    public final int[] getColors() {
        return this.colors;
    }

    public final int getImgSize() {
        return this.imgSize;
    }

    public final CheckBox getItemCheckView() {
        return this.itemCheck;
    }

    public final ImageProgressView getItemImageView() {
        return this.itemImage;
    }

    public final TextView getItemTextView() {
        return this.itemText;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int[][] getStates() {
        return this.states;
    }

    public final int getTextMargin() {
        return this.textMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is passed straight through, so the height comes from the padding and the
        // children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changing this after construction has no effect on the tint, which was already applied in the
     * constructor.
     */
    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    public final void setItemCheckView(CheckBox itemCheck) {
        this.itemCheck = itemCheck;
    }

    public final void setItemImageView(ImageProgressView itemImage) {
        this.itemImage = itemImage;
    }

    public final void setItemTextView(TextView itemText) {
        this.itemText = itemText;
    }

    public final void setStates(int[][] states) {
        this.states = states;
    }

    public final void setTextAndImage(OpenedBoxObject boxObject) {
        // Both the name and the image URI come from the same skin object.
        itemText.setText(boxObject.getSkin().getName());
        itemImage.setImageURI(boxObject.getSkin().getSkinUrl());

    }
}
