package ilog.odms.ide.opllang.data.bridge.persistent.factory;

import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentModelBridge;

/**
 * Creates the bridge of a persisted model solution.
 */
public interface IPersistentFactory {

	/**
	 * Returns a bridge that reads the persisted model and its solutions.
	 */
	IloPersistentModelBridge createModelBridge();
}
