/*
 * Exposes a map of sequences. Each level above one dimension returns a nested MapSequence over a
 * tuple-set-map slice. The last level builds a sequence from the set that Factory makes for the
 * index.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.SequenceImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * An implementation of the Map class for the element of type Sequence.
 * 
 *
 */
public class MapSequence extends MapImpl {

	public MapSequence(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			// The slice keeps the ITupleSetMapBridge interface, so deeper levels still see the
			// tuple-set-map methods.
			final TupleSetMapFromTupleSetMap map = new TupleSetMapFromTupleSetMap(getBridge() , index);
			return new MapSequence(map, getSolution());
		}
		
		return new SequenceImpl(Factory.createNewSet(getBridge(), getSolution(), index).asSet());
	}
}
