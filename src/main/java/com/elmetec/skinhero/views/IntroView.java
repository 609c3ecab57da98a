/*
 * Builds an intro card from three stacked parts: a title image, a row of two equal-weight columns
 * and a "got it" button. Each column shows an illustrated box, a two-line caption, an arrow, a
 * small icon and a boxed three-line text. Everything is created in the constructor, and each
 * container is attached to its parent only after all its children are in it. The greyed, mutated
 * background and the child views are exposed through getters, and the class attaches no listeners.
 * onLayout moves the button after the normal vertical pass so it sits a fixed distance above the
 * bottom edge.
 */
package com.elmetec.skinhero.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.skinhero.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoFactoriesCustomViews;
import org.jetbrains.anko.AnkoFactoriesSdk15View;
import org.jetbrains.anko.AnkoFactoriesSdk15ViewGroup;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;

public final class IntroView extends _LinearLayout {
    private final ImageView titleView;
    private final LinearLayout introBoxesLayout;
    private final Button buttonConfirm;
    /**
     * Held so that the tint set in the constructor, and any later change made through
     * getBackgroundDrawable, act on the same instance the view draws.
     */
    private final Drawable backgroundDrawable;

    public IntroView(Context context) {
        super(context);

        // mutate gives this drawable its own state, so the multiply filter applied at the end of
        // the constructor does not also tint other drawables loaded from back_cell.
        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.back_cell).mutate();
        if (backgroundDrawable == null) {Intrinsics.throwNpe();}

        ImageView titleImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        // Only the title's height is fixed, at 70dp; its width wraps the image, and it has 16dp
        // margins on every side.
        int titleHeight = DimensionsKt.dip(titleImage.getContext(), 70);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
        titleParams.setMargins(DimensionsKt.dip(titleImage.getContext(), 16), DimensionsKt.dip(titleImage.getContext(), 16),
                DimensionsKt.dip(titleImage.getContext(), 16), DimensionsKt.dip(titleImage.getContext(), 16));
        titleImage.setLayoutParams(titleParams);
        // Root gravity centres every child horizontally, so the wrap-width title sits in the
        // middle, while the row and the button fill the width and are unaffected.
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleImage.setImageResource(R.drawable.img_intro_title);
        AnkoInternals.INSTANCE.addView(this, titleImage);
        this.titleView = titleImage;

        // The row spans the full width and is horizontal, so the two columns added to it sit side
        // by side, first column first.
        _LinearLayout boxesLayout = (_LinearLayout) AnkoFactoriesSdk15ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        boxesLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        boxesLayout.setOrientation(HORIZONTAL);

        // First box: open a box yourself
        _LinearLayout firstBox = (_LinearLayout) AnkoFactoriesCustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(boxesLayout), 0));
        LinearLayout.LayoutParams firstBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT width and weight 1, only the leftover space is split. In a 1000px row
        // whose columns wrap to 300px and 400px, each gets 150px more, giving 450px and 550px, so
        // the columns are equal only when their contents are.
        firstBoxParams.weight = 1.0F;
        firstBox.setLayoutParams(firstBoxParams);
        // Column gravity centres each wrap-width child within the column's share of the row.
        firstBox.setGravity(Gravity.CENTER_HORIZONTAL);

        // The icon sits in a FrameLayout so the finger can overlap the box picture, and the frame
        // is wrapped in a LinearLayout that holds nothing else.
        _LinearLayout firstIconWrapper = (_LinearLayout) AnkoFactoriesSdk15ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstBox), 0));
        firstIconWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        _FrameLayout firstIconFrame = (_FrameLayout) AnkoFactoriesSdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstIconWrapper), 0));
        firstIconFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The box picture is a fixed 75dp square at the frame's top-start corner, which is the
        // FrameLayout default when no gravity is set.
        ImageView firstBoxImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstIconFrame), 0));
        firstBoxImage.setLayoutParams(new FrameLayout.LayoutParams(DimensionsKt.dip(firstBoxImage.getContext(), 75),
                DimensionsKt.dip(firstBoxImage.getContext(), 75)));
        firstBoxImage.setImageResource(R.drawable.img_intro_box_1);
        AnkoInternals.INSTANCE.addView(firstIconFrame, firstBoxImage);

        ImageView fingerImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstIconFrame), 0));
        FrameLayout.LayoutParams fingerParams = new FrameLayout.LayoutParams(DimensionsKt.dip(fingerImage.getContext(), 40),
                DimensionsKt.dip(fingerImage.getContext(), 40));
        fingerParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A 45dp top margin plus a 40dp height puts the finger between 45dp and 85dp, so it covers
        // the lower 30dp of the 75dp box and hangs 10dp below it; the frame grows to 85dp tall to
        // fit.
        fingerParams.topMargin = DimensionsKt.dip(fingerImage.getContext(), 45);
        fingerImage.setLayoutParams(fingerParams);
        fingerImage.setImageResource(R.drawable.ic_finger);
        AnkoInternals.INSTANCE.addView(firstIconFrame, fingerImage);

        // The frame goes into its wrapper, and the wrapper into the column, before any text is
        // added, which makes the icon the column's topmost child.
        AnkoInternals.INSTANCE.addView(firstIconWrapper, firstIconFrame);
        AnkoInternals.INSTANCE.addView(firstBox, firstIconWrapper);

        TextView openYourselfText = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstBox), 0));
        LinearLayout.LayoutParams openYourselfParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        openYourselfParams.gravity = Gravity.CENTER;
        // Each item below the icon gets a 4dp top margin, and these margins are the only vertical
        // spacing between the column's children.
        openYourselfParams.topMargin = DimensionsKt.dip(openYourselfText.getContext(), 4);
        openYourselfText.setLayoutParams(openYourselfParams);
        openYourselfText.setGravity(Gravity.CENTER);
        Sdk15PropertiesKt.setTextColor(openYourselfText, 0xFFFFFFFF);
        openYourselfText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        openYourselfText.setTypeface(null, Typeface.BOLD);
        openYourselfText.setMaxLines(2);
        // setLines fixes the caption at exactly two lines of height even when the text needs only
        // one, so with equal 85dp icons the captions in both columns are equally tall and the
        // arrows below them start at the same height.
        Sdk15PropertiesKt.setLines(openYourselfText, 2);
        openYourselfText.setText(R.string.open_yourself);
        AnkoInternals.INSTANCE.addView(firstBox, openYourselfText);

        ImageView firstArrow = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstBox), 0));
        // Only the arrow's height is fixed, at 25dp; its width follows the image.
        int firstArrowHeight = DimensionsKt.dip(firstArrow.getContext(), 25);
        LinearLayout.LayoutParams firstArrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, firstArrowHeight);
        firstArrowParams.gravity = Gravity.CENTER;
        firstArrowParams.topMargin = DimensionsKt.dip(firstArrow.getContext(), 4);
        firstArrow.setLayoutParams(firstArrowParams);
        firstArrow.setImageResource(R.drawable.img_intro_arrow);
        AnkoInternals.INSTANCE.addView(firstBox, firstArrow);

        ImageView smileImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstBox), 0));
        LinearLayout.LayoutParams smileParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        smileParams.gravity = Gravity.CENTER;
        smileParams.topMargin = DimensionsKt.dip(smileImage.getContext(), 4);
        smileImage.setLayoutParams(smileParams);
        // The smile icon has no fixed size, so it shows at the drawable's own size.
        smileImage.setImageResource(R.drawable.ic_smile);
        AnkoInternals.INSTANCE.addView(firstBox, smileImage);

        TextView chosenItemText = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(firstBox), 0));
        LinearLayout.LayoutParams chosenItemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chosenItemParams.gravity = Gravity.CENTER;
        chosenItemParams.topMargin = DimensionsKt.dip(chosenItemText.getContext(), 4);
        chosenItemText.setLayoutParams(chosenItemParams);
        // A 6dp padding on each side keeps the text off the edges of the rectangle background.
        chosenItemText.setPadding(DimensionsKt.dip(chosenItemText.getContext(), 6),
                DimensionsKt.dip(chosenItemText.getContext(), 6),
                DimensionsKt.dip(chosenItemText.getContext(), 6),
                DimensionsKt.dip(chosenItemText.getContext(), 6));
        chosenItemText.setGravity(Gravity.CENTER);
        Sdk15PropertiesKt.setTextColor(chosenItemText, 0xFFFFFFFF);
        chosenItemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        chosenItemText.setTypeface(null, Typeface.BOLD);
        chosenItemText.setMaxLines(3);
        // Three fixed lines give this boxed text the same height as the free-coins text in the
        // second column.
        Sdk15PropertiesKt.setLines(chosenItemText, 3);
        chosenItemText.setBackground(ContextCompat.getDrawable(context, R.drawable.back_white_rect));
        chosenItemText.setText(R.string.get_chosen_item);
        AnkoInternals.INSTANCE.addView(firstBox, chosenItemText);

        // The column is attached to the row only after all five of its children are in it.
        AnkoInternals.INSTANCE.addView(boxesLayout, firstBox);

        // Second box: send to friends for free coins
        _LinearLayout secondBox = (_LinearLayout) AnkoFactoriesCustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(boxesLayout), 0));
        LinearLayout.LayoutParams secondBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondBoxParams.weight = 1.0F;
        secondBox.setLayoutParams(secondBoxParams);
        secondBox.setGravity(Gravity.CENTER_HORIZONTAL);

        _LinearLayout secondIconWrapper = (_LinearLayout) AnkoFactoriesSdk15ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondBox), 0));
        secondIconWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        _FrameLayout secondIconFrame = (_FrameLayout) AnkoFactoriesSdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondIconWrapper), 0));
        secondIconFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView secondBoxImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondIconFrame), 0));
        secondBoxImage.setLayoutParams(new FrameLayout.LayoutParams(DimensionsKt.dip(secondBoxImage.getContext(), 75),
                DimensionsKt.dip(secondBoxImage.getContext(), 75)));
        secondBoxImage.setImageResource(R.drawable.img_intro_box_2);
        AnkoInternals.INSTANCE.addView(secondIconFrame, secondBoxImage);

        ImageView mailImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondIconFrame), 0));
        FrameLayout.LayoutParams mailParams = new FrameLayout.LayoutParams(DimensionsKt.dip(mailImage.getContext(), 40),
                DimensionsKt.dip(mailImage.getContext(), 40));
        mailParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The same 45dp offset as the finger makes the 40dp mail icon also hang 10dp below the
        // 75dp box.
        mailParams.topMargin = DimensionsKt.dip(mailImage.getContext(), 45);
        mailImage.setLayoutParams(mailParams);
        mailImage.setImageResource(R.drawable.ic_mail);
        AnkoInternals.INSTANCE.addView(secondIconFrame, mailImage);

        AnkoInternals.INSTANCE.addView(secondIconWrapper, secondIconFrame);
        AnkoInternals.INSTANCE.addView(secondBox, secondIconWrapper);

        TextView sendToFriendsText = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondBox), 0));
        LinearLayout.LayoutParams sendToFriendsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendToFriendsParams.gravity = Gravity.CENTER;
        sendToFriendsParams.topMargin = DimensionsKt.dip(sendToFriendsText.getContext(), 4);
        sendToFriendsText.setLayoutParams(sendToFriendsParams);
        sendToFriendsText.setGravity(Gravity.CENTER);
        Sdk15PropertiesKt.setTextColor(sendToFriendsText, 0xFFFFFFFF);
        sendToFriendsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        sendToFriendsText.setTypeface(null, Typeface.BOLD);
        sendToFriendsText.setMaxLines(2);
        Sdk15PropertiesKt.setLines(sendToFriendsText, 2);
        sendToFriendsText.setText(R.string.send_to_friends);
        AnkoInternals.INSTANCE.addView(secondBox, sendToFriendsText);

        ImageView secondArrow = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondBox), 0));
        int secondArrowHeight = DimensionsKt.dip(secondArrow.getContext(), 25);
        LinearLayout.LayoutParams secondArrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, secondArrowHeight);
        secondArrowParams.gravity = Gravity.CENTER;
        secondArrowParams.topMargin = DimensionsKt.dip(secondArrow.getContext(), 4);
        secondArrow.setLayoutParams(secondArrowParams);
        secondArrow.setImageResource(R.drawable.img_intro_arrow);
        AnkoInternals.INSTANCE.addView(secondBox, secondArrow);

        ImageView coinImage = (ImageView) AnkoFactoriesSdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondBox), 0));
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coinParams.gravity = Gravity.CENTER;
        coinParams.topMargin = DimensionsKt.dip(coinImage.getContext(), 4);
        coinImage.setLayoutParams(coinParams);
        // Reuses the coin drawable that CoinCounterView shows beside the balance.
        coinImage.setImageResource(R.drawable.ic_coin);
        AnkoInternals.INSTANCE.addView(secondBox, coinImage);

        TextView freeCoinsText = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(secondBox), 0));
        LinearLayout.LayoutParams freeCoinsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeCoinsParams.gravity = Gravity.CENTER;
        freeCoinsParams.topMargin = DimensionsKt.dip(freeCoinsText.getContext(), 4);
        freeCoinsText.setLayoutParams(freeCoinsParams);
        freeCoinsText.setPadding(DimensionsKt.dip(freeCoinsText.getContext(), 6),
                DimensionsKt.dip(freeCoinsText.getContext(), 6),
                DimensionsKt.dip(freeCoinsText.getContext(), 6),
                DimensionsKt.dip(freeCoinsText.getContext(), 6));
        freeCoinsText.setGravity(Gravity.CENTER);
        Sdk15PropertiesKt.setTextColor(freeCoinsText, 0xFFFFFFFF);
        freeCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        freeCoinsText.setTypeface(null, Typeface.BOLD);
        freeCoinsText.setMaxLines(3);
        // Its line count and padding match the first column's boxed text, so the two boxes end at
        // the same height.
        Sdk15PropertiesKt.setLines(freeCoinsText, 3);
        freeCoinsText.setBackground(ContextCompat.getDrawable(context, R.drawable.back_white_rect));
        freeCoinsText.setText(R.string.get_free_coins);
        AnkoInternals.INSTANCE.addView(secondBox, freeCoinsText);

        AnkoInternals.INSTANCE.addView(boxesLayout, secondBox);

        // The row is added after the title and before the button, and that order sets their
        // top-to-bottom sequence.
        AnkoInternals.INSTANCE.addView(this, boxesLayout);
        this.introBoxesLayout = boxesLayout;

        Button confirmButton = (Button) AnkoFactoriesSdk15View.INSTANCE.getBUTTON().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        // The button fills the width less 18dp margins on each side and is 60dp tall; the vertical
        // position it gets from this stacking is replaced in onLayout.
        int buttonHeight = DimensionsKt.dip(confirmButton.getContext(), 60);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        buttonParams.setMargins(DimensionsKt.dip(confirmButton.getContext(), 18),
                DimensionsKt.dip(confirmButton.getContext(), 18), DimensionsKt.dip(confirmButton.getContext(), 18),
                DimensionsKt.dip(confirmButton.getContext(), 18));
        confirmButton.setLayoutParams(buttonParams);
        // Centre gravity places the label in the middle of the 60dp height.
        confirmButton.setGravity(Gravity.CENTER);
        Sdk15PropertiesKt.setTextColor(confirmButton, 0xFFFFFFFF);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        // Its look comes entirely from the button_main drawable, which replaces the platform
        // button background.
        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_main));
        confirmButton.setText(R.string.got_it);
        AnkoInternals.INSTANCE.addView(this, confirmButton);
        this.buttonConfirm = confirmButton;

        // The vertical orientation stacks the title, the row and the button. Setting it last is
        // fine because no layout pass has run yet.
        this.setOrientation(VERTICAL);
        // MULTIPLY scales each colour channel of the background by 0xBB/0xFF, about 0.73, so a
        // white pixel becomes 0xBBBBBB; the whole card is darkened and its alpha is left as it is.
        this.backgroundDrawable.setColorFilter(new PorterDuffColorFilter(0xFFBBBBBB, PorterDuff.Mode.MULTIPLY));
        // The view draws the same instance that getBackgroundDrawable returns, so a caller who
        // changes its filter or alpha changes what is shown.
        this.setBackground(this.backgroundDrawable);
    }

    /**
     * Returns the tinted background instance itself, not a copy.
     */
    public final Drawable getBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    public final Button getButtonConfirm() {
        return this.buttonConfirm;
    }

    public final LinearLayout getIntroBoxesLayout() {
        return this.introBoxesLayout;
    }

    public final ImageView getTitleView() {
        return this.titleView;
    }

    /**
     * super lays out all the children first and the button is then moved; doing it before super
     * would let the normal stacking overwrite the new position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Pin the confirm button near the bottom edge
        int buttonTop = getHeight() - DimensionsKt.dip(getContext(), 76);
        int buttonLeft = DimensionsKt.dip(getContext(), 16);
        // The sizes from the last measure pass are kept, so only the position changes. At density
        // 2 in a 1600px-tall view, the top is 1600 - 152 = 1448 and the 120px-tall button ends at
        // 1568, 32px (16dp) above the bottom. The left edge is set to 16dp regardless of the 18dp
        // margin used in measuring, and because placement depends only on the bottom edge, on a
        // short view the button can cover the boxes row.
        buttonConfirm.layout(buttonLeft, buttonTop, buttonConfirm.getMeasuredWidth() + buttonLeft,
                buttonConfirm.getMeasuredHeight() + buttonTop);
    }
}
