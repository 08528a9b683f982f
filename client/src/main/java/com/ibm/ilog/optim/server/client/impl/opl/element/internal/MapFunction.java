/*
 * Turns a map of function values into elements. While more than one dimension remains, each index
 * yields a nested MapFunction over a lower-dimension slice. At the last dimension it yields a
 * function element. The function type given at construction is passed down to every nested map and
 * leaf.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.MapImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.FunctionFromFunctionMap;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * An implementation of the Map class for the element of type Function.
 * 
 *
 */
public class MapFunction extends MapImpl {

	/**
	 * The predefined Function type.
	 */
	private final IModelElementBridge.Type _type;
	
	public MapFunction(IMapBridge bridge, IModelElementBridge.Type type, Solution solution) {
		super(bridge, solution);
		_type = type;
	}

	@Override
	protected ElementImpl createElement(int index) {
		// return a map here
		if (getBridge().getDimensions() > 1){
			// The slice shares the underlying bridge. When the parent is already a MapFromMap, the
			// slice's depth grows by one and its cursor moves by index times the segment size.
			final MapFromMap map = new FunctionMapFromFunctionMap(getBridge() , index);
			return new MapFunction(map, _type, getSolution());
		}
		
		// The cast assumes that the bridge at the last level implements IFunctionMapBridge.
		return Factory.createFunction(new FunctionFromFunctionMap((IFunctionMapBridge) getBridge(), index), _type);
	}
}
