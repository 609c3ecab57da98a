/*
 * A header panel showing the signed-in user's round avatar and name, read from the LoginData
 * singleton. The constructor builds the avatar and label and then calls updateProfile once, so
 * later login changes appear only after another updateProfile call. Its height is always 128dp
 * plus the top inset, and that inset is also added to the top padding so the content sits below
 * it.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.elmetec.skinhero.Dimens;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.ImageRefs;
import com.elmetec.skinhero.util.UiUtils;

public final class ProfileView extends FrameLayout {
    private final ImageProgressView avatarView;
    private final TextView nameView;

    /**
     * Falls back to the default avatar when there is no login data or no icon URL, and to the text
     * Unknown when there is no user name.
     */
    public final void updateProfile() {
        LoginData userData = LoginData.Companion.getInstance();
        String url = userData != null ? userData.getIconUrl() : null;
        if (url != null) {
            avatarView.setImageURI(userData.getIconUrl());
        } else {
            avatarView.setImageURI(ImageRefs.Companion.getDefaultAvatar());
        }
        if (userData != null && userData.getUserName() != null) {
            nameView.setText(userData.getUserName());
        } else {
            nameView.setText("Unknown");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        // The parent's modes are ignored: width is the parent's size and height is 128dp in pixels
        // plus getTopInset().
        int heightSpec = MeasureSpec.makeMeasureSpec(UiUtils.dpToPxCeil(128) + Dimens.getTopInset(), MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    public ProfileView(Context context) {
        super(context);
        this.avatarView = new ImageProgressView(context);
        TextView label = new TextView(context);
        // setTextAppearance(int) exists only from API 23, so older devices keep the default
        // appearance; the size and color below apply on every version.
        if (Build.VERSION.SDK_INT >= 23) {
            label.setTextAppearance(R.style.TextAppearance_AppCompat_Body1);
        }

        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        label.setTextColor(Color.WHITE);
        this.nameView = label;
        this.setBackgroundResource(R.drawable.back_nav_bar_dark);
        this.setPadding(UiUtils.dpToPxCeil(16), UiUtils.dpToPxCeil(16) + Dimens.getTopInset(), UiUtils.dpToPxCeil(16), UiUtils.dpToPxCeil(16));
        // Clips the avatar to a circle with a 1dp white border.
        RoundingParams rounding = new RoundingParams();
        rounding.setRoundAsCircle(true);
        rounding.setBorderColor(Color.WHITE);
        rounding.setBorderWidth(UiUtils.dpToPxFloat(1.0F));
        this.avatarView.getHierarchy().setRoundingParams(rounding);

        LayoutParams params = new LayoutParams(UiUtils.dpToPxCeil(64), UiUtils.dpToPxCeil(64), Gravity.CENTER_VERTICAL);
        this.addView(this.avatarView, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // The 80dp left margin is the 64dp avatar width plus a 16dp gap, so the name starts just
        // right of the avatar.
        params.setMargins(UiUtils.dpToPxCeil(64) + UiUtils.dpToPxCeil(16), 0, 0, 0);
        this.addView(label, params);
        this.updateProfile();
    }
}
