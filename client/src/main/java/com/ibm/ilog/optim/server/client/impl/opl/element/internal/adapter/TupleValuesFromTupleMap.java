/*
 * Adapts a tuple map bridge to the tuple values provider by forwarding each row request to the map
 * unchanged.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;

public class TupleValuesFromTupleMap implements ITupleValuesProvider {

	private final ITupleMapBridge _bridge;
	
	public TupleValuesFromTupleMap(ITupleMapBridge bridge) {
		_bridge = bridge;
	}

	public String[] getValues(int row) {
		return _bridge.getValues(row);
	}

}
