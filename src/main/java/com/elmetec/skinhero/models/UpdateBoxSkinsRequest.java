/*
 * Request body listing the skins for a box. The constructor reduces the given skins to id-only
 * copies, while setSkins stores its list exactly as given.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class UpdateBoxSkinsRequest
{
  private List<SkinObject> skins;
  
  public UpdateBoxSkinsRequest(List<SkinObject> skins)
  {
    Intrinsics.checkParameterIsNotNull(skins, "skins");
    // Builds a new list of id-only copies, so the caller's list and its skins are not changed.
    this.skins = SkinObject.Companion.onlyIds(skins);
  }
  
  public final List<SkinObject> getSkins()
  {
    return this.skins;
  }
  
  public final void setSkins(List<SkinObject> skins)
  {
    Intrinsics.checkParameterIsNotNull(skins, "<set-?>");
    this.skins = skins;
  }
}
