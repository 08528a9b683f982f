package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

/**
 * An adapter over the ITupleSetMapBridge recursively defining
 * two-dimensions maps as a collection of ITupleSetMapBridge of one dimension
 * lower.
 * 
 *
 */
public class TupleSetMapFromTupleSetMap extends TupleMapFromTupleMap implements
		ITupleSetMapBridge {

	public TupleSetMapFromTupleSetMap(IMapBridge bridge, int index) {
		super(bridge, index);
	}

	private ITupleSetMapBridge getTupleSetBridge() {
		return (ITupleSetMapBridge) getBridge();
	}

	/**
	 * @inheritDoc
	 */
	public int getTotalRows() {
		// TODO return the right number of rows
		return 0;
	}

	/**
	 * @inheritDoc
	 */
	public int getMapIndexOfRow(int row) {
		return 0;
	}

	/**
	 * @inheritDoc
	 */
	public int getSetIndexOfRow(int row) {
		return 0;
	}

	/**
	 * @inheritDoc
	 */
	public int getSetSize(int index) {
		// The set index is shifted by the cursor so that it addresses the underlying bridge.
		return getTupleSetBridge().getSetSize(index + getCursor());
	}

	/**
	 * @inheritDoc
	 */
	public String[] getValues(int row) {
		// The cursor counts sets, but the rows are the tuples of all sets back to back.
		int first = 0;
		for (int i = 0; i < getCursor(); i++) {
			first += getTupleSetBridge().getSetSize(i);
		}
		return getTupleSetBridge().getValues(first + row);
	}

}
