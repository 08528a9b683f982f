/*
 * Parses one text by moving a single position forward through it. parse reads statements, value
 * picks a bracketed group, a quoted string or a number by its first character, and items reads
 * values until the closing bracket. Each item is reported to the handler when it is met, so the
 * handler sees opening calls, items and closing calls in text order.
 */
package ilog.odms.ide.opllang.data.parser;

/**
 * Parser of model data text, calling an {@link IloDelegateDataHandler} for each item.
 */
public class SimpleDataParser {

	private final String _text;
	private final IloDelegateDataHandler _handler;
	private int _position;

	public SimpleDataParser(String text, IloDelegateDataHandler handler) {
		_text = text;
		_handler = handler;
	}

	/**
	 * Replaces the escapes of a string's content by the characters they stand for:
	 * <code>\n</code>, <code>\t</code>, <code>\r</code>, and a backslash before any other character
	 * stands for that character.
	 */
	public static String processEscape(String value) {
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A lone backslash at the very end is kept; otherwise the next character is taken, so
			// a\qb gives aqb.
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
			}
			result.append(c);
		}
		return result.toString();
	}

	/** Parses every statement of the text. */
	public void parse() {
		while (skipSeparators(false) < _text.length()) {
			int start = _position;
			while (_position < _text.length()
					&& (Character.isLetterOrDigit(_text.charAt(_position)) || _text.charAt(_position) == '_')) {
				_position++;
			}
			if (start == _position) {
				throw error("a name");
			}
			expect('=');
			value();
			expect(';');
		}
	}

	private void value() {
		skipSeparators(false);
		// Past the end, c becomes ';', which matches no branch, so number() reads nothing and
		// reports that a value was expected.
		char c = _position < _text.length() ? _text.charAt(_position) : ';';
		if (c == '{') {
			_position++;
			_handler.startSet();
			items('}');
			_handler.endSet();
		} else if (c == '[') {
			_position++;
			_handler.startArray();
			items(']');
			_handler.endArray();
		} else if (c == '<') {
			_position++;
			_handler.startTuple();
			items('>');
			_handler.endTuple();
		} else if (c == '"') {
			int start = _position++;
			while (_position < _text.length() && _text.charAt(_position) != '"') {
				// A backslash skips the character after it, so an escaped quote does not end the
				// string; the item handed on includes both quotes.
				_position += _text.charAt(_position) == '\\' ? 2 : 1;
			}
			if (_position >= _text.length()) {
				throw error("the end of the string");
			}
			_handler.addStringItem(_text.substring(start, ++_position));
		} else {
			number();
		}
	}

	private void number() {
		int start = _position;
		while (_position < _text.length() && "+-.0123456789eE".indexOf(_text.charAt(_position)) >= 0) {
			_position++;
		}
		String number = _text.substring(start, _position);
		try {
			// Only a plain signed run of digits is an integer. One too large for int fails
			// parseInt and is rejected rather than read as a float, and text such as 1-2 fails
			// both parses.
			if (number.matches("[+-]?\\d+")) {
				_handler.addIntItem(Integer.parseInt(number));
			} else {
				_handler.addNumItem(Double.parseDouble(number));
			}
		} catch (NumberFormatException e) {
			_position = start;
			throw error("a value");
		}
	}

	private void items(char close) {
		// Commas are skipped only between items, so {1,2,} is accepted while a comma right after
		// '=' is not.
		while (skipSeparators(true) < _text.length() && _text.charAt(_position) != close) {
			value();
		}
		expect(close);
	}

	/** Skips blanks, and commas too between items; returns the new position. */
	private int skipSeparators(boolean commas) {
		while (_position < _text.length()
				&& (Character.isWhitespace(_text.charAt(_position)) || commas && _text.charAt(_position) == ',')) {
			_position++;
		}
		return _position;
	}

	private void expect(char c) {
		if (skipSeparators(false) >= _text.length() || _text.charAt(_position) != c) {
			throw error("'" + c + "'");
		}
		_position++;
	}

	private IllegalArgumentException error(String expected) {
		return new IllegalArgumentException("Expected " + expected + " at " + _position + " in: " + _text);
	}
}
