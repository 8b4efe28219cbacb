/*
 * A Swing PlainDocument that accepts an edit only if the resulting text stays within LengthMax
 * characters and the checked character lies between space and '}'. insertString and remove both
 * build the resulting text, run checkInput and checkInputLen, and call the superclass last, so an
 * edit that throws changes nothing. getValue returns the code of the last checked character.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlhabetDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	
	int currentLen = 0;
	int currentValue = 0;
	int LengthMax = 24;
	
	public AlhabetDocument() {
		super();
	}
	
	public AlhabetDocument(int leng) {
		super();
		LengthMax = leng;
	}

	public int getValue() {
		return currentValue;
	}

	@Override
	public void insertString(int offS, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}

		int leng = getLength();
		String newS = "";
		if (leng == 0) {
			newS = str;
		} else {
			String currentContent = getText(0, leng);
			StringBuffer currentBuffer = new StringBuffer(currentContent);
			currentBuffer.insert(offS, str);
			newS = currentBuffer.toString();
		}

		// Only the first character of str is checked: typing 'A' stores 65, while a tab throws
		// before anything is inserted.
		currentValue = checkInput(str, offS);
		currentLen = checkInputLen(newS, leng);
		super.insertString(offS, str, a);
	}

	@Override
	public void remove(int offS, int len) throws BadLocationException {
		int leng = getLength();	
		String cont = getText(0, leng);
		String beforeS = cont.substring(0, offS); 
		String afterS = cont.substring(len + offS, leng);
		currentLen = checkInputLen((beforeS + afterS), offS);
		// Here the checked character is the one just after the removed range; removing the tail of
		// the text leaves afterS empty and stores 0.
		currentValue = checkInput(afterS, offS);
		super.remove(offS, len);
	}

	private int checkInputLen(String str, int offS) throws BadLocationException {
		if ((str.length()) > 0) {
			try {
				if (str.length() > LengthMax) {
					throw new BadLocationException(str, offS);
				}
			} catch (NumberFormatException e) {
				throw new BadLocationException(str, offS);
			}
		} else {
			return 0;
		}
		
		return str.length();
	}
	
	private int checkInput(String str, int offS) throws BadLocationException {
		if ((str.length()) > 0) {
			try {
				char ch = str.charAt(0);
				if (ch < 0x20) { // 制御文字は不可
					throw new BadLocationException(str, offS);
				}
				
				if (ch > 0x7d) { // '}' より後の文字は不可
					throw new BadLocationException(str, offS);
				}
				
				return ch;
			} catch (NumberFormatException e) {
				throw new BadLocationException(str, offS);
			}
		}
		
		return 0;
	}
	
}
