package ilog.odms.ide.opllang.data.parser;

/**
 * Handler of the items of model data text. {@link #process(String)} parses statements
 * <code>name = value;</code> and calls the methods below for each item met, in order; they do
 * nothing here, subclasses override those they need. A string item is handed on as written, quotes
 * and escapes included.
 */
public class IloDelegateDataHandler {

	/**
	 * Parses model data text: statements <code>name = value;</code> whose value is an integer, a
	 * float, a "quoted string", a <code>{}</code> set, a <code>[]</code> array or a <code>&lt;&gt;</code>
	 * tuple, items being separated by blanks or commas.
	 * 
	 * @throws IllegalArgumentException when the text does not follow that syntax
	 */
	public void process(String text) {
		// Each call uses a new parser, so one handler can process several texts in turn. A syntax
		// error stops at the first bad statement, after earlier items have already been handed on.
		new SimpleDataParser(text, this).parse();
	}

	public void startSet() {
	}

	public void endSet() {
	}

	public void startArray() {
	}

	public void endArray() {
	}

	public void startTuple() {
	}

	public void endTuple() {
	}

	public void addIntItem(int value) {
	}

	public void addNumItem(double value) {
	}

	public void addStringItem(String value) {
	}
}
