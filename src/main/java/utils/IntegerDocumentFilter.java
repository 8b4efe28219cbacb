package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 *
 * 整数値入力制限用のクラス
 *
 */
public class IntegerDocumentFilter extends DocumentFilter {
    int maxValue = Integer.MAX_VALUE;
    int minValue = Integer.MIN_VALUE;

    /**
     * コンストラクタ
     */
    public IntegerDocumentFilter() {
    }

    /**
     * コンストラクタ
     * @param min 最小値
     * @param max 最大値
     */
    public IntegerDocumentFilter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    @Override
    public void insertString(DocumentFilter.FilterBypass fb, int offs,
            String str, AttributeSet a) throws BadLocationException {

        if (str == null) {
            return;
        }
        // Insert and remove both go through replace, so every edit is checked on the resulting
        // text.
        replace(fb, offs, 0, str, a);
    }

    @Override
    public void remove(DocumentFilter.FilterBypass fb, int offs, int length)
            throws BadLocationException {
        replace(fb, offs, length, "", null);
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offs, int length,
            String str, AttributeSet a) throws BadLocationException {
        int val;
        Document doc = fb.getDocument();
        int currentLength = doc.getLength();
        String currentContent = doc.getText(0, currentLength);
        String before = currentContent.substring(0, offs);
        String after = currentContent.substring(length + offs, currentLength);
        String newVal = before + (str == null ? "" : str) + after;
        // The whole resulting text is parsed, and empty text counts as 0. A lone "-" fails to
        // parse, so a negative number cannot be typed into an empty field.
        val = checkInput(newVal, offs);

        // Only a value that more digits cannot bring into range is rejected: a positive one above
        // the maximum or a negative one below the minimum. With min 10, "5" on the way to "50" and
        // an empty field are taken.
        if ((minValue > val && val < 0) || (maxValue < val && val > 0)) {

            throw new BadLocationException(newVal, offs);
        }

        fb.replace(offs, length, str, a);
    }

    /**
     * 10進数として解釈できるかチェックします。
     */
    private int checkInput(String str, int offs) throws BadLocationException {
        int value = 0;
        if (str.length() > 0) {
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException ex) {
                throw new BadLocationException(str, offs);
            }
        }
        return value;
    }
}
