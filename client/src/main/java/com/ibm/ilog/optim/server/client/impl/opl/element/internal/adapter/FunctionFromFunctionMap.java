/*
 * Presents one row of a function map as a standalone function: each segment query is forwarded to
 * the map bridge with the stored row added as its first argument.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;

public class FunctionFromFunctionMap implements IFunctionBridge {

	private final IFunctionMapBridge _bridge;
	/**
	 * Fixed at construction, so one instance always views the same row.
	 */
	private final int _row;
	
	public FunctionFromFunctionMap(IFunctionMapBridge bridge, int row) {
		_bridge = bridge;
		_row = row;
	}

	public int getRow() {
		return _row;
	}
	
	public int getNumberOfSegments() {
		return _bridge.getNumberOfSegments(_row);
	}

	public double getSegmentEnd(int index) {
		return _bridge.getSegmentEnd(_row, index);
	}

	public double getSegmentStart(int index) {
		return _bridge.getSegmentStart(_row, index);
	}

	public double getSegmentValue(int index) {
		return _bridge.getSegmentValue(_row, index);
	}

}
