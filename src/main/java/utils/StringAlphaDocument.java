/*
 * Checks each edit before it reaches the document. insertString checks the length of the whole
 * resulting text but the characters of the inserted string only. remove checks the remaining
 * text's length and the characters after the removed range. currentValue keeps the first character
 * code of the last string checkInput accepted, or 0 when that string was empty.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text model that accepts an insert only if its characters lie from '!' to 'z' and are not
 * commas, and the result stays within LengthMax characters.
 */
public class StringAlphaDocument extends PlainDocument {
 
    private static final long serialVersionUID = 20090527L; 

    int currentLen = 0;
    int currentValue = 0;
    /**
     * A limit of zero or less, set through the constructor, makes every non-empty text too long.
     */
    int LengthMax = 24;
    
    public StringAlphaDocument() {
        super();
    } 
    public StringAlphaDocument(int len) {
    	super();
        LengthMax = len;
    }
    
    /**
     * Returns a character code, not a count: after inserting "Ab" it is 65, the code of 'A'.
     */
    public int getValue() {
    	return this.currentValue;
    }
 
    @Override
    public void insertString(int offs, String str, AttributeSet a) 
        throws BadLocationException {
         
        if (str == null) {
            return;
        }
         
        int len = this.getLength();
        String nstr;
 
        // Inserting "c" at offset 1 of "ab" gives "acb", whose length 3 is what checkInputLen
        // compares with LengthMax.
        if (len == 0) {
            nstr = str;
        } else {
            String wholeStr = this.getText(0, len);
            StringBuffer strBuffer = new StringBuffer(wholeStr);
            strBuffer.insert(offs, str);        
            nstr = strBuffer.toString();
        }
         
        // Both checks run before super.insertString, so a throw cancels the edit, and the length
        // check runs first, so a refused insert leaves currentValue unchanged. Every inserted
        // character is tested, so "a b" is refused for its space.
        this.currentLen = checkInputLen(nstr, len);
        this.currentValue = checkInput(str, offs);
        super.insertString(offs, str, a);
    }
     
    @Override
    public void remove(int offs, int len) throws BadLocationException {
        int totalLen = this.getLength();
 
        String wholeStr = this.getText(0, totalLen);
        String leftStr = wholeStr.substring(0, offs);
        String rightStr = wholeStr.substring(len + offs, totalLen);
        String nstr = leftStr + rightStr;
         
        this.currentLen = checkInputLen(nstr, offs);
        // Deleting the last characters leaves rightStr empty, so checkInput returns 0 and
        // currentValue becomes 0.
        this.currentValue = checkInput(rightStr, offs);
        super.remove(offs, len);
    }  
 
    private int checkInputLen(String newString, int offset) 
        throws BadLocationException {
         
        if (newString.length() > 0) {
            try {
            	if (newString.length() > LengthMax) {
            		throw new BadLocationException(newString, offset);
            	}
            	return newString.length();
            } catch (NumberFormatException e) {
                throw new BadLocationException(newString, offset);
            }
        } else {
        	return 0;
        }
    }
    
    private int checkInput(String newString, int offset) 
        throws BadLocationException {
         
        if (newString.length() > 0) {
            try {
                char c = newString.charAt(0);
                for (char ch : newString.toCharArray()) {
                    // Space and every control character lie at or below ' ', so tabs and line
                    // breaks are refused too.
                    if (ch <= ' ') {
                    	throw new BadLocationException(newString, offset);
                    }
                    // Above 'z' lie '{', '|', '}', '~' and every non-ASCII character, such as 'é'.
                    if (ch > 'z') {
                    	throw new BadLocationException(newString, offset);
                    }
                    if (ch == ',') {
                    	throw new BadLocationException(newString, offset);
                    }
                }
                return c;
            } catch (NumberFormatException e) {
                throw new BadLocationException(newString, offset);
            }
        } else {
        	return 0;
        }
    }
}
