/*
 * Keeps a field's text a partial dotted IPv4 address by validating each edit on a copy before the
 * document changes. insertString screens the first inserted character with checkInputChar, then
 * both insertString and remove run checkInput on the full resulting text. A BadLocationException
 * from either check leaves the text unchanged.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NetAddressDocument extends PlainDocument {
	 
    private static final long serialVersionUID = 1L; 

    int maxValue = Integer.MAX_VALUE;
    int minValue = Integer.MIN_VALUE;
    
    /**
     * Set only after a text passes checkInput, so getValue returns the last accepted text, or ""
     * once everything is deleted.
     */
    String currentValue = "";
    
    public String getValue() {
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
 
        // An empty document takes the insert as is; otherwise it is spliced in at offs, e.g. "2"
        // at offset 2 of "19" gives "192".
        if (len == 0) {
            nstr = str;
        } else {
            String wholeStr = this.getText(0, len);
            StringBuffer strBuffer = new StringBuffer(wholeStr);
            strBuffer.insert(offs, str);        
            nstr = strBuffer.toString();
        }
        
        // Only the first inserted character is screened here, and it must be a digit or '.'; later
        // characters of a paste go straight to checkInput.
        checkInputChar(str, offs);
        
        this.currentValue = checkInput(nstr, offs);
        super.insertString(offs, str, a);
    }
     
    @Override
    public void remove(int offs, int len) throws BadLocationException {
        int totalLen = this.getLength();
 
        String wholeStr = this.getText(0, totalLen);
        String leftStr = wholeStr.substring(0, offs);
        // Deleting a dot can merge parts: removing it from "192.168" gives "192168", which exceeds
        // 255, so the deletion is refused.
        String rightStr = wholeStr.substring(len + offs, totalLen);
        String nstr = leftStr + rightStr;
         
        this.currentValue = checkInput(nstr, offs);
        super.remove(offs, len);
    }  
    
    private String checkInput(String newString, int offset) 
        throws BadLocationException {
         
        if (newString.length() > 0) {
            try {
            	if (newString.length() > 15) {
            		throw new BadLocationException(newString, offset);
            	}
            	int cnt = 0;
            	for (int i = 0; i < newString.length(); i++) {
                    char c = newString.charAt(i);
                    if (c == '.') {
                    	cnt++;
                    }
            	}
            	if (cnt > 3) {
            		throw new BadLocationException(newString, offset);            		
            	}
            	
            	// split drops trailing empty parts, so "10.0." passes while typing; an empty
            	// leading or inner part, as in ".5" or "1..2", makes parseInt throw and the text
            	// is refused.
            	String[] octets = newString.split("\\.");
            	
            	if (octets.length > 4) {
            		throw new BadLocationException(newString, offset);            		
            	}
            	
            	int v;
            	for (int i = 0; i < octets.length; i++) {
            		v = Integer.parseInt(octets[i]);
            		if (v < 0) {
            			throw new BadLocationException(newString, offset);
            		}
            		if ((v > 255)) {
            			throw new BadLocationException(newString, offset);
            		}   
            	}
                
                return newString;
            } catch (NumberFormatException e) {
                throw new BadLocationException(newString, offset);
            }
        } else {
        	return "";
        }
    }
    
    private void checkInputChar(String newString, int offset) 
        throws BadLocationException {
         
        if (newString.length() > 0) {
            try {
            	char c = newString.charAt(0);
            	// Below '0' only '.' passes, so '-', '/' and space are refused; anything above
            	// '9', including letters, is refused too.
            	if ((c < '0') && (c != '.')) {
            		throw new BadLocationException(newString, offset);
            	}
            	if (c > '9') {
            		throw new BadLocationException(newString, offset);
            	}
            } catch (NumberFormatException e) {
                throw new BadLocationException(newString, offset);
            }
        } 
    }
}
