/*
 * Result of opening a box: the opened item plus a balance value. getOpening throws if the opening
 * was never set, and setOpening rejects null.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

public final class OpenedBoxResponse
  extends BaseApiModel
{
  /**
   * Despite the name this holds a long, not a string, and it is 0 until set.
   */
  private long balanceAsString;
  public OpenedBoxObject opening;
  
  public final long getBalanceAsString()
  {
    return this.balanceAsString;
  }
  
  public final OpenedBoxObject getOpening()
  {
    OpenedBoxObject opening = this.opening;
    if (opening == null) {
      Intrinsics.throwUninitializedPropertyAccessException("opening");
    }
    return opening;
  }
  
  public final void setBalanceAsString(long balanceAsString)
  {
    this.balanceAsString = balanceAsString;
  }
  
  public final void setOpening(OpenedBoxObject opening)
  {
    Intrinsics.checkParameterIsNotNull(opening, "<set-?>");
    this.opening = opening;
  }
}
