/*
 * Num element holding a double, either parsed eagerly from text or read lazily from a model
 * element bridge on the first getValue call and then cached.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * The implementation of a Num element.
 * 
 *
 */
public class OplNum extends ElementImpl {

	private IModelElementBridge _elt;

	/**
	 * Stays null while a bridge-backed value is unread, and that null is what triggers the lazy
	 * read.
	 */
	private Double _value;

	public OplNum(IModelElementBridge elt) {
		_elt = elt;
	}

	public OplNum(String value) {
		_value = Double.parseDouble(value);
	}

	@Override
	public Element.Type getType() {
		return Element.Type.NUM;
	}

	public double getValue() {
		if (_value == null) {
			_value = new Double(_elt.getValue());
		}
		return _value;
	}
}
