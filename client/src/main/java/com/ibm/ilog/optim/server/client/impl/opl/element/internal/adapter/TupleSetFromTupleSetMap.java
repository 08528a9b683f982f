/*
 * Presents one set of a tuple-set map as a tuple set of its own. The map stores the rows of all
 * its sets one after another. Row lookups add this set's starting offset to the local row, while
 * column titles, types and the schema come from the map unchanged.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSchemaBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

public class TupleSetFromTupleSetMap implements ITupleSetBridge {

	private final ITupleSetMapBridge _bridge;
	private final int _indexInMap;
	private int _offset;

	public TupleSetFromTupleSetMap(ITupleSetMapBridge bridge, int indexInMap) {
		_offset = 0;
		_bridge = bridge;
		_indexInMap = indexInMap;

		// Compute offset of the current set
		for (int i=0; i<indexInMap; i++) {
			// The offset is the sum of the sizes of all earlier sets. With sizes 3 and 2, set 2
			// starts at row 5, so its row 1 reads map row 6.
			_offset += _bridge.getSetSize(i);
		}
	}

	public int getSize() {
		return _bridge.getSetSize(_indexInMap);
	}

	public String getTextValue(int index) {
		return null;
	}

	public int[] getSortedRows(int column) {
		return null;
	}

	public String[] getValues(int row) {
		return _bridge.getValues(_offset + row);
	}

	public int getTotalColumnNumber() {
		return _bridge.getValueColumns();
	}

	public boolean isTotalColumnSortable(int column) {
		return false;
	}

	public String getTotalColumnTitle(int column) {
		return _bridge.getValueColumnTitle(column);
	}

	public IModelElementBridge.Type getTotalColumnType(int column) {
		return _bridge.getValueColumnType(column);
	}

	public ITupleSchemaBridge getSchema() {
		return _bridge.getSchema();
	}
	
}
