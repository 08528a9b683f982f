/*
 * Exposes the remote deployment-manager web service through the IloDeploymentManager interface,
 * using a generated Axis2 stub. Each public operation builds a request object from its arguments,
 * sends it through the stub from getStub(), and turns the response into plain Java values or
 * IloDeployedApplicationSummary objects. Application parameters travel as arrays of name/value
 * pairs, converted from and to maps by wrap and unwrap. Failures are translated: SSL handshake
 * causes inside an axiom OMException become IloCertificateHandshakeException, known service faults
 * become the matching deployment exceptions, and other AxisFaults become RuntimeException.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.applicationserver.deployment.IloDeploymentManager;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.CheckConnectionRequest;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.CheckConnectionResponse;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.Deploy;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.DeployResponse;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.DeployedArchiveType_type0;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.IsDeployed;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.List;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.ListByType;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.ParameterType_type0;
import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub.Undeploy;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.net.ssl.SSLHandshakeException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Client of deployment manager web-service.
 * 
 */
public class IloDeploymentManagerWebService extends
		IloBaseManagerWebService<DeploymentManagerStub> implements
		IloDeploymentManager {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Service path that is part of the web service URL */
	public static final String WEBSERVICE_PATH_APPLICATIONSERVER = "applicationserver";

  /** The service name extension of the services offered by this class */
  public static final String SERVICE_NAME_DEPLOYMENT_MANAGER = "DeploymentManager";
  
  /** Multiplier applied to the web-services timeout for the deploy operation.
   */
  private static final long DEPLOY_TIMEOUT_MULTIPLIER = 5;
  
	public IloDeploymentManagerWebService() {
	}

	/**
	 * Create a new instance of a web service access using the provided URL.
	 * 
	 * @param odmeServerURL
	 *          The URL of the ODMEServer that contains services to use.
	 */
	public IloDeploymentManagerWebService(String odmeServerURL,
	    Properties additionalProps) {
		// The URL and extra properties are handed to the base class unchanged; this class adds
		// only the service path and name below.
		super(odmeServerURL, additionalProps);
	}

	@Override
	protected void modifyServiceClientOptions(Options options) {
		// Only delegates, so the base class's option settings apply unchanged to this client.
		super.modifyServiceClientOptions(options);
		
		// custom modification in the base class
	}

	@Override
	protected DeploymentManagerStub createStub(String serviceURL)
			throws AxisFault {
		// Each stub gets its own configuration context, built fresh by createConfigurationContext.
		ConfigurationContext configCtx = createConfigurationContext();		
		return new DeploymentManagerStub(configCtx, serviceURL);
	}
	
	protected final ConfigurationContext createConfigurationContext()
			throws AxisFault {
		String repoLocation = null;
		String axis2xml = null;
		// Both the repository location and the axis2.xml path are passed as null, leaving Axis2 to
		// use its defaults for each.
		ConfigurationContext configCtx = ConfigurationContextFactory
				.createConfigurationContextFromFileSystem(repoLocation, axis2xml);
		return configCtx;
	}
	
	protected String getServicePath() {
		// Returned as the path segment that, per the field's own description, forms part of the
		// web service URL.
		return WEBSERVICE_PATH_APPLICATIONSERVER;
	}

	protected String getServiceName() {
		return SERVICE_NAME_DEPLOYMENT_MANAGER;
	}	
	
  /**
   * @see ilog.odms.applicationserver.deployment.IloDeploymentManager#checkConnection(boolean)
   */
  public long checkConnection(boolean checkDB) throws IOException {
    CheckConnectionRequest req = new CheckConnectionRequest();
    // The checkDB flag is forwarded as is; the method returns the nano time value reported in the
    // response.
    req.setCheckDB(checkDB);
    try {
      CheckConnectionResponse resp = getStub().checkConnection(req);
      return resp.getNanoTime();
    } catch (org.apache.axiom.om.OMException e) {
      // Only an SSLHandshakeException cause is converted, so callers can tell a certificate
      // problem from other failures; any other OMException is rethrown unchanged.
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
    }
  }

	/**
	 * @see ilog.odms.applicationserver.deployment.IloDeploymentManager#deploy(ilog.odms.optimserver.deployment.IloDeploymentArchive)
	 */
	public String deploy(IloDeploymentArchive archive) throws IOException,
	    IloApplicationAlreadyDeployedException {
		Deploy deploy = new Deploy();
		// The archive is wrapped in a DataHandler over IloDeploymentArchiveDataSource, which is
		// the form the stub's archive content field takes; the remaining setters copy the
		// archive's metadata.
		deploy.setArchiveContent(new DataHandler(new IloDeploymentArchiveDataSource(
				archive)));
		deploy.setApplicationId(archive.getApplicationId());
		deploy.setApplicationVersion(archive.getApplicationVersion());
		deploy.setArchiveType(archive.getType());
		deploy.setArchiveChecksum(archive.getArchiveChecksum());
		deploy.setParameterType(wrap(archive.getParameters()));
		
		// the deploy operation runs with an extended timeout
		DeploymentManagerStub stub = getStub();
		Options options = stub._getServiceClient().getOptions();
		// Read before the try block so the finally clause can put back exactly this value; with a
		// 30000 ms default, the deploy call runs with 150000 ms.
		long defaultTimeout = options.getTimeOutInMilliSeconds();
		try {
		  options.setTimeOutInMilliSeconds(defaultTimeout * DEPLOY_TIMEOUT_MULTIPLIER);
  		DeployResponse response = stub.deploy(deploy);
  		// The returned checksum identifies the deployed archive and is the key that undeploy and
  		// isDeployed take.
  		return response.getArchiveChecksum();	    
		} catch (ApplicationAlreadyDeployedFaultMessage e) {
		  // The service fault is mapped to the interface's checked exception, which carries none
		  // of the fault's details.
		  throw new IloApplicationAlreadyDeployedException();
		} catch (org.apache.axiom.om.OMException e) {
			// The SSL test must come first, because SSLHandshakeException is itself an IOException
			// and would otherwise be rethrown as a plain IOException by the next branch.
			if (e.getCause() instanceof SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
		  throw e;
		}  
		catch (AxisFault e)  {
		  // Only AxisFault is wrapped here; any other RemoteException is an IOException and leaves
		  // through the method's throws clause.
		  throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
		}
		finally {
		  options.setTimeOutInMilliSeconds(defaultTimeout); // restore timeout value.
		}

	}
	
	private ParameterType_type0[] wrap(Map<String, String> parameters) {
		// The array is sized to the map, so an empty map yields a zero-length array.
		ParameterType_type0[] propPs = new ParameterType_type0[parameters.size()];
		Iterator<Entry<String, String>> itEntries = parameters.entrySet().iterator();
		// Order follows the map's entry iteration; for two entries a=1 and b=2 the result holds
		// two name/value elements in that iteration order.
		for (int iP = 0; iP < propPs.length && itEntries.hasNext(); iP++) {
			Entry<String, String> entry = itEntries.next();
			propPs[iP] = new ParameterType_type0();
			propPs[iP].setName(entry.getKey());
			propPs[iP].setValue(entry.getValue());
		}
		return propPs;
	}

	/**
	 * @see ilog.odms.applicationserver.deployment.IloDeploymentManager#undeploy(java.lang.String)
	 */
	public void undeploy(String archiveChecksum)
	    throws IloArchiveNotDeployedException {
		Undeploy undeploy = new Undeploy();
		// The checksum is the value deploy returned for the archive.
		undeploy.setArchiveChecksum(archiveChecksum);
		try {
			getStub().undeploy(undeploy);
		} catch (ArchiveNotDeployedFaultMessage e) {
		  throw new IloArchiveNotDeployedException();
		} catch (AxisFault e) {
      // AxisFault is a RemoteException subclass, so it must be caught before the broader
      // RemoteException clause below; the message prefers the fault detail when present.
      throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
    } catch (org.apache.axiom.om.OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
		} catch (RemoteException e) {
			// Remaining remote failures become unchecked, since undeploy declares only
			// IloArchiveNotDeployedException.
			throw new RuntimeException(e);
		}  
	}

	/**
	 * @see ilog.odms.applicationserver.deployment.IloDeploymentManager#isDeployed(java.lang.String)
	 */
	public boolean isDeployed(String archiveChecksum) {
		IsDeployed isDeployed = new IsDeployed();
		isDeployed.setArchiveChecksum(archiveChecksum);
		try {
			// Returns the deployed flag from the response; failures surface only as unchecked
			// exceptions because isDeployed declares no checked ones.
			return getStub().isDeployed(isDeployed).getDeployed(); 
		} catch (AxisFault e) {
		  throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
		} catch (org.apache.axiom.om.OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;      
		}  catch (RemoteException e) {
			throw new RuntimeException(e);
		}  
	}

	/**
	 * @see ilog.odms.applicationserver.deployment.IloDeploymentManager#list()
	 */
	public IloDeployedApplicationSummary[] list() {
		List list = new List();
		try {
			DeployedArchiveType_type0[] results = getStub().list(list)
					.getDeployedArchiveType();
			
      // A null result array from the service is treated as no deployed archives, so callers get a
      // zero-length array rather than null.
      IloDeployedApplicationSummary[] archives = new IloDeployedApplicationSummary[results == null ? 0
          : results.length];
  
      for (int i = 0; i < archives.length; i++) {
        // Each service entry is copied field by field, with its parameter array turned into a map
        // by unwrap.
        archives[i] = new IloDeployedApplicationSummary(
            results[i].getApplicationId(), results[i].getApplicationVersion(),
            results[i].getType(), results[i].getArchiveChecksum(),
            unwrap(results[i].getParameterType()));
      }
      return archives;
		} catch (AxisFault e) {
      throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
    } catch (org.apache.axiom.om.OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;      
		}  catch (RemoteException e) {
			throw new RuntimeException(e);
		}  
	}
	
	public IloDeployedApplicationSummary[] listByType(String type) {
	  
	  try {
	    ListByType ws_type=  new ListByType();
	    ws_type.setType(type);
  	  // Sends the given type string in a ListByType request; the response is mapped exactly as in
  	  // list, including the null-to-empty rule.
  	  DeployedArchiveType_type0[] results = getStub().listByType(ws_type).getDeployedArchiveType();
  	    
      IloDeployedApplicationSummary[] archives = new IloDeployedApplicationSummary[results == null ? 0 : results.length];

      for (int i = 0; i < archives.length; i++) {
        archives[i] = new IloDeployedApplicationSummary(
            results[i].getApplicationId(), results[i].getApplicationVersion(),
            results[i].getType(), results[i].getArchiveChecksum(),
            unwrap(results[i].getParameterType()));
      }
      return archives;	    
	  }
    catch (AxisFault e) {
      throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
    } catch (org.apache.axiom.om.OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;      
    }  catch (RemoteException e) {
      throw new RuntimeException(e);
    }  
	}

	/**
	 * Inverse of wrap: a null array gives an empty map, and when two pairs share a name the later
	 * one wins because HashMap.put overwrites.
	 */
	private Map<String, String> unwrap(
			ParameterType_type0[] parameters) {
		Map<String, String> appParameters = new HashMap<String, String>();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				appParameters.put(parameters[i].getName(), parameters[i].getValue());
			}
		}
		return appParameters;
	}

}
