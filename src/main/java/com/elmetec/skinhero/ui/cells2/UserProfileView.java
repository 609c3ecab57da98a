/*
 * A header block that shows the signed-in user's circular avatar and name on a dark background.
 * Both values are read once from the LoginData singleton while the view is built and are not
 * refreshed later. A missing login, or a missing field, falls back to a placeholder image or the
 * text "Unknown".
 */
package com.elmetec.skinhero.ui.cells2;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.ImageRefs;
import com.elmetec.skinhero.util.UiUtils;

public final class UserProfileView extends FrameLayout {

    private final ImageProgressView avatar;
    private final TextView nameLabel;


    public UserProfileView(Context context) {

        super(context);
        this.avatar = new ImageProgressView(context);
        this.nameLabel = new TextView(context);

        setBackgroundResource(R.drawable.back_nav_bar_dark);
        setPadding(UiUtils.dpToPxCeil(16), UiUtils.dpToPxCeil(16), UiUtils.dpToPxCeil(16), UiUtils.dpToPxCeil(16));
        LoginData loginData = LoginData.Companion.getInstance();

        // The avatar is cropped to a circle with a 1dp opaque-white border.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(0xFFFFFFFF);
        roundingParams.setBorderWidth(UiUtils.dpToPxFloat(1.0f));
        avatar.getHierarchy().setRoundingParams(roundingParams);

        // Each field is checked separately, so a login without an icon still shows the user's
        // name.
        if (loginData != null && loginData.getIconUrl() != null) {
            avatar.setImageURI(loginData.getIconUrl());
        } else {
            avatar.setImageURI(ImageRefs.Companion.getPlaceholderUri());
        }

        // The avatar is a 64dp square, vertically centred against the padded start edge.
        addView(avatar, new FrameLayout.LayoutParams(UiUtils.dpToPxCeil(64), UiUtils.dpToPxCeil(64), Gravity.CENTER_VERTICAL));

        // setTextAppearance(int) exists only from API 23, so older devices keep the default
        // appearance. The size and color are set after this call so that they override the style
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nameLabel.setTextAppearance(R.style.TextAppearance_AppCompat_Body1);
        }
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        nameLabel.setTextColor(0xFFFFFFFF);

        if (loginData != null && loginData.getUserName() != null) {
            nameLabel.setText(loginData.getUserName());
        } else {
            nameLabel.setText("Unknown");
        }

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // The left margin equals the avatar width plus a 16dp gap, so the name starts 80dp from
        // the padded edge.
        params.setMargins(UiUtils.dpToPxCeil(64) + UiUtils.dpToPxCeil(16), 0, 0, 0);
        addView(nameLabel, params);
    }

}
