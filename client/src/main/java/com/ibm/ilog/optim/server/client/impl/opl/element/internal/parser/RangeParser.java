package com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.IOplRangeBridge;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * Simple parser for a range.
 */
public class RangeParser implements IOplRangeBridge {

	private static final String RANGE_SEPARATOR = "..";

	private final int _lb;
	private final int _ub;

	public RangeParser(IModelElementBridge elt, Solution solution) {
		this(elt.getValue(), solution);
	}

	/**
	 * Content must contain "..". Otherwise indexOf returns -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public RangeParser(String content, Solution solution) {
		int c = content.indexOf(RANGE_SEPARATOR);
		_lb = getValue(content.substring(0, c), solution);
		_ub = getValue(content.substring(c + RANGE_SEPARATOR.length()), solution);
	}

	/**
	 * Get the integer value of the string that can be a real integer of OPL scalar.
	 */
	private int getValue(String val, Solution solution) {
		int value;
		try {
			// real integer ?
			value = Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
			// a scalar ?
			Element elt = solution.getElement(val);
			if (elt == null) {
				// It s probably a list like {a, ...}
				throw nfe;
			}
			value = elt.asInt();
		}
		return value;
	}
	
	public int getLB() {
		return _lb;
	}

	public int getUB() {
		return _ub;
	}
}
