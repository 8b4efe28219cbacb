/*
 * Swing input verifier that accepts a text field only when its whole text parses as a hexadecimal
 * int. Otherwise it gives look-and-feel error feedback plus a beep and returns false.
 */
package utils;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 *
 * HEX値の入力チェックを行います。
 *
 */
public class HexInputVerifier extends InputVerifier {

    /**
     * HEX入力値の妥当性チェックを行います。
     *
     * @param c
     *            コンポーネント
     * @return 妥当性チェック結果
     */
    @Override
    public boolean verify(JComponent c) {
        boolean valid = false;
        // The component has to be a JTextField. An empty field, or a value above 7FFFFFFF, fails
        // the parse.
        JTextField tf = (JTextField)c;
        try {
            Integer.parseInt(tf.getText(), 16); // 10進数に変換
            valid = true;
        }
        catch (NumberFormatException ex) {
            UIManager.getLookAndFeel().provideErrorFeedback(c);  // エラーのフィードバック(音が出ます)
            Toolkit.getDefaultToolkit().beep(); // ビープ音
        }
        return valid;
    }
}
