/*
 * Reads one interval from a map entry by parsing the entry's string values at positions 0 to 3 as
 * the presence flag, start, end and size.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.IOplIntervalBridge;

import ilog.odms.ide.opllang.interfaces.IMapBridge;

public class IntervalFromMap implements IOplIntervalBridge {

	private final IMapBridge _bridge;
	private final int _index; 
	
	public IntervalFromMap(IMapBridge bridge, int index) {
		_bridge = bridge;
		_index = index;
	}

	public boolean isPresent() {
		// True only when the first value parses to exactly 1. Every getter fetches and parses the
		// values again.
		return Integer.parseInt(_bridge.getValues(_index)[0]) == 1;
	}

	public int getStart() {
		return Integer.parseInt(_bridge.getValues(_index)[1]);
	}

	public int getEnd() {
		return Integer.parseInt(_bridge.getValues(_index)[2]);
	}

	public int getSize() {
		return Integer.parseInt(_bridge.getValues(_index)[3]);
	}

}
