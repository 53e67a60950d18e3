import java.io.InputStreamReader;

/**
 * Reads a text resource once and hands out its sections. A section starts with a line "[Name]"
 * and runs to the next such line.
 */
class TextLoader {
	// Starts with a line break, so every header stands behind one.
	private String text = "\n";

	public TextLoader(String resource) {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(getClass().getResourceAsStream(resource), "UTF-8");
			StringBuffer buffer = new StringBuffer(text);
			int c;
			while ((c = reader.read()) != -1) {
				// Dropping every '\r' turns CRLF line ends into "\n", so the headers still match a
				// resource saved with CRLF.
				if (c != '\r')
					buffer.append((char) c);
			}
			text = buffer.toString();
		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns the named section, trimmed, or an empty string when there is no such section.
	 */
	public String load(String name) {
		// The header must fill its own line: "\n[Help]\n" does not match a line like "[Help]
		// more".
		String header = "\n[" + name + "]\n";
		int start = text.indexOf(header);
		if (start < 0)
			return "";
		// Begins at the header's own line break, so an empty section ends where it begins.
		start += header.length() - 1;
		// Any line that starts with "[" ends the section, not only a known header.
		int end = text.indexOf("\n[", start);
		if (end < 0)
			end = text.length();
		return text.substring(start, end).trim();
	}
}
