package ilog.odms.ide.opllang.interfaces;

/**
 * A map of tuple sets: its rows are the tuples of all the sets, set after set.
 */
public interface ITupleSetMapBridge extends ITupleMapBridge {

	/** @return the number of tuples in the set of a cell */
	int getSetSize(int cell);
}
