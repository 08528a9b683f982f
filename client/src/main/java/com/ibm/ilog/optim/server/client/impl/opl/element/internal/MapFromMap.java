package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * An adapter over the IMapBridge recursively defining two-dimensions maps as
 * a collection of IMapBridge of one dimension lower.
 *
 */
public class MapFromMap implements IMapBridge{

	/**
	 * The original IMapBridge.  
	 */
	private final IMapBridge _bridge;

	/**
	 * The number of leading dimensions of the original map already consumed.
	 */
	private int _depth = 0;
	
	/**
	 * The index of the first row to consider for the values of the map. 
	 */
	private int _cursor = 0;

	/**
	 * Wrapping another MapFromMap always points back at the innermost bridge, so layers never
	 * stack and every read is a single hop.
	 */
	public MapFromMap(IMapBridge bridge, int index) {
		if (bridge instanceof MapFromMap) {
			_bridge = ((MapFromMap) bridge)._bridge;
			_depth = ((MapFromMap) bridge).getDepth()+1;
			// This must stay after _bridge and _depth are assigned, because getSegSize reads both.
			// For example, with dimensions 2x3x4 and total 24 at depth 1, the segment is 12, so
			// index 1 moves the cursor 12 rows on.
			_cursor = ((MapFromMap) bridge).getCursor() + index * getSegSize();
		} else {
			_bridge = bridge;
		}
	}

	
	protected int getCursor() {
		return _cursor;
	}
	
	/**
	 * @inheritDoc
	 */	
	public String getValue(int index) {
		// Row indexes are relative to this slice. Only the first value column is returned.
		return _bridge.getValues(index + getCursor())[0];
	}	
	
	protected IMapBridge getBridge(){
		return _bridge;
	}
	
	/**
	 * Gives the row count of one slice at the current depth: the total size divided by the product
	 * of the already consumed indexer sizes.
	 */
	private int getSegSize(){
        int seg=1;
        for(int d=0; d < _depth; d++){
            final IIndexerBridge indexer = _bridge.getIndexer(d);
            seg = seg * indexer.getSize();
        }
        return _bridge.getTotalSize()/seg;
	}
	
	public int getDepth() {
		return _depth;
	}
	
	
	public int getSize() {
		// The size is that of the first indexer not yet consumed, not the row count.
		return getIndexer(0).getSize();
	}

	/**
	 * @inheritDoc
	 */
	public int getTotalSize() {
		return _bridge.getTotalSize();
	}

	/**
	 * @inheritDoc
	 */
	public boolean isSet() {
		return _bridge.isSet();
	}

	public int getDimensions() {
		// Each consumed dimension removes one from the reported dimension count.
		return _bridge.getDimensions()- _depth;
	}

	public IIndexerBridge getIndexer(int index) {
		// Indexer 0 of this view is indexer _depth of the underlying bridge.
		return _bridge.getIndexer(index+_depth);
	}

	/**
	 * @inheritDoc
	 */
	public int getValueColumns() {
		return _bridge.getValueColumns();
	}

	/**
	 * @inheritDoc
	 */
	public String getValueColumnTitle(int col) {
		return null;
	}

	/**
	 * @inheritDoc
	 */
	public IModelElementBridge.Type getValueColumnType(int col) {
		return _bridge.getValueColumnType(col);
	}

	/**
	 * @inheritDoc
	 */
	public String[] getValues(int row) {
	  		return _bridge.getValues(row + getCursor());
	}

	/**
	 * @inheritDoc
	 */
	public boolean canSortValue(int col) {
		return false;
	}

	/**
	 * @inheritDoc
	 */
	public int[] getSortedValues(int col) {
		return null;
	}

	/**
	 * @inheritDoc
	 */
	public String getIndexerValue(int row) {
		return null;
	}
}
