/*
 * Builds a SupportFragment from the launching intent's extras: is_banned sets the banned flag, and
 * ban_message and ban_user_id, when present, set the message and the banned user id.
 * SimpleActivity adds the returned fragment to the screen.
 */
package com.elmetec.skinhero.ui.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elmetec.skinhero.ui.fragments.SupportFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SupportActivity extends SimpleActivity {
    private HashMap viewCache;

    @Override
    protected Fragment createFragment() {
        SupportFragment fragment = new SupportFragment();
        // A missing is_banned extra counts as false.
        fragment.setBanned(this.getIntent().getBooleanExtra("is_banned", false));
        // hasExtra lets an absent key leave the fragment's own value untouched, while a key that
        // is present with a null value fails the not-null check and throws.
        if (this.getIntent().hasExtra("ban_message")) {
            String banMessage = this.getIntent().getStringExtra("ban_message");
            Intrinsics.checkExpressionValueIsNotNull(banMessage, "intent.getStringExtra(BAN_MESSAGE)");
            fragment.setBanMessage(banMessage);
        }

        if (this.getIntent().hasExtra("ban_user_id")) {
            String bannedUserId = this.getIntent().getStringExtra("ban_user_id");
            Intrinsics.checkExpressionValueIsNotNull(bannedUserId, "intent.getStringExtra(BAN_USER_ID)");
            fragment.setBannedUserId(bannedUserId);
        }

        return fragment;
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
