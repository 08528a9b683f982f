package ilog.odms.common;

/**
 * The user is not allowed to do this operation.
 */
public class IloForbiddenException extends IloProcessingServerException {

	private static final long serialVersionUID = 1L;

	public IloForbiddenException() {
		// Carries no cause and no arguments; only the class name is passed on.
		super(IloForbiddenException.class.getName());
	}

}
