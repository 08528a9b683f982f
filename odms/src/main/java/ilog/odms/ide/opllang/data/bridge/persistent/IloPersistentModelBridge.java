package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ISolutionBridge;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The solutions and elements of a model, persisted in a folder as two text files read through an
 * {@link IloPersistentFileReader} when first needed: <code>+version</code>, the format version
 * (1), and <code>+model</code>, one entry a line, blank lines and lines starting with
 * <code>//</code> skipped:
 * <ul>
 * <li><code>solution CODE [OBJECTIVE ...]</code>: a solution, first one first, with its type code
 * and its objective values, if any;</li>
 * <li><code>NAME TYPE = VALUE;</code>: an element, its value in the model data syntax (see
 * {@link IloPersistentElement} for the types).</li>
 * </ul>
 */
public class IloPersistentModelBridge {

	private static final String VERSION_FILE = "+version";
	private static final String MODEL_FILE = "+model";
	private static final String SUPPORTED_VERSION = "1";

	private final String _folder;
	private final IloPersistentFileReader _reader;
	private List<ISolutionBridge> _solutions;
	private Map<String, IloPersistentElement> _elements;

	public IloPersistentModelBridge(String folder, IloPersistentFileReader reader) {
		_folder = folder;
		_reader = reader;
	}

	/** @return the solutions, first one first */
	public ISolutionBridge[] getSolutions() {
		load();
		return _solutions.toArray(new ISolutionBridge[_solutions.size()]);
	}

	/** @return the element of that name, or null */
	public IModelElementBridge getElement(String name) {
		load();
		return _elements.get(name);
	}

	/** @return the elements, in the order of the file */
	public IModelElementBridge[] getElements() {
		load();
		return _elements.values().toArray(new IModelElementBridge[_elements.size()]);
	}

	/**
	 * Synchronized, so concurrent first calls parse only once. After a successful load, every call
	 * returns at once.
	 */
	private synchronized void load() {
		if (_elements != null) {
			return;
		}
		try {
			String version = _reader.readFile(new File(_folder, VERSION_FILE).getPath()).trim();
			// The text is trimmed first, so a trailing newline in the file is accepted. Any other
			// value fails before the model file is read.
			if (!version.equals(SUPPORTED_VERSION)) {
				throw new IllegalStateException("Unsupported solution format version " + version);
			}
			List<ISolutionBridge> solutions = new ArrayList<ISolutionBridge>();
			Map<String, IloPersistentElement> elements = new LinkedHashMap<String, IloPersistentElement>();
			// Lines may end with LF or CRLF; both split the same way.
			for (String line : _reader.readFile(new File(_folder, MODEL_FILE).getPath()).split("\r?\n")) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("//")) {
					continue;
				}
				if (line.startsWith("solution ")) {
					// The fields after "solution " are split on runs of blanks. For example,
					// "solution 2 10.5 3" gives type 2 and objectives [10.5, 3].
					solutions.add(new Solution(line.substring("solution ".length()).trim().split("\\s+")));
				} else {
					IloPersistentElement element = new IloPersistentElement(this, line);
					// When a name repeats, the later line's value wins but keeps the earlier
					// line's position in the order.
					elements.put(element.getName(), element);
				}
			}
			// The fields are set only after every line has parsed. If a line throws, nothing is
			// kept and the next call tries the whole load again. _elements is set last because it
			// is the loaded flag.
			_solutions = solutions;
			_elements = elements;
		} catch (IOException e) {
			// Wrapped because the getters declare no checked exceptions.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @param indexer the name of a set or a range element, or a range such as 1..n
	 * @return the number of its items
	 */
	int getIndexerSize(String indexer) {
		IModelElementBridge element = getElement(indexer);
		// A named set gives its item count. A named range falls through, and its value is parsed
		// as bounds.
		if (element != null && element.getType() != IModelElementBridge.Type.RANGE) {
			return element.asSet().getSize();
		}
		String range = element != null ? element.getValue() : indexer;
		int separator = range.indexOf("..");
		if (separator < 0) {
			throw new IllegalArgumentException("Unknown indexer " + indexer);
		}
		// For example, 1..n with n = 5 gives 5 - 1 + 1 = 5. An upper bound below the lower one
		// gives 0, not a negative size.
		return Math.max(0, getBound(range.substring(separator + 2)) - getBound(range.substring(0, separator)) + 1);
	}

	/** @return an integer, or the value of the integer element of that name */
	private int getBound(String bound) {
		bound = bound.trim();
		IModelElementBridge element = getElement(bound);
		// A bound that names an element takes that element's value. Otherwise the text must itself
		// be an integer, or NumberFormatException is thrown.
		return Integer.parseInt(element != null ? element.getValue() : bound);
	}

	/** A solution line: the type code, then the objective values. */
	private static class Solution implements ISolutionBridge {
		private final int _type;
		private final double[] _objectives;

		Solution(String[] fields) {
			// A type code or objective that does not parse throws NumberFormatException, which
			// aborts the whole load.
			_type = Integer.parseInt(fields[0]);
			_objectives = new double[fields.length - 1];
			for (int i = 1; i < fields.length; i++) {
				_objectives[i - 1] = Double.parseDouble(fields[i]);
			}
		}

		public int getType() {
			return _type;
		}

		public boolean hasObjective() {
			return _objectives.length > 0;
		}

		public double getObjective() {
			// Throws ArrayIndexOutOfBoundsException when the line had no objective, so check
			// hasObjective first.
			return _objectives[0];
		}

		public double[] getObjectives() {
			// Returns a copy, so callers cannot change the stored values.
			return _objectives.clone();
		}
	}
}
