/*
 * Client stub of the deployment manager web service. Each public method hands its request bean to
 * the inherited invoke, together with the class of response to read, and the nested static classes
 * are those beans. Request beans have only setters and response beans only getters, so reply
 * values reach callers only through invoke. The fault classes named in throws clauses extend
 * AxisFault, which is itself a RemoteException.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.base.ws.client.IloMessageStub;

import java.rmi.RemoteException;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Stub of the deployment manager web service: one method for each operation, with the request
 * and response beans that {@link IloMessageStub} writes and reads.
 */
public class DeploymentManagerStub extends IloMessageStub {

	/** Namespace of the deployment manager messages. */
	public static final String NAMESPACE = "http://deployment.applicationserver.odms.ilog/";

	/**
	 * The configuration context and service URL go to IloMessageStub, along with NAMESPACE for
	 * this service's messages.
	 */
	public DeploymentManagerStub(ConfigurationContext configurationContext, String serviceURL) throws AxisFault {
		super(configurationContext, serviceURL, NAMESPACE);
	}

	public CheckConnectionResponse checkConnection(CheckConnectionRequest request) throws RemoteException {
		return invoke(request, CheckConnectionResponse.class);
	}

	public DeployResponse deploy(Deploy request) throws RemoteException, ApplicationAlreadyDeployedFaultMessage {
		return invoke(request, DeployResponse.class);
	}

	/**
	 * Passes null as the response class, so no reply bean is built and nothing is returned.
	 */
	public void undeploy(Undeploy request) throws RemoteException, ArchiveNotDeployedFaultMessage {
		invoke(request, null);
	}

	public IsDeployedResponse isDeployed(IsDeployed request) throws RemoteException {
		return invoke(request, IsDeployedResponse.class);
	}

	/**
	 * list and listByType share ListResponse as their reply; listByType adds only the archive type
	 * to match.
	 */
	public ListResponse list(List request) throws RemoteException {
		return invoke(request, ListResponse.class);
	}

	public ListResponse listByType(ListByType request) throws RemoteException {
		return invoke(request, ListResponse.class);
	}

	public static class CheckConnectionRequest {
		private boolean checkDB;

		public void setCheckDB(boolean checkDB) {
			this.checkDB = checkDB;
		}
	}

	public static class CheckConnectionResponse {
		private long nanoTime;

		public long getNanoTime() {
			return nanoTime;
		}
	}

	/**
	 * A name and value pair; arrays of it carry an archive's parameters, both in Deploy and in
	 * each listed archive.
	 */
	public static class ParameterType_type0 {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Request of deploy: the application id and version, the archive type and checksum, the
	 * parameters, and the zip content as a DataHandler, which can wrap an
	 * IloDeploymentArchiveDataSource.
	 */
	public static class Deploy {
		private String applicationId;
		private String applicationVersion;
		private String archiveType;
		private String archiveChecksum;
		private ParameterType_type0[] parameterType;
		private DataHandler archiveContent;

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		public void setApplicationVersion(String applicationVersion) {
			this.applicationVersion = applicationVersion;
		}

		public void setArchiveType(String archiveType) {
			this.archiveType = archiveType;
		}

		public void setArchiveChecksum(String archiveChecksum) {
			this.archiveChecksum = archiveChecksum;
		}

		public void setParameterType(ParameterType_type0[] parameterType) {
			this.parameterType = parameterType;
		}

		public void setArchiveContent(DataHandler archiveContent) {
			this.archiveContent = archiveContent;
		}
	}

	/**
	 * The reply returns the archive checksum, which isDeployed and undeploy take as their key.
	 */
	public static class DeployResponse {
		private String archiveChecksum;

		public String getArchiveChecksum() {
			return archiveChecksum;
		}
	}

	public static class Undeploy {
		private String archiveChecksum;

		public void setArchiveChecksum(String archiveChecksum) {
			this.archiveChecksum = archiveChecksum;
		}
	}

	public static class IsDeployed {
		private String archiveChecksum;

		public void setArchiveChecksum(String archiveChecksum) {
			this.archiveChecksum = archiveChecksum;
		}
	}

	public static class IsDeployedResponse {
		private boolean deployed;

		public boolean getDeployed() {
			return deployed;
		}
	}

	/**
	 * Has no fields, because the list operation takes no argument; inside this class, List means
	 * this bean and not java.util.List.
	 */
	public static class List {
	}

	public static class ListByType {
		private String type;

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * One entry of a ListResponse: the application id and version, the archive type, the checksum
	 * and the parameters of one deployed archive.
	 */
	public static class DeployedArchiveType_type0 {
		private String applicationId;
		private String applicationVersion;
		private String type;
		private String archiveChecksum;
		private ParameterType_type0[] parameterType;

		public String getApplicationId() {
			return applicationId;
		}

		public String getApplicationVersion() {
			return applicationVersion;
		}

		public String getType() {
			return type;
		}

		public String getArchiveChecksum() {
			return archiveChecksum;
		}

		public ParameterType_type0[] getParameterType() {
			return parameterType;
		}
	}

	public static class ListResponse {
		private DeployedArchiveType_type0[] deployedArchiveType;

		public DeployedArchiveType_type0[] getDeployedArchiveType() {
			return deployedArchiveType;
		}
	}
}
