/*
 * Exposes a map of tuples. Above one dimension, each index gives a nested MapTuple over a
 * tuple-map slice. At the last dimension, each index gives a tuple read from the flat map values
 * with the map's schema and tied to the solution.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.TupleImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleFromFlatArray;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleValuesFromTupleMap;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;

/**
 * An implementation of the Map class for the element of type tuple.
 * 
 *
 */
public class MapTuple extends MapImpl {

	public MapTuple(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	/**
	 * The cast needs the bridge to be an ITupleMapBridge, and the slices made here are
	 * TupleMapFromTupleMap, so nested levels meet this.
	 */
	private ITupleMapBridge getTupleMapBridge() {
		return (ITupleMapBridge) getBridge();
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			// For example, take a depth-0 slice of a 3 by 4 map holding 12 values as the parent.
			// This slice gets depth 1 and segment size 12/3 = 4, so index 2 gives cursor 8.
			final MapFromMap map = new TupleMapFromTupleMap(getBridge() , index);
			return new MapTuple(map, getSolution());
		}
		return new TupleImpl(new TupleFromFlatArray(
				new TupleValuesFromTupleMap(getTupleMapBridge()), getTupleMapBridge()
				.getSchema(), index), getSolution());
	}

}
