package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Encoding re-decodes text read with the wrong charset and refuses an unknown charset. */
class EncodingTest {

	@Test
	void redecodesMisreadTextAndRefusesUnknownCharset() {
		String text = "é 玄関 ABC";
		String misread = new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals(text, Encoding.getEncoding("UTF-8").getString(misread));
		assertThrows(IllegalArgumentException.class, () -> Encoding.getEncoding("NO-SUCH-CHARSET"));
	}
}
