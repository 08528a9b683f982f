/*
 * Exposes a map of sets, going down one dimension per nested MapSet until one dimension remains.
 * At that level Factory builds the set for the index.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

/**
 * An implementation of the Map class for the element of type Set.
 * 
 *
 */
public class MapSet extends MapImpl {

	public MapSet(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			MapFromMap map = null;
			// Choosing the slice type from the bridge keeps tuple-set maps as ITupleSetMapBridge
			// at every level, while other maps get a plain MapFromMap slice.
			if ( getBridge() instanceof ITupleSetMapBridge) {
				map = new TupleSetMapFromTupleSetMap(getBridge() , index);
			} else {
				map = new MapFromMap(getBridge() , index);
			}
			return new MapSet(map, getSolution());
		}
				
		return Factory.createNewSet(getBridge(), getSolution(), index);
	}
}
