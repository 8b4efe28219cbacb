/*
 * A Swing PlainDocument that accepts an edit only if the resulting text stays within LengthMax
 * characters and the checked character is one Java counts as a letter or digit. insertString and
 * remove build the resulting text, run both checks, then call the superclass, so an edit that
 * throws leaves the content unchanged. getValue returns the code of that character.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * 入力フィールド制御/プレーンドキュメント
 * 仕様：
 * １）入力の先頭文字は英数字のみ
 */

public class DigitDocument extends PlainDocument {
	private static final long serialVersionUID = 20131030L;
	
	int currentLen = 0;
	int currentValue = 0;
	int LengthMax = 24;
	
	public DigitDocument() {
		super();
	}
	
	public DigitDocument(int leng) {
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

		currentValue = checkInput(str, offS);
		// leng, the length before insertion, serves only as the exception offset; with LengthMax
		// 24 and 24 characters present, inserting one more character throws and nothing is
		// inserted.
		currentLen = checkInputLen(newS, leng);
		super.insertString(offS, str, a);
	}

	@Override
	public void remove(int offset, int len) throws BadLocationException {
		int leng = getLength();	
		String cont = getText(0, leng);
		String beforeS = cont.substring(0, offset); 
		String afterS = cont.substring(len + offset, leng);
		currentLen = checkInputLen((beforeS + afterS), offset);
		currentValue = checkInput(afterS, offset);
		super.remove(offset, len);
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
	
	private int checkInput(String s, int offS) throws BadLocationException {
		if ((s.length()) > 0) {
			try {
				char ch = s.charAt(0);
				// Character.isLetterOrDigit also accepts non-ASCII letters and digits, so this
				// check is wider than ASCII alphanumerics.
				if (Character.isLetterOrDigit(ch) == false) { // 先頭文字が英数字でなければ拒否
					throw new BadLocationException(s, offS);
				}
				
				return ch;
			} catch (NumberFormatException e) {
				throw new BadLocationException(s, offS);
			}
		}
		
		return 0;
	}
	
}
