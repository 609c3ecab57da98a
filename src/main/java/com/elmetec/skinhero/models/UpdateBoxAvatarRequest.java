/*
 * Request body holding a single avatar URL; both the constructor and the setter reject null.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

public class UpdateBoxAvatarRequest
{
  private String avatarUrl;
  
  public UpdateBoxAvatarRequest(String avatarUrl)
  {
    Intrinsics.checkParameterIsNotNull(avatarUrl, "avatarUrl");
    this.avatarUrl = avatarUrl;
  }
  
  public final String getAvatarUrl()
  {
    return this.avatarUrl;
  }
  
  public final void setAvatarUrl(String avatarUrl)
  {
    Intrinsics.checkParameterIsNotNull(avatarUrl, "<set-?>");
    this.avatarUrl = avatarUrl;
  }
}
