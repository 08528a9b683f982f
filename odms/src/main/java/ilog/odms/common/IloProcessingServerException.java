package ilog.odms.common;

import ilog.odms.utils.lang.IloBaseException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Generic processing server exception.
 */
public class IloProcessingServerException extends IloBaseException {
    /** Copyright notice. */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Keep this value fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 3938051541144393551L;

    /** Resource bundle holding the message texts. */
    private static final String MESSAGE_CODES_BUNDLE = "ilog.odms.common.messages";

    /**
     * Exception constructor, equivalent to
     * IloBaseException#IloBaseException(String, Object[], Throwable).
     * 
     * @param msgcode The message code of the message text
     * @param parameters Array of parameters
     * @param cause The cause of this exception
     */
    public IloProcessingServerException(String msgcode, Object[] parameters, Throwable cause) {
	// Every other constructor funnels into this one, so any null message code, parameters or cause
	// is passed straight through to the base class.
	super(msgcode, parameters, cause);
    }

    /**
     * Exception constructor, equivalent to
     * IloBaseException#IloBaseException(String, Object[], Throwable).
     * 
     * @param msgcode The message code of the message text
     * @param parameters Array of parameters
     */
    public IloProcessingServerException(String msgcode, Object[] parameters) {
	// No cause is attached here.
	this(msgcode, parameters, null);
    }

    /**
     * Exception constructor, equivalent to
     * IloBaseException#IloBaseException(String, Object[], Throwable).
     * 
     * @param code
     *            The message code of the message text
     * @param cause
     *            The cause of this exception
     */
    public IloProcessingServerException(String code, Throwable cause) {
	// No parameters are given, so the message pattern is expected to have no placeholders.
	this(code, null, cause);
    }

    /**
     * Exception constructor, equivalent to
     * IloBaseException#IloBaseException(String, Object[], Throwable).
     * 
     * @param code
     *            The message code of the message text
     */
    public IloProcessingServerException(String code) {
	// Both the parameters and the cause are null, leaving the message code as the only
	// information.
	this(code, null, null);
    }

    /**
     * Exception constructor, equivalent to
     * IloBaseException#IloBaseException(String, Object[], Throwable).
     * 
     * @param cause
     *            The cause of this exception
     */
    public IloProcessingServerException(Throwable cause) {
	// The message code is null here, so the base class has to cope without a code.
	this(null, cause);
    }

    /**
     * Message texts for this exception come from the common messages bundle, resolved for the
     * requested locale.
     */
    @Override
    protected ResourceBundle getResourcesBundle(Locale locale) {
	return ResourceBundle.getBundle(MESSAGE_CODES_BUNDLE, locale);
    }

    /**
     * Subclasses can override this to report a different HTTP status; this class always reports
     * 500.
     */
    public int getRestStatusCode() {
	// HTTP 500 Internal Server Error
	return 500;
    }

}
