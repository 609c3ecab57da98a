/*
 * Response wrapping one UrlObject result, which is null until set.
 */
package com.elmetec.skinhero.models;

public final class UrlObjectResponse
  extends BaseApiModel
{
  private UrlObject result;
  
  public final UrlObject getResult()
  {
    return this.result;
  }
  
  public final void setResult(UrlObject result)
  {
    this.result = result;
  }
}
