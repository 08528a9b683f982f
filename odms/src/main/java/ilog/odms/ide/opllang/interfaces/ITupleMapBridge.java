package ilog.odms.ide.opllang.interfaces;

/**
 * A map of tuples.
 */
public interface ITupleMapBridge extends IMapBridge {

	/** The smallest and largest values of a range of rows. */
	interface Pair {
	}

	/**
	 * The schema shared by the tuples in every cell of the map.
	 */
	ITupleSchemaBridge getSchema();
}
