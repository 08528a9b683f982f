/*
 * Adapts a tuple set bridge to the tuple values provider by forwarding each row request to the set
 * unchanged.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

public class TupleValuesFromTupleSet implements ITupleValuesProvider {

	private final ITupleSetBridge _bridge;
	
	public TupleValuesFromTupleSet(ITupleSetBridge bridge) {
		_bridge = bridge;
	}

	public String[] getValues(int row) {
		return _bridge.getValues(row);
	}

}
