/*
 * A selectable row for an OpenedBoxObject: a square image on the left, the skin name beside it and
 * a tinted checkbox on the right, all built in the constructor. bindItem copies a box's skin name,
 * image URL and selected flag into the views and keeps the box as currentBox. toggleSelected flips
 * that box's flag and mirrors it onto this view's selected state and the checkbox. The box is held
 * by reference, so toggling changes the caller's object too. Until bindItem runs, currentBox is a
 * fresh OpenedBoxObject.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.OpenedBoxObject;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.UiUtils;

public final class ItemView extends FrameLayout {
    /**
     * All three sizes are pixels converted from dp with rounding up: padding 16dp, image 52dp,
     * text gap 24dp.
     */
    private final int padding;
    private final int textMargin;
    private CheckBox itemCheckView;
    private TextView itemTextView;
    private ImageProgressView itemImageView;
    private final int imgSize;
    /**
     * states and colors pair by index to build the checkbox tint, and colors holds resource ids,
     * not color values. The tint is built once in the constructor, so replacing these arrays later
     * does not retint the checkbox.
     */
    private int[][] states;
    private int[] colors;
    private OpenedBoxObject currentBox;

    public final int getPadding() {
        return this.padding;
    }

    public final int getImgSize() {
        return this.imgSize;
    }

    public final int getTextMargin() {
        return this.textMargin;
    }

    public final CheckBox getItemCheckView() {
        return this.itemCheckView;
    }

    public final void setItemCheckView(CheckBox checkView) {
        this.itemCheckView = checkView;
    }

    public final TextView getItemTextView() {
        return this.itemTextView;
    }

    public final void setItemTextView(TextView textView) {
        this.itemTextView = textView;
    }

    public final ImageProgressView getItemImageView() {
        return this.itemImageView;
    }

    public final void setItemImageView(ImageProgressView imageView) {
        this.itemImageView = imageView;
    }

    public final int[][] getStates() {
        return this.states;
    }

    public final void setStates(int[][] states) {
        this.states = states;
    }

    public final int[] getColors() {
        return this.colors;
    }

    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    public final OpenedBoxObject getCurrentBox() {
        return this.currentBox;
    }

    public final void setCurrentBox(OpenedBoxObject box) {
        this.currentBox = box;
    }

    /**
     * Needs currentBox to be non-null. The flag on the box is the source of truth; the view's
     * selected state and the checkbox are both set from it.
     */
    public final void toggleSelected() {
        boolean isSelected;
        if (!this.currentBox.getSelected()) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        this.currentBox.setSelected(isSelected);
        this.setSelected(isSelected);
        this.itemCheckView.setChecked(this.currentBox.getSelected());
    }

    /**
     * item must have a skin, since the name and image URL come from it. Setting the checkbox and
     * selected state from the box means a row reused for another item shows that item's state, not
     * the previous one's.
     */
    public final void bindItem(OpenedBoxObject item) {
        this.currentBox = item;
        this.itemTextView.setText(item.getSkin().getName());
        this.itemImageView.setImageURI(item.getSkin().getSkinUrl());
        this.itemCheckView.setChecked(this.currentBox.getSelected());
        this.setSelected(this.currentBox.getSelected());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a wrap-content height this is the tallest child plus 16dp padding top and bottom,
        // so 84dp when the 52dp image is the tallest child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ItemView(Context context) {
        super(context);
        this.padding = UiUtils.dpToPxCeil(16);
        this.imgSize = UiUtils.dpToPxCeil(52);
        this.textMargin = UiUtils.dpToPxCeil(24);
        // The empty state set matches any state, so it must
        // stay last. Entries pair by index with colors: checked is brown_stroke, otherwise
        // colorAccent.
        this.states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
        this.colors = new int[]{R.color.brown_stroke, R.color.colorAccent};
        // A placeholder box so toggleSelected has an object to flip before the first bindItem.
        this.currentBox = new OpenedBoxObject();
        this.setPadding(this.padding, this.padding, this.padding, this.padding);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.my_items);
        this.setBackground(background);

        this.itemImageView = new ImageProgressView(context);
        this.itemImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        // Placeholder picture shown until bindItem sets the skin's URL.
        this.itemImageView.setActualImageResource(R.drawable.img_item_empty);
        LayoutParams imageParams = new LayoutParams(this.imgSize, this.imgSize);
        imageParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.addView(this.itemImageView, imageParams);

        this.itemTextView = new TextView(context);
        // Placeholder text that bindItem replaces with the skin name.
        this.itemTextView.setText("Description of item");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin clears the image: 52dp image plus 24dp gap puts the text 76dp from the
        // left padding edge.
        textParams.leftMargin = this.imgSize + this.textMargin;
        textParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(this.itemTextView, textParams);

        this.itemCheckView = new CheckBox(context);
        // Not clickable, so taps do not toggle it; its checked state comes from toggleSelected and
        // bindItem.
        this.itemCheckView.setClickable(false);
        // The colors array holds color resource ids; the tint needs the resolved color values
        int[] tintColors = new int[this.colors.length];
        for (int index = 0; index < this.colors.length; index++) {
            tintColors[index] = ContextCompat.getColor(context, this.colors[index]);
        }
        ColorStateList tint = new ColorStateList(this.states, tintColors);
        CompoundButtonCompat.setButtonTintList(this.itemCheckView, tint);
        LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.addView(this.itemCheckView, checkParams);
    }
}
