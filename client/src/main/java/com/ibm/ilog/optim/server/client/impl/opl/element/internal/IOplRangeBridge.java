/*
 * Exposes the integer lower and upper bounds of a range.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

public interface IOplRangeBridge {
	int getLB();
	int getUB();
}
