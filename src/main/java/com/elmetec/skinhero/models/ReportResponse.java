/*
 * Response carrying a single report id, which is null until set.
 */
package com.elmetec.skinhero.models;

public final class ReportResponse
  extends BaseApiModel
{
  private String reportId;
  
  public final String getReportId()
  {
    return this.reportId;
  }
  
  public final void setReportId(String reportId)
  {
    this.reportId = reportId;
  }
}
