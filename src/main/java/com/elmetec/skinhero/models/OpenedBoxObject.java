/*
 * One opened box result: an id, a price, a selection flag and the skin it holds. The id and skin
 * must be set before they are read, because their getters throw an uninitialized-property
 * exception on null and their setters reject null. Price defaults to 0 and selected to false.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

public final class OpenedBoxObject
  extends BaseApiModel
{
  /**
   * Public, so it can be assigned directly without the null check in setId; getId still throws if
   * it is null.
   */
  public String id;
  private long price;
  private boolean selected;
  public SkinObject skin;
  
  public final String getId()
  {
    String id = this.id;
    if (id == null) {
      Intrinsics.throwUninitializedPropertyAccessException("id");
    }
    return id;
  }
  
  public final long getPrice()
  {
    return this.price;
  }
  
  public final boolean getSelected()
  {
    return this.selected;
  }
  
  public final SkinObject getSkin()
  {
    SkinObject skin = this.skin;
    if (skin == null) {
      Intrinsics.throwUninitializedPropertyAccessException("skin");
    }
    return skin;
  }
  
  public final void setId(String id)
  {
    Intrinsics.checkParameterIsNotNull(id, "<set-?>");
    this.id = id;
  }
  
  public final void setPrice(long price)
  {
    this.price = price;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public final void setSkin(SkinObject skin)
  {
    Intrinsics.checkParameterIsNotNull(skin, "<set-?>");
    this.skin = skin;
  }
}
