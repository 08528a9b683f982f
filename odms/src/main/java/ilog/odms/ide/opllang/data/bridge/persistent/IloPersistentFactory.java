package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.data.bridge.persistent.factory.IPersistentFactory;

/**
 * Factory of the bridges of the solutions persisted in a folder.
 */
public class IloPersistentFactory implements IPersistentFactory {

	private final String _folder;
	private final IloPersistentFileReader _reader;

	/**
	 * Private, so instances come only from createPersistentFactory, which never passes a null
	 * reader.
	 */
	private IloPersistentFactory(String folder, IloPersistentFileReader reader) {
		_folder = folder;
		_reader = reader;
	}

	/**
	 * @param folder the folder of the <code>+version</code> and <code>+model</code> files
	 * @param reader reads those files, or null to read them from the folder
	 */
	public static IPersistentFactory createPersistentFactory(String folder, IloPersistentFileReader reader) {
		return new IloPersistentFactory(folder, reader == null ? new IloPersistentFileReader() : reader);
	}

	public IloPersistentModelBridge createModelBridge() {
		// Each call builds a new bridge that loads the files again on first use. All bridges share
		// this factory's reader.
		return new IloPersistentModelBridge(_folder, _reader);
	}
}
