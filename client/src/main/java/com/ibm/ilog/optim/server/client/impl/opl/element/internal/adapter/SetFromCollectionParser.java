/*
 * Views a parsed collection as a set: the size and the text at each index come straight from the
 * parser's item list, in parse order.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.CollectionParser;

import ilog.odms.ide.opllang.interfaces.ISetBridge;

public class SetFromCollectionParser implements ISetBridge {

	private final CollectionParser _coll;
	
	public SetFromCollectionParser(CollectionParser coll) {
		_coll = coll;
	}

	public int getSize() {
		return _coll.getSize();
	}

	public String getTextValue(int index) {
		return _coll.getValue(index);
	}

}
