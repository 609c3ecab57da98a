package com.elmetec.skinhero.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.skinhero.R;

import kotlin.jvm.internal.Intrinsics;

import org.a.a.s;

public final class IntroView extends s {
    private final ImageView titleView;
    private final LinearLayout introBoxesLayout;
    private final Button buttonConfirm;
    private final Drawable backgroundDrawable;

    public IntroView(Context context) {
        super(context);

        // mutate() gives this view its own drawable state, so the colour filter below does not
        // tint other users of back_cell.
        backgroundDrawable = android.support.v4.b.b_2.a(context, R.drawable.back_cell).mutate();
        if (backgroundDrawable == null) {Intrinsics.throwNpe();}

        ImageView titleImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(this), 0));
        int titleHeight = org.a.a.h.a(titleImage.getContext(), 70);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, titleHeight);
        titleParams.setMargins(org.a.a.h.a(titleImage.getContext(), 16), org.a.a.h.a(titleImage.getContext(), 16),
                org.a.a.h.a(titleImage.getContext(), 16), org.a.a.h.a(titleImage.getContext(), 16));
        titleImage.setLayoutParams(titleParams);
        // Centres every child horizontally, not just the title.
        setGravity(1);
        titleImage.setImageResource(R.drawable.img_intro_title);
        org.a.a.a.a_2.a.a(this, titleImage);
        this.titleView = titleImage;

        s boxesLayout = (s) org.a.a.c_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(this), 0));
        // A full-width horizontal row holding the two boxes side by side.
        boxesLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        boxesLayout.setOrientation(0);

        // First box: open a box yourself
        s firstBox = (s) org.a.a.a_2.a_5.a().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(boxesLayout), 0));
        // Both boxes wrap content with equal weight 1, so any leftover row width is split evenly
        // between them.
        LinearLayout.LayoutParams firstBoxParams = new LinearLayout.LayoutParams(-2, -2);
        firstBoxParams.weight = 1.0F;
        firstBox.setLayoutParams(firstBoxParams);
        firstBox.setGravity(1);

        s firstIconWrapper = (s) org.a.a.c_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstBox), 0));
        firstIconWrapper.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // The frame stacks the finger over the box image. Frame children draw in the order added,
        // so the image must go in first.
        org.a.a.m firstIconFrame = (org.a.a.m) org.a.a.c_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstIconWrapper), 0));
        firstIconFrame.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

        ImageView firstBoxImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstIconFrame), 0));
        firstBoxImage.setLayoutParams(new FrameLayout.LayoutParams(org.a.a.h.a(firstBoxImage.getContext(), 75),
                org.a.a.h.a(firstBoxImage.getContext(), 75)));
        firstBoxImage.setImageResource(R.drawable.img_intro_box_1);
        org.a.a.a.a_2.a.a(firstIconFrame, firstBoxImage);

        ImageView fingerImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstIconFrame), 0));
        FrameLayout.LayoutParams fingerParams = new FrameLayout.LayoutParams(org.a.a.h.a(fingerImage.getContext(), 40),
                org.a.a.h.a(fingerImage.getContext(), 40));
        fingerParams.gravity = 1;
        // On the same scale as the image's 75 size, so the centred finger overlaps the lower part
        // of the box image.
        fingerParams.topMargin = org.a.a.h.a(fingerImage.getContext(), 45);
        fingerImage.setLayoutParams(fingerParams);
        fingerImage.setImageResource(R.drawable.ic_finger);
        org.a.a.a.a_2.a.a(firstIconFrame, fingerImage);

        org.a.a.a.a_2.a.a(firstIconWrapper, firstIconFrame);
        // The wrapper is attached only after the frame holds both images.
        org.a.a.a.a_2.a.a(firstBox, firstIconWrapper);

        // The caption is capped at two lines and centred.
        TextView openYourselfText = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstBox), 0));
        LinearLayout.LayoutParams openYourselfParams = new LinearLayout.LayoutParams(-2, -2);
        openYourselfParams.gravity = 17;
        openYourselfParams.topMargin = org.a.a.h.a(openYourselfText.getContext(), 4);
        openYourselfText.setLayoutParams(openYourselfParams);
        openYourselfText.setGravity(17);
        org.a.a.i.a(openYourselfText, 0xFFFFFFFF);
        openYourselfText.setTextSize(1, 16.0F);
        openYourselfText.setTypeface(null, 1);
        openYourselfText.setMaxLines(2);
        org.a.a.i.c(openYourselfText, 2);
        openYourselfText.setText(R.string.open_yourself);
        org.a.a.a.a_2.a.a(firstBox, openYourselfText);

        ImageView firstArrow = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstBox), 0));
        int firstArrowHeight = org.a.a.h.a(firstArrow.getContext(), 25);
        LinearLayout.LayoutParams firstArrowParams = new LinearLayout.LayoutParams(-2, firstArrowHeight);
        firstArrowParams.gravity = 17;
        firstArrowParams.topMargin = org.a.a.h.a(firstArrow.getContext(), 4);
        firstArrow.setLayoutParams(firstArrowParams);
        firstArrow.setImageResource(R.drawable.img_intro_arrow);
        org.a.a.a.a_2.a.a(firstBox, firstArrow);

        ImageView smileImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstBox), 0));
        LinearLayout.LayoutParams smileParams = new LinearLayout.LayoutParams(-2, -2);
        smileParams.gravity = 17;
        smileParams.topMargin = org.a.a.h.a(smileImage.getContext(), 4);
        smileImage.setLayoutParams(smileParams);
        smileImage.setImageResource(R.drawable.ic_smile);
        org.a.a.a.a_2.a.a(firstBox, smileImage);

        TextView chosenItemText = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(firstBox), 0));
        LinearLayout.LayoutParams chosenItemParams = new LinearLayout.LayoutParams(-2, -2);
        chosenItemParams.gravity = 17;
        chosenItemParams.topMargin = org.a.a.h.a(chosenItemText.getContext(), 4);
        chosenItemText.setLayoutParams(chosenItemParams);
        // Padding of 6 on every side keeps the text inside the white background. The label allows
        // up to three lines.
        chosenItemText.setPadding(org.a.a.h.a(chosenItemText.getContext(), 6),
                org.a.a.h.a(chosenItemText.getContext(), 6),
                org.a.a.h.a(chosenItemText.getContext(), 6),
                org.a.a.h.a(chosenItemText.getContext(), 6));
        chosenItemText.setGravity(17);
        org.a.a.i.a(chosenItemText, 0xFFFFFFFF);
        chosenItemText.setTextSize(1, 16.0F);
        chosenItemText.setTypeface(null, 1);
        chosenItemText.setMaxLines(3);
        org.a.a.i.c(chosenItemText, 3);
        chosenItemText.setBackground(android.support.v4.b.b_2.a(context, R.drawable.back_white_rect));
        chosenItemText.setText(R.string.get_chosen_item);
        org.a.a.a.a_2.a.a(firstBox, chosenItemText);

        org.a.a.a.a_2.a.a(boxesLayout, firstBox);

        // Second box: send to friends for free coins
        s secondBox = (s) org.a.a.a_2.a_5.a().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(boxesLayout), 0));
        // Built the same way as the first box, with its own images and strings. Keep the two in
        // step so the row stays symmetric.
        LinearLayout.LayoutParams secondBoxParams = new LinearLayout.LayoutParams(-2, -2);
        secondBoxParams.weight = 1.0F;
        secondBox.setLayoutParams(secondBoxParams);
        secondBox.setGravity(1);

        s secondIconWrapper = (s) org.a.a.c_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondBox), 0));
        secondIconWrapper.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        org.a.a.m secondIconFrame = (org.a.a.m) org.a.a.c_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondIconWrapper), 0));
        secondIconFrame.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

        ImageView secondBoxImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondIconFrame), 0));
        secondBoxImage.setLayoutParams(new FrameLayout.LayoutParams(org.a.a.h.a(secondBoxImage.getContext(), 75),
                org.a.a.h.a(secondBoxImage.getContext(), 75)));
        secondBoxImage.setImageResource(R.drawable.img_intro_box_2);
        org.a.a.a.a_2.a.a(secondIconFrame, secondBoxImage);

        ImageView mailImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondIconFrame), 0));
        FrameLayout.LayoutParams mailParams = new FrameLayout.LayoutParams(org.a.a.h.a(mailImage.getContext(), 40),
                org.a.a.h.a(mailImage.getContext(), 40));
        mailParams.gravity = 1;
        // The mail icon overlaps its box image in the same way the finger does in the first box.
        mailParams.topMargin = org.a.a.h.a(mailImage.getContext(), 45);
        mailImage.setLayoutParams(mailParams);
        mailImage.setImageResource(R.drawable.ic_mail);
        org.a.a.a.a_2.a.a(secondIconFrame, mailImage);

        org.a.a.a.a_2.a.a(secondIconWrapper, secondIconFrame);
        org.a.a.a.a_2.a.a(secondBox, secondIconWrapper);

        TextView sendToFriendsText = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondBox), 0));
        LinearLayout.LayoutParams sendToFriendsParams = new LinearLayout.LayoutParams(-2, -2);
        sendToFriendsParams.gravity = 17;
        sendToFriendsParams.topMargin = org.a.a.h.a(sendToFriendsText.getContext(), 4);
        sendToFriendsText.setLayoutParams(sendToFriendsParams);
        sendToFriendsText.setGravity(17);
        org.a.a.i.a(sendToFriendsText, 0xFFFFFFFF);
        sendToFriendsText.setTextSize(1, 16.0F);
        sendToFriendsText.setTypeface(null, 1);
        sendToFriendsText.setMaxLines(2);
        org.a.a.i.c(sendToFriendsText, 2);
        sendToFriendsText.setText(R.string.send_to_friends);
        org.a.a.a.a_2.a.a(secondBox, sendToFriendsText);

        ImageView secondArrow = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondBox), 0));
        int secondArrowHeight = org.a.a.h.a(secondArrow.getContext(), 25);
        LinearLayout.LayoutParams secondArrowParams = new LinearLayout.LayoutParams(-2, secondArrowHeight);
        secondArrowParams.gravity = 17;
        secondArrowParams.topMargin = org.a.a.h.a(secondArrow.getContext(), 4);
        secondArrow.setLayoutParams(secondArrowParams);
        secondArrow.setImageResource(R.drawable.img_intro_arrow);
        org.a.a.a.a_2.a.a(secondBox, secondArrow);

        ImageView coinImage = (ImageView) org.a.a.b_2.a_5.b().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondBox), 0));
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(-2, -2);
        coinParams.gravity = 17;
        coinParams.topMargin = org.a.a.h.a(coinImage.getContext(), 4);
        coinImage.setLayoutParams(coinParams);
        coinImage.setImageResource(R.drawable.ic_coin);
        org.a.a.a.a_2.a.a(secondBox, coinImage);

        TextView freeCoinsText = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(secondBox), 0));
        LinearLayout.LayoutParams freeCoinsParams = new LinearLayout.LayoutParams(-2, -2);
        freeCoinsParams.gravity = 17;
        freeCoinsParams.topMargin = org.a.a.h.a(freeCoinsText.getContext(), 4);
        freeCoinsText.setLayoutParams(freeCoinsParams);
        freeCoinsText.setPadding(org.a.a.h.a(freeCoinsText.getContext(), 6),
                org.a.a.h.a(freeCoinsText.getContext(), 6),
                org.a.a.h.a(freeCoinsText.getContext(), 6),
                org.a.a.h.a(freeCoinsText.getContext(), 6));
        freeCoinsText.setGravity(17);
        org.a.a.i.a(freeCoinsText, 0xFFFFFFFF);
        freeCoinsText.setTextSize(1, 16.0F);
        freeCoinsText.setTypeface(null, 1);
        freeCoinsText.setMaxLines(3);
        org.a.a.i.c(freeCoinsText, 3);
        freeCoinsText.setBackground(android.support.v4.b.b_2.a(context, R.drawable.back_white_rect));
        freeCoinsText.setText(R.string.get_free_coins);
        org.a.a.a.a_2.a.a(secondBox, freeCoinsText);

        org.a.a.a.a_2.a.a(boxesLayout, secondBox);

        org.a.a.a.a_2.a.a(this, boxesLayout);
        this.introBoxesLayout = boxesLayout;

        Button confirmButton = (Button) org.a.a.b_2.a_5.a().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(this), 0));
        int buttonHeight = org.a.a.h.a(confirmButton.getContext(), 60);
        // The button fills the parent width, so its measured width is the parent width minus
        // padding and the two 18 margins.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, buttonHeight);
        buttonParams.setMargins(org.a.a.h.a(confirmButton.getContext(), 18),
                org.a.a.h.a(confirmButton.getContext(), 18), org.a.a.h.a(confirmButton.getContext(), 18),
                org.a.a.h.a(confirmButton.getContext(), 18));
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setGravity(17);
        org.a.a.i.a(confirmButton, 0xFFFFFFFF);
        confirmButton.setTextSize(1, 16.0F);
        confirmButton.setBackground(android.support.v4.b.b_2.a(context, R.drawable.button_main));
        confirmButton.setText(R.string.got_it);
        org.a.a.a.a_2.a.a(this, confirmButton);
        this.buttonConfirm = confirmButton;

        // Orientation 1 stacks the title, the row and the button vertically. Setting it last is
        // fine because no layout pass has run yet.
        this.setOrientation(1);
        // Multiplying by 0xBB per channel darkens the background to about 73%. A white pixel
        // becomes 187, 187, 187, and alpha is kept.
        this.backgroundDrawable.setColorFilter(new PorterDuffColorFilter(0xFFBBBBBB, PorterDuff.Mode.MULTIPLY));
        this.setBackground(this.backgroundDrawable);
    }

    public final Drawable getBackgroundDrawable() {
        // This is the same mutated, filtered drawable used as the background, so changes to it
        // show on this view.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout first places the button in its linear slot. The repositioning below must
        // run after it, or that slot position would stand.
        super.onLayout(changed, left, top, right, bottom);
        // Pin the confirm button near the bottom edge
        int buttonTop = getHeight() - org.a.a.h.a(getContext(), 76);
        // 76 is the button height of 60 plus a gap of 16, so the button's bottom sits 16 above the
        // bottom edge and its left inset matches. With no padding on this view, a measured width
        // of W - 36 leaves a right gap of 20.
        int buttonLeft = org.a.a.h.a(getContext(), 16);
        buttonConfirm.layout(buttonLeft, buttonTop, buttonConfirm.getMeasuredWidth() + buttonLeft,
                buttonConfirm.getMeasuredHeight() + buttonTop);
    }
}
