package ilog.odms.ide.opllang.interfaces;

/**
 * A map of one or more dimensions, its cells numbered in row-major order.
 */
public interface IMapBridge {

	/** @return the number of cells */
	int getTotalSize();

	/** @return true when the cells are sets */
	boolean isSet();

	int getDimensions();

	/**
	 * Takes one indexer per dimension. In row-major numbering, the last dimension varies fastest.
	 */
	IIndexerBridge getIndexer(int dimension);

	/** @return the values of a row: the leaf values of a cell, or of a tuple of a map of tuple sets */
	String[] getValues(int row);

	/**
	 * The number of entries in each row returned by getValues.
	 */
	int getValueColumns();

	String getValueColumnTitle(int column);

	IModelElementBridge.Type getValueColumnType(int column);
}
