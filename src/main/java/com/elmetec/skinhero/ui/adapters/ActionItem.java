package com.elmetec.skinhero.ui.adapters;

import com.elmetec.skinhero.ui.cells.IconLabelView;

/**
 * Immutable row model: actionId identifies the action, and applyTo passes the label and extra to
 * an IconLabelView as its text and icon.
 */
public final class ActionItem {
    private final int actionId;
    private final String label;
    private final int extra;

    public ActionItem(int actionId, String text, int extra) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(text, "text");
        this.actionId = actionId;
        label = text;
        this.extra = extra;
    }

    public final int getActionId() {
        return actionId;
    }

    public final void applyTo(IconLabelView actionCell) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actionCell, "actionCell");
        actionCell.setTextAndIcon(label, extra);
    }
}
