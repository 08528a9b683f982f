/*
 * Gives client code a handle on one server job by pairing a job manager with a job id and turning
 * each call into a manager request for that id, translating the manager's checked exceptions into
 * the client's own exception types. Status, dates, parameters and failure details each fetch a
 * fresh summary, so nothing about the job is cached here. Results can be loaded eagerly by
 * getResult, which unzips the results archive into a temporary directory at once, or lazily by
 * getResultDelayed, whose inner reader fetches model and version attachments only when asked and
 * otherwise unzips the archive next to the requested file. Logs and the raw archive are copied
 * byte for byte into a caller's output stream.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.Job;
import com.ibm.ilog.optim.server.client.JobSummary;
import com.ibm.ilog.optim.server.client.Result;
import com.ibm.ilog.optim.server.client.exception.ForbiddenException;
import com.ibm.ilog.optim.server.client.exception.IllegalJobStatusException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobAttachmentException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobException;
import com.ibm.ilog.optim.server.client.impl.internal.FileUtils;

import ilog.odms.common.IloForbiddenException;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFileReader;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobManager;
import ilog.odms.optimserver.job.IloUnknownJobAttachmentException;
import ilog.odms.optimserver.job.IloUnknownJobException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class OplJobImpl implements Job
{
  // Constants --------------------------------------------------------------
  
  // Constants for the attached files (log and result).
  private static final String RESULTS = "results.zip";
  /**
   * Log attachment names; exportLog picks one of these from the requested Job.LogType.
   */
  private static final String SCRIPTING_LOG = "scripting.log";
  private static final String SOLUTION_LOG = "solution.log";
  private static final String ENGINE_LOG = "engine.log";
  private static final String ERROR_LOG = "error.log";

  // Attributes -------------------------------------------------------------
  
  private final String _jobId;
  /**
   * With _jobId, the only state of this object, and both are final, so each getter's answer comes
   * from a new manager call.
   */
  private final IloJobManager _jobManager;
  
  // Initialization ---------------------------------------------------------
  
  OplJobImpl(IloJobManager jobManager, String jobId)
  {
    _jobManager = jobManager;
    _jobId = jobId;
  }

  // Job methods ------------------------------------------------------------

  public String getId()
  {
    return _jobId;
  }

  public void abort() throws UnknownJobException, IllegalJobStatusException, UnknownJobException
  {
    try
    {
      // Unknown-job and illegal-status errors become the matching client exceptions.
      _jobManager.abort(_jobId);
    }
    catch (IloUnknownJobException e)
    {
      throw new UnknownJobException();
    }
    catch (IloIllegalJobStatusException e)
    {
      throw new IllegalJobStatusException();
    }
    catch (IloForbiddenException e)
    {
      throw new UnknownJobException();
    }    
  }

  public void delete() throws ForbiddenException
  {
    try
    {
      _jobManager.delete(_jobId);
    }
    catch (IloForbiddenException e)
    {
      throw new ForbiddenException();
    }
  }

  public Job.Status getStatus() throws UnknownJobException, ForbiddenException
  {
    // Fetches a whole new summary just to read its status; callers needing several fields should
    // call getJobSummary once instead.
    return getJobSummary().getStatus();
  }

  public JobSummary getJobSummary() throws UnknownJobException, ForbiddenException
  {
    try
    {
      // The wrapper turns the manager's raw status strings into Job.Status values.
      return new OplJobSummaryImpl(_jobManager.getJobSummary(_jobId));
    }
    catch (IloUnknownJobException e)
    {
      throw new UnknownJobException();
    }
    catch (IloForbiddenException e)
    {
      throw new ForbiddenException();
    }
  }

  /**
   * Downloads the results archive and unzips it at once into a new temporary directory. The
   * stream is closed even if ResultImpl throws.
   */
  public Result getResult() throws IOException, UnknownJobException, UnknownJobAttachmentException, ForbiddenException
  {
    // Declared outside the try so the finally block can close it; it stays null when
    // getJobAttachmentContent throws, and then nothing is closed.
    InputStream stream = null;
    Result res = null;
    try
    {
      stream = _jobManager.getJobAttachmentContent(_jobId, OplJobImpl.RESULTS);
      // ResultImpl reads the whole zip into its directory inside its constructor, so closing the
      // stream afterwards loses nothing.
      res = new ResultImpl(stream);
    }
    catch (IloUnknownJobException e)
    {
      throw new UnknownJobException();
    }
    catch (IloUnknownJobAttachmentException e)
    {
      throw new UnknownJobAttachmentException();
    }
    catch (IloForbiddenException e)
    {
      throw new ForbiddenException();
    }
    finally
    {
      if (stream != null)
        stream.close();
    }
    // Only reached when no exception was thrown, so res holds the built result.
    return res;
  }
  
  public Result getResultDelayed() throws IOException
  {
    // Nothing is downloaded here; the reader fetches attachments only when the model bridge later
    // asks for a file.
    Result res = new ResultImpl(new CplexServerFileReader());
    return res;
  }

  public void exportLog(OutputStream log, Job.LogType type) throws UnknownJobAttachmentException,
                                                            UnknownJobException,
                                                            IOException,
                                                            ForbiddenException
  {
    String logType = "";
    // Maps the log type to its attachment name, for example ERROR to error.log.
    switch (type)
    {
      case ENGINE:
        logType = OplJobImpl.ENGINE_LOG;
        break;
      case SCRIPTING:
        logType = OplJobImpl.SCRIPTING_LOG;
        break;
      case SOLUTION:
        logType = OplJobImpl.SOLUTION_LOG;
        break;
      case ERROR:
        logType = OplJobImpl.ERROR_LOG;
        break;
    }
    export(log, logType);
  }

  private void export(OutputStream log, String id) throws UnknownJobAttachmentException,
                                                  UnknownJobException,
                                                  IOException,
                                                  ForbiddenException
  {
    // Delegates to the static variant with this job's manager and id.
    export(_jobManager, _jobId, log, id);
  }

  /**
   * Exports the attachment corresponding to an id.
   * @param jobManager
   * @param jobId
   * @param log Output stream.
   * @param id attachment identifier
   * @throws UnknownJobAttachmentException
   * @throws UnknownJobException
   * @throws IOException
   * @throws ForbiddenException
   */
  private static void export(IloJobManager jobManager, String jobId, OutputStream log, String id) throws UnknownJobAttachmentException,
                                                                                                  UnknownJobException,
                                                                                                  IOException,
                                                                                                  ForbiddenException
  {
    InputStream stream = null;
    try
    {
      // If this call throws, no stream was opened and the catch clauses below only translate the
      // error.
      stream = jobManager.getJobAttachmentContent(jobId, id);
      try
      {
        FileUtils.copyInputStream(stream, log);
      }
      finally
      {
        // The inner finally closes the attachment stream whether or not copying fails, before any
        // outer catch runs.
        stream.close();
      }
    }
    catch (IloUnknownJobException e)
    {
      throw new UnknownJobException();
    }
    catch (IloUnknownJobAttachmentException e)
    {
      throw new UnknownJobAttachmentException();
    }
    catch (IloForbiddenException e)
    {
      throw new ForbiddenException();
    }
  }

  public void exportResult(OutputStream output) throws IOException, UnknownJobAttachmentException, UnknownJobException, ForbiddenException
  {
    // Writes the results archive still zipped, unlike getResult, which unpacks it.
    export(output, OplJobImpl.RESULTS);
  }

  public Map getParameters() throws UnknownJobException, ForbiddenException
  {
    // This getter and the four below each fetch a fresh summary and read one field from it.
    return getJobSummary().getParameters();
  }

  public Date getCreatedAt() throws UnknownJobException, ForbiddenException
  {
    return getJobSummary().getCreatedAt();
  }

  public Date getStartedAt() throws UnknownJobException, ForbiddenException
  {
    return getJobSummary().getStartedAt();
  }

  public Date getEndedAt() throws UnknownJobException, ForbiddenException
  {
    return getJobSummary().getEndedAt();
  }

  public String getLastFailureType() throws UnknownJobException, ForbiddenException
  {
    return getJobSummary().getLastFailureType();
  }

  public String getLastFailureMessage() throws UnknownJobException, ForbiddenException
  {
    return getJobSummary().getLastFailureMessage();
  }
  
  /**
   * Non-static so it can use the enclosing job's _jobManager and _jobId when the model bridge asks
   * for a file.
   */
  private class CplexServerFileReader extends IloPersistentFileReader{

    /**
     * Matched against the end of the requested path and also used as the attachment names to
     * fetch.
     */
    private static final String MODEL = "+model";
    private static final String VERSION = "+version";

    public String readFile(String fileName) throws IOException {
        
        // For a path ending in +model that is not yet on disk, the model attachment is fetched and
        // returned instead.
        File f = new File(fileName);
        
        // if file already exist, just read the file
        if(f.exists()) {
            return readContent(f);
        }
        
        // try to read the version/model file, the file may not exist, we handle the case where
        // the exception is a normal case in the catch
        try {
            // A path ending in neither suffix skips both fetches and goes straight to
            // readContent(f) at the end.
            if(fileName.endsWith(VERSION)) {
                try {
                    // Unknown-job and forbidden errors are printed and thrown on as IOException.
                    return readContent(_jobManager.getJobAttachmentContent(_jobId, VERSION));
                } catch (IloUnknownJobException e) {
                    e.printStackTrace();
                    // readFile can only declare IOException, so the manager's error is wrapped,
                    // keeping it as the cause.
                    throw new IOException(e);
                } catch (IloForbiddenException e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
            } else if(fileName.endsWith(MODEL)) {
                try {
                    return readContent(_jobManager.getJobAttachmentContent(_jobId, MODEL));
                } catch (IloUnknownJobException e) {
                    e.printStackTrace();
                    throw new IOException(e);
                } catch (IloForbiddenException e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
            }
        } catch (IloUnknownJobAttachmentException e) {
            // if in model/version case, the file does not exist, 
            // we may want to get the file from results.zip, here is the code to do that
            try {
                // When the model or version attachment is missing, the whole results archive is
                // unzipped into the folder that holds the requested file, so the final
                // readContent(f) can find it there.
                ZipInputStream zis = new ZipInputStream(_jobManager.getJobAttachmentContent(_jobId, RESULTS));
                try {
                    FileUtils.unzipInTmpDir(f.getParentFile(), zis);
                } finally {
                    zis.close();
                }
            } catch (IloUnknownJobException e1) {
                // Failures while fetching the archive are only printed; control still reaches
                // readContent(f) below.
                e1.printStackTrace();
            } catch (IloUnknownJobAttachmentException e1) {
                e1.printStackTrace();
            } catch (IloForbiddenException e1) {
                e1.printStackTrace();
            } finally {
                System.out.println("");
            }
        }

        // Reached for paths with neither suffix or after the archive fallback; either way it reads
        // from the local file.
        return readContent(f);
    }

    /**
     * Read the specified input stream of bytes and convert it to string. 
     * The input stream will be closed by this function.
     * 
     * @param is input stream
     * @return The input stream content as a string.
     * @throws IOException
     */
    protected String readContent(InputStream is) throws IOException {
        // Gathers all characters read before converting them to a single string.
        StringBuffer strBuff = new StringBuffer();
        InputStreamReader in = null;

        try {
            in = new InputStreamReader(is);
            char[] buffer = new char[1024];

            int len = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk is appended by its
            // actual length, not the full buffer size.
            while( (len = in.read(buffer)) >= 0 ){
                strBuff.append(buffer, 0, len);
            }

        } finally{
            if(in != null) {
                // Closing the reader also closes the wrapped stream, so callers must not reuse it.
                in.close();
            }
        }
        return strBuff.toString();
    }
    
  }
}
