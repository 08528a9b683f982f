/*
 * Implements the job manager interface on the client side: each method builds a request object,
 * sends it through the stub the base class builds via createStub, and converts the reply into
 * domain objects. The private wrap and unwrap helpers translate between parameter maps and
 * name/value arrays, and turn a -1 timestamp into a null date. Every method except checkConnection
 * maps the typed server faults it catches to matching domain exceptions. It maps an AxisFault to a
 * connection exception naming the service URL, an OMException caused by an SSL handshake failure
 * to a certificate handshake exception, and any other RemoteException to a RuntimeException.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobInteractionException;
import ilog.odms.optimserver.job.IloJobManager;
import ilog.odms.optimserver.job.IloJobMessage;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.IloUnknownJobAttachmentException;
import ilog.odms.optimserver.job.IloUnknownJobException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLHandshakeException;

import org.apache.axiom.om.OMException;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;

/**
 * This class allows clients to invoke remotely server's job management functions in order 
 * to handle jobs run on a processing server.  
 */
public class IloJobManagerWebService extends IloBaseManagerWebService<JobManagerStub> implements IloJobManager {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  public static final String WEBSERVICE_PATH_OPTIMSERVER = "optimserver";

  /**
   * Works out to 1000 * 60 = 60000 milliseconds, one minute.
   */
  private final long _defaultTimeoutInMillis = 1000 * 60; // 1 min

  /**
   * Default constructor, creates a jobManagerWebService object.
   */
  public IloJobManagerWebService() {
    super();
  }

  /**
   * Create a jobManagerWebService object.
   * 
   * @param odmeServerURL
   *          The server's URL.
   */
  public IloJobManagerWebService(String odmeServerURL) {
    this(odmeServerURL, null);
  }

  /**
   * Create a jobManagerWebService object.
   * 
   * @param odmeServerURL
   *          The server's URL.
   * @param additionalProps
   *          Additional properties.
   */
  public IloJobManagerWebService(String odmeServerURL, Properties additionalProps) {
    super(odmeServerURL, additionalProps);
  }

  @Override
  protected void modifyServiceClientOptions(Options options) {
    // Runs the base class's option setup first so its settings stay in place, then turns on HTTP
    // client reuse for this service's calls.
    super.modifyServiceClientOptions(options);
    enableHTTPClientReuse(options);
  }

  @Override
  protected JobManagerStub createStub(String serviceURL) throws AxisFault {
    // Builds the generated stub for the given service URL; the base class is typed on
    // JobManagerStub, so getStub() below yields this kind of stub.
    return new JobManagerStub(serviceURL);
  }

  protected String getServicePath() {
    return WEBSERVICE_PATH_OPTIMSERVER;
  }

  protected String getServiceName() {
    return "JobManager";
  }

  /**
   * Check server connectivity.
   * 
   * @param checkDB
   *          if false, avoids database connection.
   * @return the server's nano time.
   * @throws IOException
   */
  public long checkConnection(boolean checkDB) throws IOException {
    JobManagerStub.CheckConnection req = new JobManagerStub.CheckConnection();
    req.setCheckDB(checkDB);

    // Only OMException is handled here; an AxisFault or other RemoteException propagates
    // unchanged, which the throws IOException clause allows because RemoteException is a subclass
    // of IOException.
    try {
      JobManagerStub.CheckConnectionResponse resp = getStub().checkConnection(req);
      return resp.getNanoTime();
    } catch (OMException exc) {
      // An SSL handshake failure reaches the client wrapped in an OMException, so the cause is
      // unwrapped into a dedicated certificate exception; any other OMException is rethrown as is.
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    }

  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#submit(java.lang.String, java.util.Map)
   */
  public String submit(String archiveChecksum, Map jobParameters) throws IloArchiveNotDeployedException {
    JobManagerStub.Submit submit = new JobManagerStub.Submit();
    submit.setArchiveChecksum(archiveChecksum);
    // jobParameters must be non-null and hold only String keys and values: wrap calls size() on it
    // and casts each entry, so a null map or a non-String entry throws before any request is sent.
    submit.setParameterType(wrap(jobParameters));
    try {
      return getStub().submit(submit).getJobId();
    } catch (ArchiveNotDeployedFaultMessage exc) {
      throw new IloArchiveNotDeployedException();
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      // Any other remote failure is rethrown unchecked, since the interface method declares only
      // the archive exception.
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#submit(java.lang.String, java.lang.String, java.util.Map)
   */
  public String submit(String parentJob, String archiveChecksum, Map jobParameters) throws IloArchiveNotDeployedException {
    JobManagerStub.Submit submit = new JobManagerStub.Submit();
    submit.setArchiveChecksum(archiveChecksum);
    // Adds the parent job id to the caller's own map under an internal key, so the map must be
    // mutable, it still holds the entry after the call, and any value already under that key is
    // overwritten.
    jobParameters.put("odme.internal.parent", parentJob);
    submit.setParameterType(wrap(jobParameters));
    try {
      return getStub().submit(submit).getJobId();
    } catch (ArchiveNotDeployedFaultMessage exc) {
      throw new IloArchiveNotDeployedException();
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#interact(java.lang.String, java.util.Map, int)
   */
  public void interact(String jobId, Map interactParameters, int interactTimeoutInSeconds) throws IloUnknownJobException, IloJobInteractionException {
    JobManagerStub.Interact interact = new JobManagerStub.Interact();
    interact.setJobId(jobId);
    interact.setParameterType(wrap(interactParameters));
    // The timeout is forwarded to the server unchanged; no check or conversion happens here.
    interact.setInteractTimeoutInSeconds(interactTimeoutInSeconds);

    try {
      getStub().interact(interact);
    } catch (UnknownJobFaultMessage exc) {
      throw new IloUnknownJobException(jobId);
    } catch (JobInteractionFaultMessage exc) {
      // Only the job id is carried over; whatever detail the fault held is dropped.
      throw new IloJobInteractionException(jobId);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#delete(java.lang.String)
   */
  public void delete(String jobId) {
    // No typed server fault is caught here, so only connection, SSL and other remote failures are
    // translated.
    JobManagerStub.Delete delete = new JobManagerStub.Delete();
    delete.setJobId(jobId);

    try {
      getStub().delete(delete);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#abort(java.lang.String)
   */
  public void abort(String jobId) throws IloUnknownJobException, IloIllegalJobStatusException {
    JobManagerStub.Abort param = new JobManagerStub.Abort();
    param.setJobId(jobId);
    try {
      getStub().abort(param);
    } catch (UnknownJobFaultMessage exc) {
      throw new IloUnknownJobException(jobId);
    } catch (IllegalJobStatusFaultMessage exc) {
      // The job's current status is not read from the fault and is passed as null.
      throw new IloIllegalJobStatusException(jobId, null);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#getJobSummary(java.lang.String)
   */
  public IloJobSummary getJobSummary(String jobId) throws IloUnknownJobException {
    JobManagerStub.GetJobSummary getjs = new JobManagerStub.GetJobSummary();
    getjs.setJobId(jobId);

    try {
      return unwrap(getStub().getJobSummary(getjs).getJobSummaryType());
    } catch (UnknownJobFaultMessage exc) {
      throw new IloUnknownJobException(jobId);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#getProgress(java.lang.String, long, int)
   */
  public IloJobProgressItem[] getProgress(String jobId, long fromTime, int maxItemCount) throws IloUnknownJobException, IloIllegalJobStatusException {
    JobManagerStub.GetProgress getp = new JobManagerStub.GetProgress();
    getp.setJobId(jobId);
    getp.setFromTime(fromTime);
    getp.setMaxItemCount(maxItemCount);

    try {
      JobManagerStub.GetProgressResponse response = getStub().getProgress(getp);
      JobManagerStub.ProgressItemType_type0[] items = response.getProgressItemType();

      // A null item array from the stub yields an empty result rather than a NullPointerException;
      // otherwise there is one progress item per returned entry, in the order the server sent
      // them.
      IloJobProgressItem[] results = new IloJobProgressItem[items == null ? 0 : items.length];
      for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
        results[resultIndex] = new IloJobProgressItem();
        // A creation time of -1 becomes a null date, see unwrapDate.
        results[resultIndex].setCreatedAt(unwrapDate(items[resultIndex].getCreatedAt()));
        results[resultIndex].setParameters(unwrap(items[resultIndex].getParameterType()));
      }

      return results;
    } catch (UnknownJobFaultMessage exc) {
      throw new IloUnknownJobException(jobId);
    } catch (IllegalJobStatusFaultMessage exc) {
      throw new IloIllegalJobStatusException(jobId, null);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#getMessages(java.lang.String)
   */
  public IloJobMessage[] getMessages(String jobId) throws IloUnknownJobException {
    JobManagerStub.GetMessages getp = new JobManagerStub.GetMessages();
    getp.setJobId(jobId);

    try {
      JobManagerStub.GetMessagesResponse response = getStub().getMessages(getp);
      JobManagerStub.JobMessageType_type0[] items = response.getJobMessageType();

      // Same null-to-empty handling as getProgress; message text is copied as is.
      IloJobMessage[] results = new IloJobMessage[items == null ? 0 : items.length];
      for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
        results[resultIndex] = new IloJobMessage();
        results[resultIndex].setCreatedAt(unwrapDate(items[resultIndex].getCreatedAt()));
        results[resultIndex].setText(items[resultIndex].getText());
      }

      return results;
    } catch (UnknownJobFaultMessage exc) {
      throw new IloUnknownJobException(jobId);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#list(java.lang.String)
   */
  public IloJobSummary[] list(String archiveChecksum) {
    JobManagerStub.List list = new JobManagerStub.List();
    list.setArchiveChecksum(archiveChecksum);

    try {
      JobManagerStub.ListResponse response = getStub().list(list);
      JobManagerStub.JobSummaryType_type0[] jobs = response.getJobSummaryType();

      // A null summary array becomes an empty array, so callers can iterate without a null check.
      IloJobSummary[] summaries = new IloJobSummary[jobs == null ? 0 : jobs.length];
      for (int jobIndex = 0; jobIndex < summaries.length; jobIndex++) {
        summaries[jobIndex] = unwrap(jobs[jobIndex]);
      }

      return summaries;
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    }
  }

  /**
   * -1 marks a timestamp the server did not set and maps to null; any other value, including 0, is
   * taken as milliseconds since the epoch, so 0 gives the epoch itself.
   */
  private Date unwrapDate(long value) {
    return value == -1 ? null : new Date(value);
  }

  private IloJobSummary unwrap(JobManagerStub.JobSummaryType_type0 jobS) {
    // Arguments are passed by position, so their order must match the IloJobSummary constructor;
    // the four timestamps go through unwrapDate and the parameters through the map unwrap.
    return new IloJobSummary(jobS.getJobId(), jobS.getArchiveChecksum(), unwrap(jobS.getParameterType()), jobS.getStatus(), unwrapDate(jobS.getCreatedAt()), unwrapDate(jobS
        .getStartedAt()), unwrapDate(jobS.getLastPingedAt()), unwrapDate(jobS.getEndedAt()), jobS.getRetryCount(), jobS.getLastFailureType(), jobS.getLastFailureMessage());
  }

  private Map unwrap(JobManagerStub.ParameterType_type0[] parameters) {
    // A null array yields an empty map; if two entries share a name, the later one wins because
    // put overwrites.
    Map jobParameters = new HashMap();
    if (parameters != null) {
      for (int paramIndex = 0; paramIndex < parameters.length; paramIndex++) {
        jobParameters.put(parameters[paramIndex].getName(), parameters[paramIndex].getValue());
      }
    }
    return jobParameters;
  }

  private JobManagerStub.ParameterType_type0[] wrap(Map jobParameters) {
    // The array is sized from the map before iterating, and i advances once per key in the loop
    // header, so each slot is filled exactly once; a map of 3 entries fills indexes 0, 1 and 2 in
    // keySet iteration order.
    JobManagerStub.ParameterType_type0[] parameters = new JobManagerStub.ParameterType_type0[jobParameters.size()];

    int i = 0;
    for (Iterator keys = jobParameters.keySet().iterator(); keys.hasNext(); i++) {
      JobManagerStub.ParameterType_type0 param = new JobManagerStub.ParameterType_type0();
      param.setName((String) keys.next());
      // The value is looked up with the name just read from the iterator; a non-String key or
      // value fails the cast with ClassCastException.
      param.setValue((String) jobParameters.get(param.getName()));
      parameters[i] = param;
    }

    return parameters;
  }

  /* (non-Javadoc)
   * @see ilog.odms.optimserver.job.IloJobManager#getJobAttachmentContent(java.lang.String, java.lang.String)
   */
  public InputStream getJobAttachmentContent(String jobId, String attachmentId) throws IloUnknownJobException, IloUnknownJobAttachmentException {
    JobManagerStub.GetJobAttachmentContent request = new JobManagerStub.GetJobAttachmentContent();
    request.setJobId(jobId);
    request.setAttachmentId(attachmentId);

    try {
      JobManagerStub.GetJobAttachmentContentResponse response = getStub().getJobAttachmentContent(request);

      // The attachment stream is wrapped in a buffer and handed to the caller, who must read and
      // close it.
      return new BufferedInputStream(response.getAttachment().getInputStream());
    } catch (UnknownJobFaultMessage e) {
      throw new IloUnknownJobException(jobId);
    } catch (EmptyJobAttachmentContentFaultMessage e) {
      // Return an empty input stream.
      return new ByteArrayInputStream(new byte[0]);
    } catch (UnknownJobAttachmentContentFaultMessage e) {
      // An unknown attachment is reported with both ids, while an unknown job reports only the job
      // id.
      throw new IloUnknownJobAttachmentException(jobId, attachmentId);
    } catch (AxisFault exc) {
      throw new IloOptimServerConnectionException(exc, getServiceURL());
    } catch (OMException exc) {
      if (exc.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(exc.getCause());
      } else {
        throw exc;
      }
    } catch (RemoteException exc) {
      throw new RuntimeException(exc);
    } catch (IOException exc) {
      // Opening the attachment's input stream can throw IOException, which the interface does not
      // declare, so it is rethrown unchecked.
      throw new RuntimeException(exc);
    }
  }

}
