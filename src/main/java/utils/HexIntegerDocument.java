/*
 * Text-field document that keeps its text a hexadecimal number of at most LengthMax characters (4
 * by default) and tracks its value. insertString and remove first build the text as it would be
 * after the edit, check it with checkInputLen and checkInput, and only then apply it. Either check
 * throwing BadLocationException cancels the edit. The two-argument constructor also forces
 * inserted text to upper or lower case.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class HexIntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
  int currentLen = 0;
  int currentValue = 0;
  int LengthMax = 4;
  boolean upper = false;
  /**
   * True unless the two-argument constructor ran; while it is true, inserted text keeps its case.
   */
  boolean dontcare = true;

  /**
   * コンストラクタ
   */
  public HexIntegerDocument(){
    dontcare = true;
  }

  /**
   * コンストラクタ
   * @param len 最大桁数
   */
  public HexIntegerDocument(int len){
    LengthMax = len;
    dontcare = true;
  }

  /**
   * コンストラクタ
   * @param len 最大桁数
   * @param up true:大文字に変換、false:小文字に変換
   */
  public HexIntegerDocument(int len, boolean up){
    LengthMax = len;
    dontcare = false;
    upper = up;
  }

  public int getValue(){
    return currentValue;
  }

  @Override
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if(str==null) return;

    if (!dontcare){
      if(upper){
        str = str.toUpperCase();
      } else {
        str = str.toLowerCase();
      }
    }

    int length = getLength();
    String strNew;
    if(length==0) {
      strNew = str;
    } else {
      String strTmp = getText(0, length);
      StringBuffer buffer = new StringBuffer(strTmp);
      // offs is the insert position, so typing "B" at offset 1 of "AC" checks "ABC".
      buffer.insert(offs, str);
      strNew = buffer.toString();

    }
    // The length check uses the text as it would be after the insert, and currentValue is that
    // whole text's value. Throwing BadLocationException here rejects the insert before
    // super.insertString runs, and before a refused insert changes currentValue.
    currentLen = checkInputLen(strNew, length);
    currentValue = checkInput(strNew, offs);

    super.insertString(offs, str, a);

  }

  @Override
  public void remove(int offs, int len) throws BadLocationException{
    int length = getLength();
    String strOld = getText(0, length);

    // The text is checked with the removed span cut out; deleting everything leaves length 0 and
    // value 0.
    String strPart1 = strOld.substring(0, offs);
    String strPart2 = strOld.substring(offs+len, length);
    String strNew = strPart1 + strPart2;

    currentLen = checkInputLen(strNew, offs);
    currentValue = checkInput(strNew, offs);
    super.remove(offs, len);
  }

  /**
   * 入力桁数が最大桁数を超えていないかチェックします。
   */
  private int checkInputLen(String str, int offs) throws BadLocationException {
    int len = 0;
    if(str.length()>0){
      try {
        len = str.length();
        if(len>LengthMax){
          // With the default limit of 4, a fifth character is refused here.
          throw new BadLocationException(str, offs);
        }
      } catch (NumberFormatException ex){
        throw new BadLocationException(str, offs);
      }
      } else {
        len = 0;
      }
    return len;
  }

  /**
   * 16進数として解釈できるかチェックします。
   */
  private int checkInput(String str, int offs) throws BadLocationException{
    int value = 0;
    if(str.length()>0){
      try {
        // Base-16 parse: "FFFF" gives 65535, while "G1" throws and the edit is refused.
        value = Integer.parseInt(str, 16);
      } catch (NumberFormatException ex){
        throw new BadLocationException(str, offs);
      }
    } else {
      value = 0;
    }
    return value;
  }
}
