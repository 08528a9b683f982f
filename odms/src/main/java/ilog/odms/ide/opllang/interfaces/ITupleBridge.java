package ilog.odms.ide.opllang.interfaces;

/**
 * A tuple, whose values are those of its element.
 */
public interface ITupleBridge {

	/**
	 * The fields and field types of this tuple.
	 */
	ITupleSchemaBridge getSchema();
}
