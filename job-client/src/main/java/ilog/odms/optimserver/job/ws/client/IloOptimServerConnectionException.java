/*
 * Unchecked exception for a failure to reach the optimization server: it passes a fixed message
 * key, the cause and the server URL, or "none" when no URL is given, to its base class, and loads
 * message text from the client messages resource bundle.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.common.IloProcessingServerRuntimeException;

import java.util.ResourceBundle;

public class IloOptimServerConnectionException extends IloProcessingServerRuntimeException {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  public IloOptimServerConnectionException(Throwable cause) {
    this(cause, "none");
  }

  public IloOptimServerConnectionException(Throwable cause, String optimServerURL) {
    super("ilog.odms.optimserver.IloOptimServerConnectionException", cause, new Object[] { optimServerURL });
  }

  protected ResourceBundle getResourcesBundle() {
    return ResourceBundle.getBundle("ilog.odms.optimserver.client_messages");
  }
}
