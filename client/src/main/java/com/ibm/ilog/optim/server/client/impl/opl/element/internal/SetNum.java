/*
 * Num set that builds each element on request through Factory, passing the NUM type and the
 * bridge's text value at the index.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.impl.opl.element.SetImpl;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import ilog.odms.ide.opllang.interfaces.ISetBridge;

/**
 * Set implementation of element of type double
 * 
 *
 */
public class SetNum extends SetImpl {

	public SetNum(ISetBridge bridge) {
		super(bridge);
	}

	@Override
	protected ElementImpl createElement(int index) {
		return Factory.createElement(Element.Type.NUM, getBridge()
				.getTextValue(index));
	}
}
