/*
 * String element whose text comes either directly from a constructor argument or lazily, once,
 * from a model element bridge.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal;

import com.ibm.ilog.optim.server.client.impl.opl.element.ElementImpl;
import com.ibm.ilog.optim.server.client.opl.element.Element;

import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * The implementation of a String element.
 * 
 *
 */
public class OplString extends ElementImpl {

	private IModelElementBridge _elt;

	private String _value;

	public OplString(IModelElementBridge elt) {
		_elt = elt;
	}

	public OplString(String value) {

		final int length = value.length();

		// Text wrapped in double quotes is unquoted and has its escapes processed, so "a" of
		// length 3 becomes substring(1, 2) = a. Unquoted text is kept as given.
		if (length > 0 && value.charAt(0) == '"'
				&& value.charAt(length - 1) == '"') {
			_value = SimpleDataParser.processEscape(value
					.substring(1, length - 1));
		} else {
			_value = value;
		}
	}

	@Override
	public Element.Type getType() {
		return Element.Type.STRING;
	}

	public String getValue() {
		if (_value == null) {
			_value = _elt.getValue();
		}
		return _value;
	}
}
