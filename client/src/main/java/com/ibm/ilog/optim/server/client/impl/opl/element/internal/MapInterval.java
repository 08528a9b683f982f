/*
 * Exposes a map of intervals. Each dimension above one is peeled off by wrapping a slice in a
 * nested MapInterval. The last dimension yields interval elements read through an adapter on the
 * map bridge at the given index.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.IntervalImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.IntervalFromMap;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * An implementation of the Map class for the element of type Interval.
 * 
 *
 */
public class MapInterval extends MapImpl {

	public MapInterval(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			// A tuple-map slice is used so that nested levels still present ITupleMapBridge and
			// report the schema of the underlying bridge.
			final TupleMapFromTupleMap map = new TupleMapFromTupleMap(getBridge() , index);
			return new MapInterval(map, getSolution());
		}
				
		return new IntervalImpl(new IntervalFromMap(getBridge(), index));
	}
}
