package ilog.odms.utils.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the prefix and the number range of the message codes of an {@link IloMessageCode} class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IloMessageCodeConfiguration {
	/** Prefix of every code, for example "CIVDM". */
	String prefix();
	/** Lowest code number. */
	int rangeMin();
	/** Highest code number. */
	int rangeMax();
}
