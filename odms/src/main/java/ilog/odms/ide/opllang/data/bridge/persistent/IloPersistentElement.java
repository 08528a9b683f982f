/*
 * Parses one element line once, in the constructor, and then answers every bridge view from the
 * parts it stored. The TYPE text becomes a Spec tree, where an array or set wraps a leaf and a
 * tuple carries a Schema. The VALUE, except for a range, becomes a Node tree built by running the
 * model data parser over it. Arrays are flattened into row-major cells and tuple content into rows
 * of leaf strings, so the getters only index into these lists. Each as* view returns this same
 * object, and which getters make sense depends on the declared type.
 */
package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.data.parser.IloDelegateDataHandler;
import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ISetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSchemaBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * An element line of a persisted model, <code>NAME TYPE = VALUE;</code>, answering the bridge of
 * its kind. TYPE is <code>INTEGER</code>, <code>FLOAT</code>, <code>STRING</code>,
 * <code>RANGE</code>, <code>INTERVAL</code> (<code>&lt;present start end size&gt;</code>),
 * <code>TUPLE(FIELDS)</code>, <code>SET LEAF</code>, <code>SEQUENCE</code> (a set of
 * <code>&lt;"name" position declaredPosition type start end size&gt;</code>),
 * <code>CUMUL_FUNCTION</code> or <code>STATE_FUNCTION</code> (<code>[&lt;start end value&gt; ...]</code>),
 * or <code>ARRAY[INDEXER]...[INDEXER] LEAF</code>, the value nesting one array a dimension. FIELDS
 * are comma-separated <code>INT</code>, <code>NUM</code>, <code>STRING</code>, <code>MAP_INT</code>,
 * <code>MAP_NUM</code>, <code>MAP_SYMBOL</code> or <code>TUPLE(FIELDS)</code>; a LEAF is a TYPE
 * other than an array, and <code>SET LEAF</code> in a map makes a map of sets.
 */
class IloPersistentElement implements IModelElementBridge, ITupleSetBridge, ITupleBridge, IFunctionBridge,
		ITupleSetMapBridge, IFunctionMapBridge {

	/** The fields of a sequence item. */
	private static final Schema SEQUENCE_SCHEMA = new Schema("STRING,INT,INT,INT,INT,INT,INT");

	private final IloPersistentModelBridge _model;
	private final String _name;
	private final Spec _spec;
	private final String _value;
	/**
	 * Null for a RANGE, whose value such as 1..n is not model data syntax, so the set, function
	 * and map getters apply only to other types.
	 */
	private final Node _node;
	/** The cells of a map, in row-major order. */
	private final List<Node> _cells = new ArrayList<Node>();
	/** The leaf values of each tuple of a tuple set, or of each row of a map. */
	private final List<String[]> _rows = new ArrayList<String[]>();

	/**
	 * The declaration needs a blank between NAME and TYPE, or the substring call throws. A
	 * malformed TYPE or VALUE also throws here, which fails the model load that builds this
	 * element.
	 */
	IloPersistentElement(IloPersistentModelBridge model, String line) {
		_model = model;
		int equals = line.indexOf('=');
		// The last ';' is used so that a semicolon inside a string value does not cut the value
		// short.
		int end = line.lastIndexOf(';');
		if (equals < 0 || end < equals) {
			throw new IllegalArgumentException("Expected NAME TYPE = VALUE; in: " + line);
		}
		String declaration = line.substring(0, equals).trim();
		int blank = declaration.indexOf(' ');
		_name = declaration.substring(0, blank);
		_spec = new Spec(declaration.substring(blank + 1).trim());
		_value = line.substring(equals + 1, end).trim();
		_node = _spec._type == Type.RANGE ? null : Node.parse(_value);
		// Each pass replaces the cells by their children, going one nesting level down per
		// indexer. For ARRAY[I][J] INTEGER = [[1 2] [3 4]], the cells go from the whole value to
		// [1 2] and [3 4], then to 1, 2, 3, 4 in row-major order.
		if (_spec._type == Type.ARRAY) {
			_cells.add(_node);
			for (int dimension = 0; dimension < _spec._indexers.size(); dimension++) {
				List<Node> cells = new ArrayList<Node>();
				for (Node cell : _cells) {
					cells.addAll(cell._children);
				}
				_cells.clear();
				_cells.addAll(cells);
			}
			// A cell holding tuples (a map of tuple sets, or of sequences) adds one row per tuple,
			// set after set. A tuple cell adds its flattened leaves, and any other cell adds one
			// column with its rendered text, such as {1 2}.
			for (Node cell : _cells) {
				if (getLeafType() == Type.TUPLE && isSet() || getLeafType() == Type.SEQUENCE) {
					for (Node tuple : cell._children) {
						_rows.add(tuple.flatten());
					}
				} else {
					_rows.add(cell._kind == '<' ? cell.flatten() : new String[] { cell.render() });
				}
			}
		} else if (getLeafType() == Type.TUPLE || getLeafType() == Type.SEQUENCE) {
			for (Node tuple : _node._children) {
				_rows.add(tuple.flatten());
			}
		}
	}

	// IModelElementBridge

	public String getName() {
		return _name;
	}

	public Type getType() {
		return _spec._type;
	}

	/**
	 * A set, or an array of sets, reports its innermost item type: SET TUPLE(INT) and ARRAY[I] SET
	 * TUPLE(INT) both give TUPLE, while ARRAY[I] FLOAT gives FLOAT.
	 */
	public Type getLeafType() {
		Spec leaf = _spec._leaf;
		if (leaf == null) {
			return _spec._type;
		}
		return leaf._type == Type.SET ? leaf._leaf._type : leaf._type;
	}

	/**
	 * A string scalar is stored with its quotes, so the first and last characters are cut off and
	 * escapes replaced. The value "a\tb" gives a, a tab, then b.
	 */
	public String getValue() {
		if (_spec._type == Type.STRING) {
			return SimpleDataParser.processEscape(_value.substring(1, _value.length() - 1));
		}
		return _value;
	}

	public ISetBridge asSet() {
		return this;
	}

	public ITupleSetBridge asTupleSet() {
		return this;
	}

	public ITupleSetMapBridge asMap() {
		return this;
	}

	public ITupleBridge asTuple() {
		return this;
	}

	public IFunctionBridge asFunction() {
		return this;
	}

	// sets and tuple sets

	public int getSize() {
		// Counts the top-level items of the value, for example 3 for {1 2 3}.
		return _node._children.size();
	}

	public String getTextValue(int index) {
		return _node._children.get(index).render();
	}

	/**
	 * Returns the stored row array itself, as built by the constructor.
	 */
	public String[] getValues(int row) {
		return _rows.get(row);
	}

	public ITupleSchemaBridge getSchema() {
		// Finds the spec that holds the fields. That is the element itself for a TUPLE, the item
		// for SET TUPLE(...) or ARRAY[I] TUPLE(...), and the inner item for ARRAY[I] SET
		// TUPLE(...). A sequence gets the fixed seven-field schema, and a non-tuple leaf gives
		// null.
		Spec spec = _spec._leaf == null ? _spec : _spec._leaf._type == Type.SET ? _spec._leaf._leaf : _spec._leaf;
		return spec._type == Type.SEQUENCE ? SEQUENCE_SCHEMA : spec._schema;
	}

	// functions

	public int getNumberOfSegments() {
		return getNumberOfSegments(_node);
	}

	public double getSegmentStart(int index) {
		return getSegmentField(_node, index, 0);
	}

	public double getSegmentEnd(int index) {
		return getSegmentField(_node, index, 1);
	}

	public double getSegmentValue(int index) {
		return getSegmentField(_node, index, 2);
	}

	private static int getNumberOfSegments(Node function) {
		return function._children.size();
	}

	/**
	 * A function value is a list of <start end value> tuples: index picks the tuple and field
	 * picks the position inside it. The parse stored numbers as text, so parseDouble reads them
	 * back.
	 */
	private static double getSegmentField(Node function, int index, int field) {
		return Double.parseDouble(function._children.get(index)._children.get(field)._text);
	}

	// maps

	public int getTotalSize() {
		return _cells.size();
	}

	/**
	 * Only an ARRAY whose leaf is SET counts here; a plain SET element is not a map of sets.
	 */
	public boolean isSet() {
		return _spec._leaf != null && _spec._leaf._type == Type.SET && _spec._type == Type.ARRAY;
	}

	public int getDimensions() {
		return _spec._indexers.size();
	}

	/**
	 * The size is asked of the model on each call rather than stored, so an indexer that names
	 * another element is looked up among the model's elements.
	 */
	public IIndexerBridge getIndexer(final int dimension) {
		return new IIndexerBridge() {
			public String getTitle() {
				return _spec._indexers.get(dimension);
			}

			public int getSize() {
				return _model.getIndexerSize(getTitle());
			}
		};
	}

	/**
	 * Only the first row is measured; a map with no rows, such as one whose sets are all empty,
	 * reports 0.
	 */
	public int getValueColumns() {
		return _rows.isEmpty() ? 0 : _rows.get(0).length;
	}

	/** The format names no columns. */
	public String getValueColumnTitle(int column) {
		return null;
	}

	public Type getValueColumnType(int column) {
		return getLeafType();
	}

	/**
	 * In a map of tuple sets, the rows of a cell start after the sum of the set sizes of the cells
	 * before it.
	 */
	public int getSetSize(int cell) {
		return _cells.get(cell)._children.size();
	}

	public int getNumberOfSegments(int cell) {
		return getNumberOfSegments(_cells.get(cell));
	}

	public double getSegmentStart(int cell, int index) {
		return getSegmentField(_cells.get(cell), index, 0);
	}

	public double getSegmentEnd(int cell, int index) {
		return getSegmentField(_cells.get(cell), index, 1);
	}

	public double getSegmentValue(int cell, int index) {
		return getSegmentField(_cells.get(cell), index, 2);
	}

	/** A parsed TYPE. */
	private static class Spec {
		final Type _type;
		/** The leaf of a set or an array. */
		final Spec _leaf;
		final List<String> _indexers = new ArrayList<String>();
		final Schema _schema;

		/**
		 * Parses recursively: ARRAY and SET strip their prefix and parse the rest as the leaf, and
		 * TUPLE(...) parses its fields. Any other word must name a Type constant, or valueOf
		 * throws IllegalArgumentException.
		 */
		Spec(String type) {
			Spec leaf = null;
			Schema schema = null;
			if (type.startsWith("ARRAY[")) {
				int position = "ARRAY".length();
				while (type.charAt(position) == '[') {
					int close = type.indexOf(']', position);
					_indexers.add(type.substring(position + 1, close).trim());
					position = close + 1;
				}
				_type = Type.ARRAY;
				leaf = new Spec(type.substring(position).trim());
			} else if (type.startsWith("SET ")) {
				_type = Type.SET;
				leaf = new Spec(type.substring("SET ".length()).trim());
			} else if (type.startsWith("TUPLE(") && type.endsWith(")")) {
				_type = Type.TUPLE;
				schema = new Schema(type.substring("TUPLE(".length(), type.length() - 1));
			} else {
				_type = Type.valueOf(type);
			}
			_leaf = leaf;
			_schema = schema;
		}
	}

	/** The parsed FIELDS of a tuple. */
	private static class Schema implements ITupleSchemaBridge {
		private final List<ElementType> _types = new ArrayList<ElementType>();
		private final List<Schema> _schemas = new ArrayList<Schema>();

		/**
		 * Splits on commas outside parentheses, with depth tracking nested TUPLE(...). The loop
		 * runs one step past the end and treats it as a comma, so the last field is added too.
		 * INT,TUPLE(NUM,STRING) gives INT and a TUPLE with its own two-field schema, and a null
		 * schema keeps both lists aligned.
		 */
		Schema(String fields) {
			int depth = 0;
			int start = 0;
			for (int i = 0; i <= fields.length(); i++) {
				char c = i < fields.length() ? fields.charAt(i) : ',';
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				if (c == ',' && depth == 0) {
					String field = fields.substring(start, i).trim();
					boolean tuple = field.startsWith("TUPLE(") && field.endsWith(")");
					_types.add(tuple ? ElementType.TUPLE : ElementType.valueOf(field));
					_schemas.add(tuple ? new Schema(field.substring("TUPLE(".length(), field.length() - 1)) : null);
					start = i + 1;
				}
			}
		}

		public int getSize() {
			return _types.size();
		}

		public ElementType getType(int field) {
			return _types.get(field);
		}

		public ITupleSchemaBridge getSchema(int field) {
			return _schemas.get(field);
		}
	}

	/** A parsed VALUE: a leaf as written, or a set, an array or a tuple of values. */
	private static class Node {
		/** 0 for a leaf, else the opening bracket. */
		final char _kind;
		/**
		 * Strings keep their quotes and escapes, and numbers are reprinted, so 007 becomes 7 and
		 * 1e3 becomes 1000.0.
		 */
		final String _text;
		final List<Node> _children = new ArrayList<Node>();

		Node(char kind, String text) {
			_kind = kind;
			_text = text;
		}

		/**
		 * The root only collects the parsed value as its single child, and the head of open is the
		 * node receiving new items. An empty or malformed value makes the parser throw
		 * IllegalArgumentException.
		 */
		static Node parse(String value) {
			final Node root = new Node('[', null);
			final LinkedList<Node> open = new LinkedList<Node>(Arrays.asList(root));
			new IloDelegateDataHandler() {
				private void start(char kind) {
					Node node = new Node(kind, null);
					open.getFirst()._children.add(node);
					open.push(node);
				}

				@Override
				public void startSet() {
					start('{');
				}

				@Override
				public void startArray() {
					start('[');
				}

				@Override
				public void startTuple() {
					start('<');
				}

				@Override
				public void endSet() {
					open.pop();
				}

				@Override
				public void endArray() {
					open.pop();
				}

				@Override
				public void endTuple() {
					open.pop();
				}

				@Override
				public void addIntItem(int item) {
					addStringItem(Integer.toString(item));
				}

				@Override
				public void addNumItem(double item) {
					addStringItem(Double.toString(item));
				}

				@Override
				public void addStringItem(String item) {
					open.getFirst()._children.add(new Node((char) 0, item));
				}
			}.process("value=" + value + ";");
			return root._children.get(0);
		}

		/** @return the value as written, items separated by blanks */
		String render() {
			if (_kind == 0) {
				return _text;
			}
			// A blank is added only once something follows the opening bracket, so {1,2} renders
			// as {1 2}.
			StringBuilder text = new StringBuilder().append(_kind);
			for (Node child : _children) {
				text.append(text.length() > 1 ? " " : "").append(child.render());
			}
			return text.append(_kind == '{' ? '}' : _kind == '[' ? ']' : '>').toString();
		}

		/** @return the leaves of a tuple, nested tuples flattened, sets and arrays rendered whole */
		String[] flatten() {
			List<String> leaves = new ArrayList<String>();
			flatten(leaves);
			return leaves.toArray(new String[leaves.size()]);
		}

		/**
		 * Only nested tuples are descended into, so <1 <2 3> {4}> flattens to 1, 2, 3 and {4}.
		 */
		private void flatten(List<String> leaves) {
			for (Node child : _children) {
				if (child._kind == '<') {
					child.flatten(leaves);
				} else {
					leaves.add(child.render());
				}
			}
		}
	}
}
