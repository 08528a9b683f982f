/*
 * Flattens a tuple's text into a list of leaf strings. The content is wrapped as an assignment and
 * processed; scalars go straight into the list, and each nested array or set is rebuilt as
 * bracketed text and stored as one entry. getValues ignores its row and returns the whole list,
 * because the parser holds a single tuple.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter.ITupleValuesProvider;

import ilog.odms.ide.opllang.data.parser.IloDelegateDataHandler;

import java.util.ArrayList;

/**
 * Parser collecting the values of a tuple in a flat array.
 */
public class TupleParser extends IloDelegateDataHandler implements ITupleValuesProvider {

	private final ArrayList<String> _values = new ArrayList<String>();
	private StringBuffer _buffered = new StringBuffer();
	/**
	 * Depth of open arrays and sets. While it is above zero, items go to the buffer instead of the
	 * list.
	 */
	private int _encapsulationLevel = 0;
	
	public TupleParser(String content) {
		StringBuffer buf = new StringBuffer("toto=");
		buf.append(content).append(";");
		process(buf.toString());
	}
	
	public void startArray() {
		_encapsulationLevel += 1;
		// An array such as [1 2] is stored as "[ 1 2  ]", including the trailing space after each
		// item.
		_buffered.append("[ ");
	}

	public void endArray() {
		_buffered.append(" ]");
		_encapsulationLevel -= 1;
		if (_encapsulationLevel == 0) {
			addValue(_buffered.toString());
			_buffered = new StringBuffer();
		}
	}
	
	public void startSet() {
		_encapsulationLevel += 1;
		_buffered.append("{ ");
	}
	
	public void endSet() {
		_buffered.append(" }");
		// Only the outermost close hands the finished text to _values; an inner one leaves it in
		// the buffer. For example, {1 2} becomes "{ 1 2  }".
		_encapsulationLevel -= 1;
		if (_encapsulationLevel == 0) {
			addValue(_buffered.toString());
			_buffered = new StringBuffer();
		}
	}
	
	public void addIntItem(int value) {
		addValue(Integer.toString(value));
	}

	public void addNumItem(double value) {
		addValue(Double.toString(value));
	}

	public void addStringItem(String value) {
		addValue(value);
	}
	
	private void addValue(String value) {
		if (_encapsulationLevel > 0) {
			_buffered.append(value);
			_buffered.append(" ");
		} else {
			_values.add(value);
		}
	}
	
	public String[] getValues(int row) {
		return _values.toArray(new String[_values.size()]);
	}

}
