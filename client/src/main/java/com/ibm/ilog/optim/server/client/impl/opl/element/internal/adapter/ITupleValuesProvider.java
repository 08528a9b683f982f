package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

/**
 * Dummy interface to allow easy conversion between ITupleMapBridge and ITupleSetBridge.
 */
public interface ITupleValuesProvider {
	/**
	 * Flat leaf values of one tuple; an implementation may ignore row.
	 */
	String[] getValues(int row);
}
