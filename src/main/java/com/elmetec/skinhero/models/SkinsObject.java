/*
 * Wraps a list of skins that starts as Kotlin's empty list, so getSkins returns an empty list
 * rather than null until a list is set; setSkins rejects null.
 */
package com.elmetec.skinhero.models;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SkinsObject
  extends BaseApiModel
{
  private List<SkinObject> skins = CollectionsKt.emptyList();
  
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
