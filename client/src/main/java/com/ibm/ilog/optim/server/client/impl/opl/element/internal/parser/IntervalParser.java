/*
 * Parses an interval from an element's text. The content is wrapped as an assignment and
 * processed, and each integer reported fills the next slot: presence, then start, end and size.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.IOplIntervalBridge;

import ilog.odms.ide.opllang.data.parser.IloDelegateDataHandler;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

public class IntervalParser extends IloDelegateDataHandler implements IOplIntervalBridge {

	/**
	 * Counts the integers seen. Integers after the fourth still advance it but are dropped, so
	 * isOk holds only when exactly four arrive.
	 */
	private int _index;
	private boolean _present;
	private int _start;
	private int _end;
	private int _size;

	public IntervalParser(IModelElementBridge elt) {
		this(elt.getValue());
	}

	private IntervalParser(String content) {
		StringBuffer buf = new StringBuffer("toto=");
		buf.append(content).append(";");
		_index = 0;
		process(buf.toString());
	}
	
	public void addIntItem(int value) {
		switch (_index) {
		case 0:
			_present = value == 1 ? Boolean.TRUE : Boolean.FALSE;
			break;
		case 1:
			_start = value;
			break;
		case 2:
			_end = value;
			break;
		case 3:
			_size = value;
			break;
		}
		_index += 1;
	}

	public boolean isOk() {
		if (_index == 4) {
			return true;
		}
		return false;
	}

	public boolean isPresent() {
		return _present;
	}

	public int getStart() {
		return _start;
	}

	public int getEnd() {
		return _end;
	}

	public int getSize() {
		return _size;
	}

}
