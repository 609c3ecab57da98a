package com.elmetec.skinhero.ui.adapters;

import com.elmetec.skinhero.ui.cells.IconLabelView;

/**
 * Immutable row model: actionId identifies the action, and applyTo passes the label and iconRes
 * to an IconLabelView as its text and icon.
 */
public final class ActionItem {
    private final int actionId;
    private final String label;
    private final int iconRes;

    public ActionItem(int actionId, String text, int iconRes) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(text, "text");
        this.actionId = actionId;
        label = text;
        this.iconRes = iconRes;
    }

    public final int getActionId() {
        return actionId;
    }

    public final void applyTo(IconLabelView actionCell) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actionCell, "actionCell");
        actionCell.setTextAndIcon(label, iconRes);
    }
}
