/*
 * Adapts the manager's job summary to the client JobSummary interface. Most getters pass a field
 * straight through, while getStatus turns the raw status string into a Job.Status: four strings
 * map one to one, the five failure variants all become FAILED, and anything else, null included,
 * becomes UNKNOWN.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.Job;
import com.ibm.ilog.optim.server.client.JobSummary;

import ilog.odms.optimserver.job.IloJobSummary;

import java.util.Date;
import java.util.Map;

class OplJobSummaryImpl implements JobSummary
{
  private final IloJobSummary _summary;

  public OplJobSummaryImpl(IloJobSummary jobSummary)
  {
    _summary = jobSummary;
  }

  public String getJobId()
  {
    return _summary.getJobId();
  }

  public String getArchiveChecksum()
  {
    return _summary.getArchiveChecksum();
  }

  public Map getParameters()
  {
    return _summary.getParameters();
  }

  public Job.Status getStatus()
  {
    // Each test calls equals on the constant, so a null status falls through every check to
    // UNKNOWN without a NullPointerException.
    String status = _summary.getStatus();

    if (NOT_STARTED.equals(status))
      return Job.Status.NOT_STARTED;
    if (RUNNING.equals(status))
      return Job.Status.RUNNING;
    if (PROCESSED.equals(status))
      return Job.Status.PROCESSED;
    if (ABORTED.equals(status))
      return Job.Status.ABORTED;
    // For example FAILED_WITH_RECOVERABLE_ERROR and FAILED_AFTER_TOO_MANY_RETRIES both give
    // FAILED; the detail is lost here, though getRetryCount and getLastFailureType still expose
    // part of it.
    if (FAILED_AND_TO_CLEAN.equals(status) || FAILED.equals(status) || FAILED_WITH_RECOVERABLE_ERROR.equals(status)
        || FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN.equals(status) || FAILED_AFTER_TOO_MANY_RETRIES.equals(status))
      return Job.Status.FAILED;
    return Job.Status.UNKNOWN;
  }

  public Date getCreatedAt()
  {
    return _summary.getCreatedAt();
  }

  public Date getStartedAt()
  {
    return _summary.getStartedAt();
  }

  public Date getEndedAt()
  {
    return _summary.getEndedAt();
  }

  public Date getLastPingedAt()
  {
    return _summary.getLastPingedAt();
  }

  public int getRetryCount()
  {
    return _summary.getRetryCount();
  }

  public String getLastFailureType()
  {
    return _summary.getLastFailureType();
  }

  public String getLastFailureMessage()
  {
    return _summary.getLastFailureMessage();
  }

  /**
   * Raw status strings from the summary; matching is exact and case-sensitive.
   */
  private static final String NOT_STARTED = "NOT_STARTED";
  private static final String RUNNING = "RUNNING";
  private static final String ABORTED = "ABORTED";
  private static final String PROCESSED = "PROCESSED";
  private static final String FAILED_AND_TO_CLEAN = "FAILED_AND_TO_CLEAN";
  private static final String FAILED = "FAILED";
  private static final String FAILED_WITH_RECOVERABLE_ERROR = "FAILED_WITH_RECOVERABLE_ERROR";
  private static final String FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN = "FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN";
  private static final String FAILED_AFTER_TOO_MANY_RETRIES = "FAILED_AFTER_TOO_MANY_RETRIES";
}
