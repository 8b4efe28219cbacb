/*
 * Builds an always-on-top login dialog with an ID field of up to 8 characters, a password field of
 * up to 12, a checkbox that shows or masks the password, and an OK button. The constructor stores
 * itself in the static cpwd, the OK button gets no listener here, and the entries are read through
 * getInputID and getInputPassword.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import utils.LetterOrDigitDocument;

/**
 * 確認パスワード
 */
public class ConfirmPwd extends JDialog {

	private static final long serialVersionUID = 20130621L;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Holds the most recently constructed dialog and is assigned in the constructor.
	 */
	public static ConfirmPwd cpwd;

	public JButton okButton;

	private JLabel lblNewLabel;
	private JPasswordField passwordField;
	private JLabel lblId;
	private JTextField idField;
	private JCheckBox checkBox;

	/**
	 * Create the dialog.
	 */
	public ConfirmPwd() {

		setIconImage(Toolkit.getDefaultToolkit().getImage(ConfirmPwd.class.getResource("/images/desktop/desktop_sekisui_set.png")));

		cpwd = this;

		setTitle("ログイン");
		setBounds(100, 100, 300, 230);
		setAlwaysOnTop(true);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		// Row 0 gets at least 20 pixels, and its 0.5 weight lets it take extra height.
		gbl_contentPanel.rowHeights = new int[]{20, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.9};
		gbl_contentPanel.rowWeights = new double[]{0.5, 0.0, 0.0};
		contentPanel.setLayout(gbl_contentPanel);
		{
			lblId = new JLabel("ID");
			lblId.setFont(new Font("MS UI Gothic", Font.BOLD, 20));
			GridBagConstraints gbc_lblId = new GridBagConstraints();
			gbc_lblId.anchor = GridBagConstraints.EAST;
			gbc_lblId.insets = new Insets(0, 0, 5, 10);
			gbc_lblId.gridx = 0;
			gbc_lblId.gridy = 0;
			contentPanel.add(lblId, gbc_lblId);
		}
		{
			idField = new JTextField();
			idField.setToolTipText("半角数字で入力して下さい");
			idField.setFont(new Font("MS UI Gothic", Font.PLAIN, 20));
			// The ID field's document is built with 8, and input methods are turned off below, so
			// keystrokes enter the field directly.
			idField.setDocument(new LetterOrDigitDocument(8));
			idField.setToolTipText("半角英数字入力（8文字）");
	    	idField.enableInputMethods(false);
			GridBagConstraints gbc_idField = new GridBagConstraints();
			gbc_idField.insets = new Insets(0, 0, 5, 0);
			gbc_idField.fill = GridBagConstraints.HORIZONTAL;
			gbc_idField.gridx = 1;
			gbc_idField.gridy = 0;
			contentPanel.add(idField, gbc_idField);
			idField.setColumns(10);
		}

		{
			lblNewLabel = new JLabel("パスワード");
			lblNewLabel.setFont(new Font("MS UI Gothic", Font.BOLD, 20));
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			// GridBagLayout uses the larger of a component's weight and the layout's array weight,
			// so this label lifts column 0 and row 1 to 1.0 and lets them share extra space.
			gbc_lblNewLabel.weighty = 1.0;
			gbc_lblNewLabel.weightx = 1.0;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 10);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 1;
			contentPanel.add(lblNewLabel, gbc_lblNewLabel);
		}
		{
			passwordField = new JPasswordField();
			passwordField.setToolTipText("16文字の半角英数字（大文字）で入力して下さい");
			passwordField.setFont(new Font("MS UI Gothic", Font.PLAIN, 20));
			// The password field's default document is replaced by one built with 12, the same
			// bound the change dialog uses for a new password.
			passwordField.setDocument(new LetterOrDigitDocument(12));
	    	passwordField.setToolTipText("半角英数字入力（4〜12文字）");
	    	passwordField.enableInputMethods(false);
	    	passwordField.addCaretListener(new CaretListener(){
				@Override
				public void caretUpdate(CaretEvent e) {
				}
	    	});
			GridBagConstraints gbc_passwordField = new GridBagConstraints();
			gbc_passwordField.insets = new Insets(0, 0, 5, 0);
			gbc_passwordField.fill = GridBagConstraints.HORIZONTAL;
			gbc_passwordField.gridx = 1;
			gbc_passwordField.gridy = 1;
			contentPanel.add(passwordField, gbc_passwordField);
		}
		{
			checkBox = new JCheckBox("パスワードを見る");
			checkBox.setFont(new Font("MS UI Gothic", Font.PLAIN, 14));
			// The listener runs on each click and sets the echo character from the current
			// selection, so the checkbox state and the masking stay in step.
			checkBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					if(checkBox.isSelected()){
						passwordField.setEchoChar((char)0); // 0 を設定すると入力文字をそのまま表示する
					}else{
						// Unchecking sets '*', so from then on the mask is '*' whatever echo
						// character the field started with.
						passwordField.setEchoChar('*');
					}
				}
			});
			GridBagConstraints gbc_checkBox = new GridBagConstraints();
			gbc_checkBox.anchor = GridBagConstraints.WEST;
			gbc_checkBox.gridx = 1;
			gbc_checkBox.gridy = 2;
			contentPanel.add(checkBox, gbc_checkBox);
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
	 * 入力されたパスワードを取得
	 * @return
	 */
	public char[] getInputPassword() {
		// JPasswordField returns the text as a char array rather than a String, so the caller can
		// overwrite it after use.
		return passwordField.getPassword();
	}

	/**
	 * 入力されたＩＤを取得
	 * @return
	 */
	public String getInputID() {
		// Returns the ID text as typed, with no validation here.
		return idField.getText();
	}
}
