package ilog.odms.ide.opllang.interfaces;

/**
 * The indexer of one dimension of a map.
 */
public interface IIndexerBridge {

	/** @return the indexer as written: the name of a set, or a range such as 1..n */
	String getTitle();

	/**
	 * The number of items along this dimension of the map.
	 */
	int getSize();
}
