/*
 * Integer element that either parses its text at construction or reads it lazily from a model
 * element bridge on the first getValue call, then caches it.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * The implementation of an Integer element.
 * 
 *
 */
public class OplInteger extends ElementImpl {

	private IModelElementBridge _elt;

	/**
	 * Stays null until parsed, and non-numeric text fails with NumberFormatException.
	 */
	private Integer _value;

	public OplInteger(IModelElementBridge elt) {
		_elt = elt;

	}

	public OplInteger(String value) {
		_value = new Integer(value);
	}

	@Override
	public Element.Type getType() {
		return Element.Type.INTEGER;
	}

	public int getValue() {
		if (_value == null) {
			_value = Integer.parseInt(_elt.getValue());
		}
		return _value;
	}

}
