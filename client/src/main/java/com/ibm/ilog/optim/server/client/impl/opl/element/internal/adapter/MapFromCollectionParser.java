/*
 * Exposes a parsed collection as a one-dimensional map with no value columns, so code that reads
 * map bridges can walk it. Sizes come from the parser, and each row's value is the parser's item
 * at that index, wrapped in a one-element array. The indexer and sorting hooks give empty, false
 * or null answers.
 */
package com.ibm.ilog.optim.server.client.impl.opl.element.internal.adapter;

import com.ibm.ilog.optim.server.client.impl.opl.element.internal.parser.CollectionParser;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

public class MapFromCollectionParser implements IMapBridge {

	private final CollectionParser _parser;
	
	public MapFromCollectionParser(CollectionParser parser) {
		_parser = parser;
	}

	public int getTotalSize() {
		return _parser.getSize();
	}

	public boolean isSet() {
		return false;
	}

	public int getDimensions() {
		return 1;
	}

	public IIndexerBridge getIndexer(int dim) {
		// Each call builds a new indexer and ignores the dim argument. Only its size carries data,
		// and it matches the parser's item count.
		return new IIndexerBridge() {
			public boolean isComplex() {
				return false;
			}
			public String getTitle() {
				return "";
			}
			public String getSummaryColumnValue(int row) {
				return null;
			}
			public int[] getSortedColumn(int col) {
				return null;
			}
			public int getSize() {
				return _parser.getSize();
			}
			public int getColumns() {
				return 0;
			}
			public String getColumnValue(int row, int col) {
				return null;
			}
			public IModelElementBridge.Type getColumnType(int col) {
				return null;
			}
			public String getColumnTitle(int col) {
				return null;
			}
			public boolean canSortDimensionColumn(int col) {
				return false;
			}
		};
	}

	public int getValueColumns() {
		return 0;
	}

	public String getValueColumnTitle(int col) {
		return null;
	}

	public IModelElementBridge.Type getValueColumnType(int col) {
		return null;
	}

	/**
	 * Builds a new array on each call; for row 2 it holds the third parsed item.
	 */
	public String[] getValues(int row) {
		return new String[] { _parser.getValue(row) };
	}

	public boolean canSortValue(int col) {
		return false;
	}

	public int[] getSortedValues(int col) {
		return null;
	}

	public String getIndexerValue(int row) {
		return null;
	}

}
