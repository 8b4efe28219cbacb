/*
 * Builds an always-on-top dialog with a bold heading label, a plain detail label below it and an
 * OK and a Cancel button. Callers set the texts through setMyTitle, setMyMessage and
 * setMyMessage1. No listeners are attached here, so callers add their own to the public okButton
 * and cancelButton. The font family comes from SettingMHSX2.useFont when the dialog is
 * constructed, and the newest instance is published through the static myDialog field.
 */
package dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import main.SettingMHSX2;

public class MyMessageDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Placeholder value only; the constructor overwrites it before any label font is made.
	 */
	private String useFont = "MS UI Gothic";

	private final JPanel contentPanel = new JPanel();
	public static MyMessageDialog myDialog;
	public JButton			okButton;
	public JButton			cancelButton;

	private JLabel 			lblNewLabel;
	private JLabel 			lblNewLabel_1;

	public MyMessageDialog() {
		setMaximumSize(new Dimension(400, 400));
		setMinimumSize(new Dimension(400, 200));
		setIconImage(Toolkit.getDefaultToolkit().getImage(MyMessageDialog.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		this.setAlwaysOnTop(true);

		useFont = SettingMHSX2.useFont;

		// Each new dialog replaces this static reference.
		myDialog = this;

		setTitle("Title");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] {0, 0};
		// Row 0 has a minimum height of 30 pixels; the trailing Double.MIN_VALUE entries follow
		// GridBagLayout's convention for the extra slot.
		gbl_contentPanel.rowHeights = new int[]{30, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			lblNewLabel = new JLabel();
			lblNewLabel.setSize(new Dimension(400, 30));
			lblNewLabel.setLocation(new Point(0, 10));
			lblNewLabel.setText("タイトル");
			lblNewLabel.setFont(new Font(useFont, Font.BOLD, 14));

			lblNewLabel.setHorizontalTextPosition(JLabel.CENTER);
			lblNewLabel.setHorizontalAlignment(JLabel.CENTER);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 0);
			// GridBagLayout takes the larger of rowWeights and a component's weighty, so with
			// weighty 1.0 on both labels both rows share extra height, even though rowWeights
			// gives row 0 a weight of 0.
			gbc_lblNewLabel.weighty = 1.0;
			gbc_lblNewLabel.weightx = 1.0;
			gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			contentPanel.add(lblNewLabel, gbc_lblNewLabel);
		}
		
		{
			lblNewLabel_1 = new JLabel();
			lblNewLabel_1.setVerticalAlignment(SwingConstants.TOP);
			lblNewLabel_1.setText("メッセージ");
			lblNewLabel_1.setFont(new Font(useFont, Font.PLAIN, 14));

			lblNewLabel_1.setHorizontalTextPosition(JLabel.CENTER);
			lblNewLabel_1.setHorizontalAlignment(JLabel.CENTER);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.weighty = 1.0;
			gbc_lblNewLabel.weightx = 1.0;
			gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 1;
			contentPanel.add(lblNewLabel_1, gbc_lblNewLabel);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setSize(new Dimension(400, 50));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			GridBagLayout gbl_buttonPane = new GridBagLayout();
			gbl_buttonPane.columnWidths = new int[]{0, 0};
			gbl_buttonPane.rowHeights = new int[]{50, 0};
			// With zero column weights the two buttons keep their 80x30 preferred size and sit
			// together in the centre of the pane.
			gbl_buttonPane.columnWeights = new double[]{0.0, 0.0};
			gbl_buttonPane.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			buttonPane.setLayout(gbl_buttonPane);
			{
				okButton = new JButton("OK");
				okButton.setPreferredSize(new Dimension(80, 30));
				okButton.setHorizontalTextPosition(SwingConstants.CENTER);
				okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
				okButton.setActionCommand("OK");
				GridBagConstraints gbc_btnOk = new GridBagConstraints();
				gbc_btnOk.insets = new Insets(5, 5, 5, 5);
				gbc_btnOk.gridx = 0;
				gbc_btnOk.gridy = 0;
				buttonPane.add(okButton, gbc_btnOk);
				// Pressing Enter in the dialog activates OK.
				getRootPane().setDefaultButton(okButton);
				// Centres the dialog on screen using the size it has at this moment, since no pack
				// call comes before it.
				this.setLocationRelativeTo(null);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.setPreferredSize(new Dimension(80, 30));
				cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);

				cancelButton.setHorizontalTextPosition(JButton.CENTER);
				cancelButton.setActionCommand("Cancel");
				GridBagConstraints gbc_btnCancel = new GridBagConstraints();
				gbc_btnCancel.insets = new Insets(5, 5, 5, 5);
				// Column 1 places Cancel to the right of OK.
				gbc_btnCancel.gridx = 1;
				gbc_btnCancel.gridy = 0;
				buttonPane.add(cancelButton, gbc_btnCancel);
			}
		}
	}
	/**
	 * 情報を設定します。
	 * @param title タイトル
	 */
	public void setMyTitle(String title) {
		this.setTitle(title);
	}

	/**
	 * メッセージ情報を設定します。
	 * @param message
	 */
	public void setMyMessage(String message) {
		// Despite its name, this sets the bold heading label in row 0; setMyMessage1 sets the
		// detail label in row 1.
		lblNewLabel.setText(message);
	}

	/**
	 * 詳細情報を設定します。
	 * @param message
	 */
	public void setMyMessage1(String message) {
		lblNewLabel_1.setText(message);
	}

}
