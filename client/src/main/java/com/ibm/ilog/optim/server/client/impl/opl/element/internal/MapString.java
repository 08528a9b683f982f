package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * An implementation of the Map class for the element of type string.
 * 
 *
 */
public class MapString extends MapImpl {

	public MapString(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			final MapFromMap map = new MapFromMap(getBridge() , index);
			return new MapString(map, getSolution());
		}
				
		return new OplString(getBridge().getValues(index)[0]);
	}
}
