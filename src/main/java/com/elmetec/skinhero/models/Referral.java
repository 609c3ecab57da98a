/*
 * Pairs a box with an integer payment; reading the box before it is set throws Kotlin's
 * uninitialized-property exception, and payment defaults to 0.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

public final class Referral
  extends BaseApiModel
{
  public BoxObject box;
  private int payment;
  
  public final BoxObject getBox()
  {
    BoxObject box = this.box;
    if (box == null) {
      Intrinsics.throwUninitializedPropertyAccessException("box");
    }
    return box;
  }
  
  public final int getPayment()
  {
    return this.payment;
  }
  
  public final void setBox(BoxObject box)
  {
    Intrinsics.checkParameterIsNotNull(box, "<set-?>");
    this.box = box;
  }
  
  public final void setPayment(int payment)
  {
    this.payment = payment;
  }
}
