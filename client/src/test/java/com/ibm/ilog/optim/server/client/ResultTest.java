/*
 * Builds result archives in memory and reads them through CplexServerFactory.createResult,
 * checking how each kind of solution element is parsed and exposed by its typed accessors. The
 * solution helper writes a zip with a "+version" entry holding 1 and a "+model" entry holding the
 * given declaration lines; each test then asserts on the parsed Solution. The helpers strings and
 * segments flatten collections and functions to text, so that one assertion covers a whole
 * element.
 */
package com.ibm.ilog.optim.server.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Function;
import com.ibm.ilog.optim.server.client.opl.element.Interval;
import com.ibm.ilog.optim.server.client.opl.element.Map;
import com.ibm.ilog.optim.server.client.opl.element.Sequence;
import com.ibm.ilog.optim.server.client.opl.element.Set;
import com.ibm.ilog.optim.server.client.opl.element.Solution;
import com.ibm.ilog.optim.server.client.opl.element.Tuple;
import com.ibm.ilog.optim.server.client.opl.element.exception.ObjectiveValueNotAvailableException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Reading a downloaded result and every kind of element of its solution. */
public class ResultTest {

	/**
	 * Writes the version entry, then the model; the lines are joined with "\n" and get no trailing
	 * newline. Closing the zip completes it before its bytes are read back.
	 */
	static Solution solution(String... modelLines) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("+version"));
		zip.write("1\n".getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("+model"));
		zip.write(String.join("\n", modelLines).getBytes(StandardCharsets.UTF_8));
		zip.close();
		return CplexServerFactory.createResult(new ByteArrayInputStream(bytes.toByteArray())).getSolution();
	}

	/**
	 * Picks the accessor by type: INTEGER through asInt, NUM through asNum and Double.toString,
	 * any other type through asString; so 4 prints "4" and 1.5 prints "1.5", while a NUM holding 2
	 * prints "2.0".
	 */
	private static List<String> strings(Iterable<Element> elements) {
		List<String> values = new ArrayList<String>();
		for (Element element : elements) {
			values.add(element.getType() == Element.Type.INTEGER ? Integer.toString(element.asInt())
					: element.getType() == Element.Type.NUM ? Double.toString(element.asNum()) : element.asString());
		}
		return values;
	}

	/**
	 * Prints each segment as start-end:value, with spaces between segments; the values are
	 * doubles, so <0 5 1.5> reads "0.0-5.0:1.5", and trim drops the last space.
	 */
	private static String segments(Function function) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < function.getNumberOfSegments(); i++) {
			text.append(function.getSegmentStart(i)).append('-').append(function.getSegmentEnd(i)).append(':')
					.append(function.getSegmentValue(i)).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void objectivesAndSolutionTypes() throws Exception {
		// The "//" line and the blank line are skipped. "solution 2 1250.5 7" gives type code 2
		// and two objective values, the first being the objective. The later "solution 1 3" line
		// changes neither the type nor the objectives.
		Solution optimal = solution("// two criteria", "", "solution 2 1250.5 7", "solution 1 3");
		assertEquals(Solution.Type.SOLUTION, optimal.getType());
		assertEquals(1250.5, optimal.getObjValue(), 0);
		assertArrayEquals(new double[] { 1250.5, 7 }, optimal.getObjValues(), 0);
		assertEquals(2, optimal.getNumberOfCriteria());
		// Type code 3 also maps to SOLUTION.
		assertEquals(Solution.Type.SOLUTION, solution("solution 3 1").getType());

		// Indexed by type code: 0 NO_SOLUTION, 1 FEASIBLE_SOLUTION, 4 RELAXED_SOLUTION. Slots 2
		// and 3 stay null because those codes are not looped over. For each of these three types
		// getObjValue throws, even though the line carries the value 5.
		Solution.Type[] refused = { Solution.Type.NO_SOLUTION, Solution.Type.FEASIBLE_SOLUTION, null, null,
				Solution.Type.RELAXED_SOLUTION };
		for (int code : new int[] { 0, 1, 4 }) {
			Solution solution = solution("solution " + code + " 5");
			assertEquals(refused[code], solution.getType());
			try {
				solution.getObjValue();
				fail("objective of a solution of type " + code);
			} catch (ObjectiveValueNotAvailableException expected) {
				// refused
			}
		}
		// With code 2 but no objective value on the line, asking for the number of criteria throws
		// instead of returning 0.
		try {
			solution("solution 2").getNumberOfCriteria();
			fail("criteria without objective");
		} catch (ObjectiveValueNotAvailableException expected) {
			// refused
		}
	}

	@Test
	public void scalarsRangesAndSets() throws Exception {
		// The label escapes its inner quotes with backslashes and holds a ';' that must not end
		// the declaration. R's upper bound n refers to the earlier n = 3, so R reads 2..3. Set
		// items may be separated by spaces or by commas.
		Solution solution = solution("solution 2 1", "n INTEGER = 3;", "ratio FLOAT = 0.5;",
				"label STRING = \"say \\\"hi\\\"; bye\";", "R RANGE = 2..n;",
				"Cities SET STRING = {\"Paris\" \"Rome\" \"Oslo\"};", "Weights SET FLOAT = {1.5, 2.5};",
				"Ids SET INTEGER = {4 5};");
		assertEquals(3, solution.getElement("n").asInt());
		assertEquals(0.5, solution.getElement("ratio").asNum(), 0);
		assertEquals("say \"hi\"; bye", solution.getElement("label").asString());
		assertEquals("R", solution.getElement("R").getName());
		assertEquals(2, solution.getElement("R").asRange().getLB());
		assertEquals(3, solution.getElement("R").asRange().getUB());
		Set cities = solution.getElement("Cities").asSet();
		assertEquals("[Paris, Rome, Oslo]", strings(cities).toString());
		assertEquals("[1.5, 2.5]", strings(solution.getElement("Weights").asSet()).toString());
		assertEquals("[4, 5]", strings(solution.getElement("Ids").asSet()).toString());
		assertNull(solution.getElement("unknown"));
		// Seven declarations give seven elements in declaration order, so Cities, the fifth, is at
		// index 4; an unknown name gives null.
		assertEquals(7, solution.getElements().length);
		assertEquals("Cities", solution.getElements()[4].getName());
	}

	@Test
	public void tuplesAndTupleSets() throws Exception {
		// Tuple fields may be tuples and maps themselves. A MAP_INT written in braces reads as a
		// set, and a MAP_SYMBOL written in brackets reads as a map with no indexer.
		Solution solution = solution("solution 2 1",
				"routes SET TUPLE(STRING,STRING,INT) = {<\"Paris\" \"Rome\" 3> <\"Rome\" \"Oslo\" 4>};",
				"best TUPLE(STRING,TUPLE(INT,NUM),MAP_INT,MAP_SYMBOL) = <\"a\" <1 2.5> {1 2} [\"x\" \"y\"]>;",
				"nested TUPLE(MAP_INT,INT) = <[[1 2] [3]] 7>;");
		Set routes = solution.getElement("routes").asSet();
		assertEquals(2, routes.getSize());
		// Tuple sets are indexed from 0, so element 1 is the second tuple, Rome to Oslo.
		assertEquals("[Rome, Oslo, 4]", strings(routes.getElement(1).asTuple()).toString());

		Tuple best = solution.getElement("best").asTuple();
		assertEquals(4, best.getSize());
		assertEquals("a", best.getElement(0).asString());
		// The inner tuple <1 2.5> keeps each field's type: 1 prints as an INTEGER "1" and 2.5 as
		// "2.5".
		assertEquals("[1, 2.5]", strings(best.getElement(1).asTuple()).toString());
		assertEquals("[1, 2]", strings(best.getElement(2).asSet()).toString());
		Map symbols = best.getElement(3).asMap();
		assertEquals("[x, y]", strings(symbols).toString());
		assertNull(symbols.getIndexer());
		Tuple nested = solution.getElement("nested").asTuple();
		// The nested brackets of this MAP_INT are flattened: [[1 2] [3]] reads as the three values
		// 1, 2 and 3.
		assertEquals("[1, 2, 3]", strings(nested.getElement(0).asMap()).toString());
		assertEquals(7, nested.getElement(1).asInt());
	}

	@Test
	public void mapsOfEveryLeafAndIndexer() throws Exception {
		// Each ARRAY names its indexers: a set such as Cities, a literal range, or a range bounded
		// by n. Two indexers give a map whose items are maps themselves.
		Solution solution = solution("solution 2 1", "n INTEGER = 3;", "Cities SET STRING = {\"Paris\" \"Rome\" \"Oslo\"};",
				"open ARRAY[Cities] INTEGER = [1 0 1];", "flow ARRAY[Cities][1..2] FLOAT = [[1.5 0] [0 2] [3 1]];",
				"names ARRAY[1..n] STRING = [\"a\" \"b\" \"c\"];", "stops ARRAY[1..2] SET INTEGER = [{1 2} {3}];",
				"legs ARRAY[1..2] SET TUPLE(STRING,INT) = [{<\"a\" 1> <\"b\" 2>} {<\"c\" 3>}];",
				"grid ARRAY[1..2][1..2] SET TUPLE(STRING,INT) = [[{<\"a\" 1> <\"b\" 2>} {<\"c\" 3> <\"d\" 4>}]"
						+ " [{<\"e\" 5> <\"f\" 6>} {<\"g\" 7> <\"h\" 8>}]];",
				"pairs ARRAY[Cities] TUPLE(STRING,INT) = [<\"p\" 1> <\"r\" 2> <\"o\" 3>];",
				"tasks ARRAY[1..2] INTERVAL = [<1 0 5 5> <0 0 0 0>];",
				"loads ARRAY[1..2] CUMUL_FUNCTION = [[<0 5 1>] [<0 2 3> <2 9 0>]];",
				"states ARRAY[1..1] STATE_FUNCTION = [[<0 3 2>]];",
				"orders ARRAY[1..1] SEQUENCE = [{<\"t1\" 0 0 0 0 5 5> <\"t2\" 1 1 0 5 9 4>}];");
		Map open = solution.getElement("open").asMap();
		assertEquals("[1, 0, 1]", strings(open).toString());
		// When the indexer is a set, it is that set element itself, found under its own name.
		assertEquals("Cities", open.getIndexer().getName());

		Map flow = solution.getElement("flow").asMap();
		// flow has one row of two values per city; rows are reached by 0-based index, so element 1
		// is Rome's row [0 2].
		assertEquals(2, flow.getDimensions());
		assertEquals(3, flow.getSize());
		Map rome = flow.getElement(1).asMap();
		assertEquals("[0.0, 2.0]", strings(rome).toString());
		// The inner indexer is the literal range 1..2, so its upper bound is 2.
		assertEquals(2, rome.getIndexer().asRange().getUB());
		assertEquals(3.0, flow.getElement(2).asMap().getElement(0).asNum(), 0);

		Map names = solution.getElement("names").asMap();
		assertEquals("[a, b, c]", strings(names).toString());
		// 1..n is resolved with n = 3.
		assertEquals(3, names.getIndexer().asRange().getUB());

		Map stops = solution.getElement("stops").asMap();
		// stops[2] is {3}, found at 0-based index 1.
		assertEquals("[3]", strings(stops.getElement(1).asSet()).toString());
		Map legs = solution.getElement("legs").asMap();
		assertEquals(2, legs.getElement(0).asSet().getSize());
		assertEquals("[c, 3]", strings(legs.getElement(1).asSet().getElement(0).asTuple()).toString());
		Map grid = solution.getElement("grid").asMap();
		// grid is two by two of tuple sets. [1][0] is the first set of the second row, whose first
		// tuple is <"e" 5>; [1][1] holds <"g" 7> <"h" 8>, and its tuple 1 is <"h" 8>.
		assertEquals("[e, 5]", strings(grid.getElement(1).asMap().getElement(0).asSet().getElement(0).asTuple()).toString());
		assertEquals("[h, 8]", strings(grid.getElement(1).asMap().getElement(1).asSet().getElement(1).asTuple()).toString());
		assertEquals("[r, 2]", strings(solution.getElement("pairs").asMap().getElement(1).asTuple()).toString());

		// An interval is written <present start end size>, so <1 0 5 5> is present from 0 to 5,
		// and <0 0 0 0> is absent.
		Map tasks = solution.getElement("tasks").asMap();
		Interval first = tasks.getElement(0).asInterval();
		assertEquals("true 0 5 5", first.isPresent() + " " + first.getStart() + " " + first.getEnd() + " " + first.getSize());
		assertFalse(tasks.getElement(1).asInterval().isPresent());

		Map loads = solution.getElement("loads").asMap();
		// Function segments are written <start end value>; the second function has two segments.
		assertEquals("0.0-2.0:3.0 2.0-9.0:0.0", segments(loads.getElement(1).asCumulFunction()));
		assertEquals(Element.Type.STATEFUNCTION, solution.getElement("states").asMap().getElement(0).getType());
		// A sequence item has seven fields, and getEnd(1) reads the end of the second item, 9.
		Sequence order = solution.getElement("orders").asMap().getElement(0).asSequence();
		assertEquals(2, order.getSize());
		assertEquals(9, order.getEnd(1));
	}

	@Test
	public void intervalsSequencesAndFunctions() throws Exception {
		// task <1 0 10 10> is present, with start 0, end 10 and size 10.
		Solution solution = solution("solution 2 1", "task INTERVAL = <1 0 10 10>;",
				"seq SEQUENCE = {<\"t1\" 0 1 0 0 5 5> <\"t2\" 1 0 2 5 9 4>};",
				"load CUMUL_FUNCTION = [<0 5 1.5> <5 10 0>];", "state STATE_FUNCTION = [<0 3 2>];");
		Interval task = solution.getElement("task").asInterval();
		assertEquals("true 0 10 10", task.isPresent() + " " + task.getStart() + " " + task.getEnd() + " " + task.getSize());
		Sequence seq = solution.getElement("seq").asSequence();
		// The second item <"t2" 1 0 2 5 9 4> reads as position 1, declared position 0, type 2,
		// start 5, end 9 and size 4.
		assertEquals("1 0 2 5 9 4", seq.getPosition(1) + " " + seq.getDeclaredPosition(1) + " " + seq.getType(1) + " "
				+ seq.getStart(1) + " " + seq.getEnd(1) + " " + seq.getSize(1));
		// Cumul and state functions share the segment accessors of Function, so the same helper
		// prints both.
		assertEquals("0.0-5.0:1.5 5.0-10.0:0.0", segments(solution.getElement("load").asCumulFunction()));
		assertEquals("0.0-3.0:2.0", segments(solution.getElement("state").asStateFunction()));
	}
}
