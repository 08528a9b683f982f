package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSchemaBridge;

/**
 * Tuple is a tree structure
 * elements are of type :
 *    - LEAFS are atomic
 *    - NODES are tuples
 * 
 * Flat array is a list of all the leafs of the tree.
 * 
 * To get a field or a sub-tuple in such a tuple, we have to build a mapping between
 * element of the schema and the index of the field in the flat array. 
 */

public class TupleFromFlatArray {

	private final ITupleValuesProvider _bridge;
	private final ITupleSchemaBridge _schema;
	private final int _row;
	private final int _offset;
	private final int[] _mapping;
	
	/**
	 * The mapping is computed once, here. The schema must not change afterwards.
	 */
	private TupleFromFlatArray(ITupleValuesProvider bridge, ITupleSchemaBridge schema, int row, int offset) {
		_bridge = bridge;
		_schema = schema;
		_row = row;
		_offset = offset;
		_mapping = new int[schema.getSize()];
		computeMapping();
	}
	
	/**
	 * Root tuple: leaf indexes start at 0 in the row's flat array.
	 */
	public TupleFromFlatArray(ITupleValuesProvider bridge, ITupleSchemaBridge schema, int row) {
		this(bridge, schema, row, 0);
	}
	
	/**
	 * Sub-tuple view. Its offset is the parent's offset plus the parent's mapping for this field,
	 * and the field must be of type TUPLE.
	 */
	public TupleFromFlatArray(TupleFromFlatArray bridge, int fieldIndex) {
		this(bridge._bridge, bridge.getSchema(fieldIndex), bridge._row, bridge._mapping[fieldIndex] + bridge._offset);
	}

	public IModelElementBridge.ElementType getType(int fieldIndex) {
		return _schema.getType(fieldIndex);
	}

	/**
	 * For each field, stores the index of its first leaf. For example, the schema (a, b:(c, d), e)
	 * gives [0, 1, 3].
	 */
	private void computeMapping() {
		int pos = 0;
		for (int i=0; i<_schema.getSize(); i++) {
			_mapping[i] = pos;
			if (_schema.getType(i) == IModelElementBridge.ElementType.TUPLE) {
				pos += computeSchemaSize(_schema.getSchema(i));
			} else {
				pos++;
			}
		}
	}
	
	/**
	 * Counts the leaves under a schema, going through nested tuples recursively.
	 */
	private int computeSchemaSize(ITupleSchemaBridge schema) {
		int size = 0;
		for (int i=0; i<schema.getSize(); i++) {
			if (schema.getType(i) == IModelElementBridge.ElementType.TUPLE) {
				size += computeSchemaSize(schema.getSchema(i));
			} else {
				size++;
			}
		}
		return size;
	}

	public String getValue(int fieldIndex) {
		String[] tmp = _bridge.getValues(_row);
		// The mapping is relative to this tuple, so the offset moves it to the right place in the
		// whole row.
		return tmp[_mapping[fieldIndex] + _offset];
	}

	public ITupleSchemaBridge getSchema(int fieldIndex) {
		return _schema.getSchema(fieldIndex);
	}

	public int getSize() {
		return _schema.getSize();
	}

}
