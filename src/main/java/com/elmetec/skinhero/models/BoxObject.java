/*
 * Mutable model extending BaseApiModel whose fields all start with non-null defaults. The setters
 * for the reference fields reject null, so values set through this class are never null.
 */
package com.elmetec.skinhero.models;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BoxObject extends BaseApiModel {
    /**
     * id and linkToShare start as empty strings rather than null.
     */
    private String id = "";
    private long price;
    /**
     * setSkins stores the caller's list itself, so later changes to that list show through
     * getSkins.
     */
    private List<SkinObject> skins = new ArrayList<>();
    /**
     * Until a real URL is set, the avatar points at the ic_question drawable, given as a resource
     * URI by UiUtils.
     */
    private String avatarUrl = UiUtils.getResourceUri(R.drawable.ic_question);
    private String linkToShare = "";


    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public final List<SkinObject> getSkins() {
        return this.skins;
    }

    public final void setSkins(List<SkinObject> skins) {
        Intrinsics.checkParameterIsNotNull(skins, "<set-?>");
        this.skins = skins;
    }

    public final long getPrice() {
        return this.price;
    }

    public final void setPrice(long price) {
        this.price = price;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        Intrinsics.checkParameterIsNotNull(avatarUrl, "<set-?>");
        this.avatarUrl = avatarUrl;
    }

    public final String getLinkToShare() {
        return this.linkToShare;
    }

    public final void setLinkToShare(String linkToShare) {
        Intrinsics.checkParameterIsNotNull(linkToShare, "<set-?>");
        this.linkToShare = linkToShare;
    }
}
