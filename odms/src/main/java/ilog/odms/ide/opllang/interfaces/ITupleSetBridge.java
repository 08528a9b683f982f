package ilog.odms.ide.opllang.interfaces;

/**
 * A set of tuples.
 */
public interface ITupleSetBridge extends ISetBridge {

	/** @return the leaf values of the tuple of the row, nested tuples flattened */
	String[] getValues(int row);

	/**
	 * The schema of the tuples; getValues flattens the nested tuples it describes.
	 */
	ITupleSchemaBridge getSchema();
}
