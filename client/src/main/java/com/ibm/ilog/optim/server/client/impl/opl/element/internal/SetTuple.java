/*
 * Tuple set whose elements are TupleImpl objects over a flat-array view of the set's values. Each
 * tuple is located by the tuple schema and the index and is tied to the solution passed to the
 * constructor.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.SetImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.TupleImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleFromFlatArray;
import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.TupleValuesFromTupleSet;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.ITupleSchemaBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

/**
 * Set implementation of element of type tuple
 * 
 *
 */
public class SetTuple extends SetImpl {

	SetTuple(ITupleSetBridge bridge, Solution solution) {
		super(bridge, solution);
	}

	private ITupleSetBridge getTupleSetBridge() {
		return (ITupleSetBridge) getBridge();
	}

	@Override
	protected ElementImpl createElement(int index) {
		// The schema is read again on each call, and a new tuple object is made each time, so this
		// method caches no tuple.
		final ITupleSchemaBridge schema = getTupleSetBridge().getSchema();
		return new TupleImpl(new TupleFromFlatArray(
				new TupleValuesFromTupleSet(getTupleSetBridge()), schema, index), getSolution());
	}

}
