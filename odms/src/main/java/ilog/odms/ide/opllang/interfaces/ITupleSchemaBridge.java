package ilog.odms.ide.opllang.interfaces;

/**
 * The fields of a tuple.
 */
public interface ITupleSchemaBridge {

	/**
	 * The number of fields; the field arguments below range over them.
	 */
	int getSize();

	IModelElementBridge.ElementType getType(int field);

	/** @return the schema of a tuple field, else null */
	ITupleSchemaBridge getSchema(int field);
}
