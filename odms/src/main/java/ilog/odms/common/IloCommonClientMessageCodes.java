/*
 * Declares the common client message codes as static fields named with the CIVDM prefix and a
 * number within the configured range. The codes share a cache, which is built once at class
 * initialization from this class and its logger name. Callers log through these fields, for
 * example the fine traces written while a checksum is computed.
 */
package ilog.odms.common;

import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;

/**
 * Every code declared here has a number from 2000 to 2199, so new codes must stay inside that
 * range.
 */
@IloMessageCodeConfiguration(prefix = "CIVDM", rangeMin = 2000, rangeMax = 2199)
public class IloCommonClientMessageCodes extends IloMessageCode {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** ILOG Logging logger name. */    
	public static final String LOGGER_NAME = "ilog.odms.common.client";      
		
    /**
     * The checksum code logs its fine-level trace lines through this code.
     */
    public static IloCommonClientMessageCodes CIVDM2000F;
    
    public static IloCommonClientMessageCodes CIVDM2001W_FailedToRemoveODMAppDir;
	public static IloCommonClientMessageCodes CIVDM2002E_CannotFindODMAppDir;
	public static IloCommonClientMessageCodes CIVDM2003E_CannotFindAnyODMAppInDir;
	public static IloCommonClientMessageCodes CIVDM2004E_MoreThanOneODMAppInDir;
    public static IloCommonClientMessageCodes CIVDM2005E_ODMAppFileSizeMismatch;
	public static IloCommonClientMessageCodes CIVDM2006E_ODMAppContentsFileReadError;
	public static IloCommonClientMessageCodes CIVDM2007W_ExceptionClosingPropertiesFile;
	
    // Errors
	public static IloCommonClientMessageCodes CIVDM2008E_ComputingChecksum;
	public static IloCommonClientMessageCodes CIVDM2009E_InvalidURLSyntax;
	
	// Information
	public static IloCommonClientMessageCodes CIVDM2009I_AutoAcceptCertificate;
	
	/** Message code cache, filled when the class is initialized. */
	private static Cache _cache = initializeCodes(IloCommonClientMessageCodes.class, LOGGER_NAME);

	/**
	 * All instances return the same static cache built at class load.
	 */
	protected Cache getCache() { return _cache; } 
}
