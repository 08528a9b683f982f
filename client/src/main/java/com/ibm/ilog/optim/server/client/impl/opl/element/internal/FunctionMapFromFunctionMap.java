package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;

/**
 * Adapt a function map from the bridge
 */
public class FunctionMapFromFunctionMap extends MapFromMap implements IFunctionMapBridge {

	/**
	 * Constructor 
	 * @param bridge : the composite bridge
	 * @param index : the offset where this bridge should stand 
	 */
	public FunctionMapFromFunctionMap(IMapBridge bridge, int index) { super(bridge, index); }

	/**
	 * Every row is shifted by the cursor, so row 0 refers to the bridge row at this adapter's
	 * offset; the segment index is passed through unchanged.
	 */
	@Override
	public int getNumberOfSegments(int row) { return ((IFunctionMapBridge)getBridge()).getNumberOfSegments(getCursor() + row); }

	@Override
	public double getSegmentEnd(int row, int index) { return ((IFunctionMapBridge)getBridge()).getSegmentEnd(getCursor() + row, index); }

	@Override
	public double getSegmentStart(int row, int index) { return ((IFunctionMapBridge)getBridge()).getSegmentStart(getCursor() + row, index); }

	@Override
	public double getSegmentValue(int row, int index) { return ((IFunctionMapBridge)getBridge()).getSegmentValue(getCursor() + row, index); }

}
