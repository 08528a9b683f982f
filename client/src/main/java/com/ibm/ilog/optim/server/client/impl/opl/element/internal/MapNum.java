package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * An implementation of the Map class for the element of type Num.
 * 
 *
 */
public class MapNum extends MapImpl {

	public MapNum(IMapBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			final MapFromMap map = new MapFromMap(getBridge() , index);
			return new MapNum(map, getSolution());
		}
				
		// The first value column of the row is parsed as a double.
		return new OplNum(getBridge().getValues(index)[0]);
	}
}
