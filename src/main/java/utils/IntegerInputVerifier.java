/*
 * Swing input verifier that accepts a text field only when its whole text parses as a decimal int,
 * giving error feedback and a beep otherwise.
 */
package utils;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 *
 * Decimal の入力チェックを行います。
 *
 * @see javax.swing.InputVerifier
 */
public class IntegerInputVerifier extends InputVerifier {

    /* (非 Javadoc)
     * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
     */
    @Override
    public boolean verify(JComponent c) {
        boolean valid = false;
        // The component has to be a JTextField. An empty field, a decimal point or a value beyond
        // int range fails.
        JTextField tf = (JTextField)c;
        try {
            Integer.parseInt(tf.getText());
            valid = true;
        }
        catch (NumberFormatException ex) {
            UIManager.getLookAndFeel().provideErrorFeedback(c); // エラーのフィードバック(音が出ます)
            Toolkit.getDefaultToolkit().beep();                 // ビープ音
        }
        return valid;

    }

}
