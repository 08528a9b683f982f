package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * An implementation of the Map class for the element of type Integer.
 * 
 *
 */
public class MapInt extends MapImpl {

	public MapInt(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			final MapFromMap map = new MapFromMap(getBridge() , index);
			return new MapInt(map, getSolution());
		}
				
		// The first value column of the row is parsed as an integer.
		return new OplInteger(getBridge().getValues(index)[0]);
	}
}
