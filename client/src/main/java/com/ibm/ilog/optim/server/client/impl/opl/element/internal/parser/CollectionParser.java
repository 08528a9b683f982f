/*
 * Parses collection text by wrapping it as an assignment statement and running it through the
 * inherited data handler. Its item callbacks store each item as a string, in parse order. The text
 * counts as a map unless a set start is reported.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser;

import ilog.odms.ide.opllang.data.parser.IloDelegateDataHandler;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import java.util.ArrayList;

public class CollectionParser extends IloDelegateDataHandler {

	private boolean _isMap = true;
	private final ArrayList<String> _values = new ArrayList<String>();
	/**
	 * Takes the type of the most recently added item, so mixed items end up with the type of the
	 * final one; it stays INTEGER when nothing is added.
	 */
	private IModelElementBridge.Type _type = IModelElementBridge.Type.INTEGER;
	
	public CollectionParser(String content) {
		StringBuffer buf = new StringBuffer("toto=");
		buf.append(content).append(";");
		process(buf.toString());
	}
	
	public void startSet() {
		_isMap = false;
	}
	
	public void addIntItem(int value) {
		_values.add(Integer.toString(value));
		_type = IModelElementBridge.Type.INTEGER;
	}

	public void addNumItem(double value) {
		_values.add(Double.toString(value));
		_type = IModelElementBridge.Type.FLOAT;
	}

	public void addStringItem(String value) {
		_values.add(value);
		_type = IModelElementBridge.Type.STRING;
	}

	public IModelElementBridge.Type getType() {
		return _type;
	}
	
	public int getSize() {
		return _values.size();
	}
	
	public String getValue(int index) {
		return _values.get(index);
	}
	
	public boolean isMap() {
		return _isMap;
	}
}
