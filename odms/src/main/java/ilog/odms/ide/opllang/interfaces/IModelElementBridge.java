package ilog.odms.ide.opllang.interfaces;

/**
 * An element of a model's solution: a scalar, a set, a map, a tuple, an interval, a sequence, a
 * range or a function, viewed through the bridge of its kind.
 */
public interface IModelElementBridge {

	/** The kinds of elements and of their leaves. */
	enum Type {
		/**
		 * Holds both scalar leaf kinds and container kinds; see getLeafType.
		 */
		INTEGER, FLOAT, STRING, RANGE, INTERVAL, SEQUENCE, TUPLE, SET, ARRAY, FUNCTION, CUMUL_FUNCTION, STATE_FUNCTION
	}

	/** The types of the fields of a tuple. */
	enum ElementType {
		INT, NUM, STRING, TUPLE, MAP_INT, MAP_NUM, MAP_SYMBOL
	}

	String getName();

	/**
	 * For a set or map this is the container kind; getLeafType gives the kind of its items.
	 */
	Type getType();

	/** @return the type of the items of a set or of the cells of a map, else the element's type */
	Type getLeafType();

	/** @return the value as written in the model data, a string scalar without quotes */
	String getValue();

	ISetBridge asSet();

	ITupleSetBridge asTupleSet();

	IMapBridge asMap();

	ITupleBridge asTuple();

	IFunctionBridge asFunction();
}
