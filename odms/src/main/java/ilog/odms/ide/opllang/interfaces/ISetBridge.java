package ilog.odms.ide.opllang.interfaces;

/**
 * A set of scalars.
 */
public interface ISetBridge {

	/**
	 * The number of items; the indexes passed to getTextValue range over them.
	 */
	int getSize();

	/** @return the item as written in the model data */
	String getTextValue(int index);
}
