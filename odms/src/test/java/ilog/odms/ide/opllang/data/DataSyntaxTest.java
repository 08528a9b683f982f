/*
 * Tests the data parser through a handler that turns each parse event into a short token, and
 * tests the escape decoder and the refusal of malformed text. It also reads a persisted solution
 * through a file reader stubbed by file name.
 */
package ilog.odms.ide.opllang.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFactory;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFileReader;
import ilog.odms.ide.opllang.data.parser.IloDelegateDataHandler;
import ilog.odms.ide.opllang.data.parser.SimpleDataParser;

import org.junit.Test;

/** The model data syntax and the persisted solution format. */
public class DataSyntaxTest {

	/**
	 * Each callback appends a token and a space, and the trailing space is trimmed. For example,
	 * "s = {1};" gives "{ " + "int:1 " + "} ", which trims to "{ int:1 }".
	 */
	private static String events(String text) {
		final StringBuilder events = new StringBuilder();
		new IloDelegateDataHandler() {
			public void startSet() {
				events.append("{ ");
			}
			public void endSet() {
				events.append("} ");
			}
			public void startArray() {
				events.append("[ ");
			}
			public void endArray() {
				events.append("] ");
			}
			public void addIntItem(int value) {
				events.append("int:").append(value).append(' ');
			}
			public void addNumItem(double value) {
				events.append("num:").append(value).append(' ');
			}
			public void addStringItem(String value) {
				events.append("str:").append(value).append(' ');
			}
		}.process(text);
		return events.toString().trim();
	}

	@Test
	public void itemsAreHandedOnInOrder() {
		// Per the expected text: 1e3 becomes num 1000.0, a space separates items as a comma does,
		// the empty <> gives no event, and a string item keeps its quotes and escapes.
		assertEquals("{ int:1 num:-2.5 num:1000.0 } [ str:\"a, \\\"b\\\"\" ] int:7",
				events("s = {1, -2.5 1e3};\n a=[\"a, \\\"b\\\"\",<>]; b = 7;"));
		// processEscape turns \", \t, \n and \\ into the single characters they name.
		assertEquals("a \"quoted\"\tline\n\\", SimpleDataParser.processEscape("a \\\"quoted\\\"\\tline\\n\\\\"));
	}

	@Test
	public void malformedTextIsRefused() {
		// These texts lack, in turn, a closing brace, a semicolon, a name, a closing quote, and a
		// valid number. Each must throw IllegalArgumentException.
		for (String text : new String[] { "x = {1 2;", "x = 1", "= 1;", "x = \"open;", "x = 1.2.3;" }) {
			try {
				events(text);
				fail("accepted: " + text);
			} catch (IllegalArgumentException expected) {
				// refused
			}
		}
	}

	private static IloPersistentFileReader files(final String version, final String model) {
		return new IloPersistentFileReader() {
			public String readFile(String fileName) {
				// Any name ending in "+version" gets the version text, and every other name gets
				// the model text.
				return fileName.endsWith("+version") ? version : model;
			}
		};
	}

	@Test
	public void persistedSolutionIsCheckedAndRead() {
		try {
			// A version text of "2" must make reading the solutions throw IllegalStateException.
			IloPersistentFactory.createPersistentFactory("f", files("2", "solution 2 1")).createModelBridge().getSolutions();
			fail("version 2 read");
		} catch (IllegalStateException expected) {
			// refused
		}
		try {
			IloPersistentFactory.createPersistentFactory("f", files("1", "x INTEGER 3")).createModelBridge().getElements();
			fail("line without value read");
		} catch (IllegalArgumentException expected) {
			// refused
		}
		// A version text with a trailing newline is still accepted, and the first solution of
		// "solution 4 1 2" reports type 4.
		assertEquals(4, IloPersistentFactory.createPersistentFactory("f", files("1\n", "n INTEGER = 3;\nsolution 4 1 2"))
				.createModelBridge().getSolutions()[0].getType());
	}
}
