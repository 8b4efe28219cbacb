/*
 * Puts each document or filter into a real JTextField, types at the caret as a user would and
 * compares the whole text after every step, so a refused insert shows as unchanged text. The cases
 * cover allowed characters, length caps, hex case and value, the IntegerDocumentFilter range,
 * dotted address parts and the two InputVerifier classes, which are called directly.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

/** Text fields with each document take what its rule allows and refuse the rest. */
class DocumentTest {

	/** Types text at the end of the field, as a person would, and returns what the field then holds. */
	static String type(JTextField field, String text) {
		// With the caret at the end and nothing selected, replaceSelection becomes a plain insert
		// at the end, so only the document's rule decides what stays.
		field.setCaretPosition(field.getText().length());
		field.replaceSelection(text);
		return field.getText();
	}

	static JTextField field(Document doc) {
		JTextField field = new JTextField();
		field.setDocument(doc);
		return field;
	}

	@Test
	void letterOrDigitAndDigitDocumentsTakeLettersAndDigitsUpToTheirLength() {
		for (Document doc : new Document[] { new LetterOrDigitDocument(4), new DigitDocument(4) }) {
			JTextField f = field(doc);
			assertEquals("ab", type(f, "ab"));
			// '#1' is refused whole and its digit is not added either, so an insert is kept or
			// dropped in one piece.
			assertEquals("ab", type(f, "#1"));
			assertEquals("ab12", type(f, "12"));
			assertEquals("ab12", type(f, "c"));
		}
	}

	@Test
	void alphabetDocumentTakesPrintableAsciiUpToTilde() {
		JTextField f = field(new AlhabetDocument(5));
		assertEquals("A b", type(f, "A b"));
		assertEquals("A b", type(f, "~"));
		assertEquals("A b", type(f, "\t"));
		assertEquals("A b{}", type(f, "{}"));
		assertEquals("A b{}", type(f, "x"));
	}

	@Test
	void stringAlphaDocumentRefusesSpaceCommaAndAboveZ() {
		JTextField f = field(new StringAlphaDocument(4));
		assertEquals("a!", type(f, "a!"));
		assertEquals("a!", type(f, " "));
		assertEquals("a!", type(f, ","));
		assertEquals("a!", type(f, "{"));
		assertEquals("a!Zz", type(f, "Zz"));
		assertEquals("a!Zz", type(f, "q"));
	}

	@Test
	void hexDocumentTakesHexDigitsInTheChosenCase() throws Exception {
		HexIntegerDocument doc = new HexIntegerDocument(4, true);
		JTextField f = field(doc);
		// Built with true, the document stores lowercase hex digits in upper case; the one built
		// with false at the end turns 'AB' into 'ab'.
		assertEquals("AB", type(f, "ab"));
		assertEquals("AB", type(f, "g"));
		assertEquals("AB1F", type(f, "1f"));
		assertEquals("AB1F", type(f, "0"));
		assertEquals(0xAB1F, doc.getValue(), "the whole field's value, a refused digit left out");
		// Removing through the document takes the last digit off 'AB1F', so getValue then reads
		// 'AB1', 0xAB1 = 2737.
		doc.remove(3, 1);
		assertEquals(0xAB1, doc.getValue(), "the value of what is left");
		assertEquals("ab", type(field(new HexIntegerDocument(4, false)), "AB"));
	}

	@Test
	void integerFilterKeepsTheWholeNumberInRange() {
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new IntegerDocumentFilter(0, 100));
		JTextField f = field(doc);
		assertEquals("50", type(f, "50"));
		// Typing 5 after 50 would make 505, above the maximum of 100, so it is refused: the filter
		// judges the number the whole text would become.
		assertEquals("50", type(f, "5"));
		assertEquals("50", type(f, "x"));

		// 5 alone is below the minimum of 10 yet kept; the following 0 makes 50, inside 10 to 100.
		PlainDocument from10 = new PlainDocument();
		from10.setDocumentFilter(new IntegerDocumentFilter(10, 100));
		JTextField g = field(from10);
		assertEquals("5", type(g, "5"), "a first digit on the way to a number in range");
		assertEquals("50", type(g, "0"));
	}

	@Test
	void netAddressDocumentTakesDottedPartsUpTo255() throws Exception {
		NetAddressDocument doc = new NetAddressDocument();
		JTextField f = field(doc);
		assertEquals("192.168.", type(f, "192.168."));
		assertEquals("192.168.", type(f, "a"));
		// 256 would be a part above 255, so all three digits are refused together.
		assertEquals("192.168.", type(f, "256"));
		assertEquals("192.168.1.10", type(f, "1.10"));
		assertEquals("192.168.1.10", type(f, ".5"));
		assertEquals("192.168.1.10", doc.getValue());
		f.select(8, 9);
		f.replaceSelection("");
		assertEquals("192.168.1.10", f.getText(), "removing a part's only digit leaves an empty part");
		assertEquals("255.255.255.255", type(field(new NetAddressDocument()), "255.255.255.255"));
	}

	@Test
	void verifiersPassGoodFieldsAndStopBadOnes() {
		IntegerInputVerifier decimal = new IntegerInputVerifier();
		assertTrue(decimal.verify(new JTextField("-120")));
		assertFalse(decimal.verify(new JTextField("12a")));
		assertFalse(decimal.verify(new JTextField("")));
		HexInputVerifier hex = new HexInputVerifier();
		assertTrue(hex.verify(new JTextField("7fFF")));
		assertFalse(hex.verify(new JTextField("G1")));
		// 0x80000000 is one above Integer.MAX_VALUE, and it fails though each of its digits is
		// hex.
		assertFalse(hex.verify(new JTextField("80000000")));
	}
}
