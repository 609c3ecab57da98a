/*
 * Response wrapper carrying the list of opened boxes; getList throws Kotlin's
 * uninitialized-property exception if the list was never set, and setList rejects null.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MyBoxesResponse
  extends BaseApiModel
{
  public List<OpenedBoxObject> list;
  
  public final List<OpenedBoxObject> getList()
  {
    List<OpenedBoxObject> list = this.list;
    if (list == null) {
      Intrinsics.throwUninitializedPropertyAccessException("list");
    }
    return list;
  }
  
  public final void setList(List<OpenedBoxObject> list)
  {
    Intrinsics.checkParameterIsNotNull(list, "<set-?>");
    this.list = list;
  }
}
