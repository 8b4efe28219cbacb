/*
 * Builds an always-on-top dialog with two text fields for a new password and its retype, a shared
 * message label and an OK button. Caret listeners on both fields re-check the length (4 to 12) and
 * the match on every caret move, then write the result to the message label. Any caret move in the
 * first field also empties the retype field. The constructor stores itself in the static chwd, the
 * OK button gets no listener here, and the entered text is read through the two getters.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import utils.LetterOrDigitDocument;

public class ChangePwd extends JDialog {

	private static final long serialVersionUID = 20130621L;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Holds the most recently constructed dialog and is assigned in the constructor.
	 */
	public static ChangePwd chwd;

	public JButton okButton;

	private JTextField textNewPwd;
	private JTextField textNewPwd1;
	private JCheckBox checkBox;
	private JLabel label_PassChangeMessage;
	private JLabel label;
	private JLabel label_1;


	/**
	 * Create the dialog.
	 */
	public ChangePwd() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(ChangePwd.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		chwd = this;
		setTitle("パスワード変更");
		setBounds(100, 100, 350, 230);
		setAlwaysOnTop(true);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 0 has a 142-pixel minimum for the labels, and column 1's weight of 1.0 gives it
		// all the extra width, so the fields stretch.
		gbl_contentPanel.columnWidths = new int[]{142, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0};
		contentPanel.setLayout(gbl_contentPanel);
		{
			label = new JLabel("新しいパスワード");
			label.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.anchor = GridBagConstraints.EAST;
			gbc_label.insets = new Insets(10, 0, 0, 5);
			gbc_label.gridx = 0;
			gbc_label.gridy = 0;
			contentPanel.add(label, gbc_label);
		}
		{
			textNewPwd = new JTextField();
			GridBagConstraints gbc_textField = new GridBagConstraints();
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.insets = new Insets(10, 0, 5, 0);
			gbc_textField.gridx = 1;
			gbc_textField.gridy = 0;
			contentPanel.add(textNewPwd, gbc_textField);
			textNewPwd.setToolTipText("");
			textNewPwd.setFont(new Font("MS UI Gothic", Font.PLAIN, 20));
			// The field's document is built with 12, the same upper bound the caret listener
			// checks.
			textNewPwd.setDocument(new LetterOrDigitDocument(12));
	    	textNewPwd.setToolTipText("半角英数字入力（4〜12文字）");
	    	// Input methods are turned off, so keystrokes go straight into the field instead of
	    	// through an input-method composition.
	    	textNewPwd.enableInputMethods(false);
	    	// This fires on every caret move, not only on edits, so clicking in the field also
	    	// re-runs the check and clears the retype field. The message label it writes is
	    	// created later in this constructor and is first dereferenced only when the caret
	    	// moves. Example: typing a, b, c leaves the length at 3 and shows the range message,
	    	// and the fourth character makes it 4 and clears the message.
	    	textNewPwd.addCaretListener(new CaretListener(){
				@Override
				public void caretUpdate(CaretEvent e) {
					// パスワードのバイト数チェック
					if(4 <= textNewPwd.getText().length() && textNewPwd.getText().length() <= 12){
						label_PassChangeMessage.setText("");
					}else{
						// パスワードが4〜12文字ではない
						if(12 < textNewPwd.getText().length()){
							// ビープ通知
							Toolkit.getDefaultToolkit().beep();
						}
						label_PassChangeMessage.setText("パスワードは英数字４文字〜１２文字を入力してください。");
					}
					// 新しいパスワードが変わったら再入力欄をクリア
					textNewPwd1.setText("");
				}
	    	});
			textNewPwd.setColumns(10);
		}
		{
			label_1 = new JLabel("新しいパスワード（再入力）");
			label_1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			gbc_label_1.anchor = GridBagConstraints.EAST;
			gbc_label_1.insets = new Insets(10, 0, 0, 5);
			gbc_label_1.gridx = 0;
			gbc_label_1.gridy = 1;
			contentPanel.add(label_1, gbc_label_1);
		}
		{
			textNewPwd1 = new JTextField();
			GridBagConstraints gbc_textField_1 = new GridBagConstraints();
			gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_1.insets = new Insets(10, 0, 5, 0);
			gbc_textField_1.gridx = 1;
			gbc_textField_1.gridy = 1;
			contentPanel.add(textNewPwd1, gbc_textField_1);
			textNewPwd1.setToolTipText("");
			textNewPwd1.setFont(new Font("MS UI Gothic", Font.PLAIN, 20));
			textNewPwd1.setDocument(new LetterOrDigitDocument(12));
	    	textNewPwd1.setToolTipText("半角英数字入力（4〜12文字）");
	    	textNewPwd1.enableInputMethods(false);
	    	// The retype is compared only when it has 4 to 12 characters. If the first field is
	    	// empty, the retype is cleared and the user is asked for the new password first.
	    	// Otherwise the two texts are compared exactly, case included. Example: new abcd with
	    	// retype abcd reports a match, while retype abcD reports a mismatch.
	    	textNewPwd1.addCaretListener(new CaretListener(){
				@Override
				public void caretUpdate(CaretEvent e) {
					// パスワードのバイト数チェック
					if(4 <= textNewPwd1.getText().length() && textNewPwd1.getText().length() <= 12){

						String newPwd = textNewPwd.getText();
						if(newPwd.length() == 0){
							textNewPwd1.setText("");
							label_PassChangeMessage.setText("新しいパスワードを入力してください");
						}else{
							if(12 < textNewPwd1.getText().length()){
								// ビープ通知
								Toolkit.getDefaultToolkit().beep();
							}
							// パスワードが4〜12文字
							String newPwd1 = textNewPwd1.getText();
							if(newPwd1.equals(newPwd)){
								// 新しいパスワードと再入力が同じ
								label_PassChangeMessage.setText("新しいパスワードと一致しました");
							}else{
								// 新しいパスワードと再入力が異なる
								label_PassChangeMessage.setText("新しいパスワードと一致しません");
							}
						}
					}else{
						// パスワードが4〜12文字ではない
						label_PassChangeMessage.setText("パスワードは英数字４文字〜１２文字を入力してください。");
					}
				}
	    	});
		}
		{
			// The label starts with the range message, which stays until the first caret event
			// replaces it.
			label_PassChangeMessage = new JLabel("パスワードは英数字４文字〜１２文字を入力してください。");
			label_PassChangeMessage.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			GridBagConstraints gbc_label_PassChangeMessage = new GridBagConstraints();
			gbc_label_PassChangeMessage.insets = new Insets(15, 0, 0, 0);
			// The label spans both grid columns, so the long message sits under the labels and the
			// fields.
			gbc_label_PassChangeMessage.gridwidth = 2;
			gbc_label_PassChangeMessage.gridx = 0;
			gbc_label_PassChangeMessage.gridy = 2;
			contentPanel.add(label_PassChangeMessage, gbc_label_PassChangeMessage);
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			GridBagLayout gbl_buttonPane = new GridBagLayout();
			gbl_buttonPane.columnWidths = new int[]{0};
			gbl_buttonPane.rowHeights = new int[]{0, 0};
			gbl_buttonPane.columnWeights = new double[]{0.0};
			gbl_buttonPane.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			buttonPane.setLayout(gbl_buttonPane);
			{
				okButton = new JButton("OK");
				okButton.setHorizontalTextPosition(SwingConstants.CENTER);
				okButton.setHorizontalTextPosition(SwingConstants.CENTER);
				okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
				// Setting the preferred, minimum and maximum sizes to the same value fixes the
				// button at 120 by 40.
				okButton.setPreferredSize(new Dimension(120,40));
				okButton.setMinimumSize(new Dimension(120,40));
				okButton.setMaximumSize(new Dimension(120,40));
				okButton.setActionCommand("OK");
				GridBagConstraints gbc_okButton = new GridBagConstraints();
				gbc_okButton.insets = new Insets(10, 10, 10, 10);
				gbc_okButton.gridx = 0;
				gbc_okButton.gridy = 0;
				buttonPane.add(okButton, gbc_okButton);
				// Pressing Enter in the dialog activates OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		// 画面の中央に表示
		setLocationRelativeTo(null);
	}

	/**
	 * 新しいパスワード取得
	 * @return
	 */
	public String getInputPassword() {
		// Returns the first field's text as typed, with no length or match check here.
		return textNewPwd.getText();
	}

	/**
	 * 新しいパスワード（再入力）取得
	 * @return
	 */
	public String getInputPassword1() {
		// Returns the retype field's text, also without any check here.
		return textNewPwd1.getText();
	}
}
