package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSchemaBridge;

/**
 * An adapter over the ITupleMapBridge recursively defining
 * two-dimensions maps as a collection of IMapBridge of one dimension lower.
 * 
 *
 */
public class TupleMapFromTupleMap extends MapFromMap implements ITupleMapBridge {

	public TupleMapFromTupleMap(IMapBridge bridge, int index) {
		super(bridge, index);
	}

	/**
	 * @inheritDoc
	 */
	public ITupleMapBridge.Pair getMinMaxValueInRange(int minCol, int maxCol, int start, int end) {
		return null;
	}

	private ITupleMapBridge getTupleMapBridge() {
		return (ITupleMapBridge) getBridge();
	}


	/**
	 * @inheritDoc
	 */
	public ITupleSchemaBridge getSchema() {
		// The schema is the same one as the underlying map's, whatever the slice depth.
		return getTupleMapBridge().getSchema();
	}

}
