/*
 * Shows an always-on-top status window, 700x250 and centred on screen, with a bold centred message
 * above a progress bar. It has no buttons. After construction, callers change the title, message,
 * font size and progress bar through setters. The font family is read from SettingMHSX2.useFont
 * once, and setMyFontSize reuses it. The newest instance is published through the static myDialog
 * field.
 */
package dialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import main.SettingMHSX2;

public class MyToastDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private String useFont = "MS UI Gothic";

	public static MyToastDialog myDialog;

	private JLabel lblNewLabel;    //メッセージ表示用ラベル

	private JProgressBar progressBar;

	//コンストラクタ
	public MyToastDialog(String title, String message, int fontsize) {
		// ウィンドウタイトルの左にアイコンを表示
		setIconImage(Toolkit.getDefaultToolkit().getImage(MyToastDialog.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		useFont = SettingMHSX2.useFont;
		this.setAlwaysOnTop(true);

		myDialog = this;
		this.setTitle(title);
		setBounds(100, 100, 700, 250);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{384};
		// Row 0 takes all extra height, so the progress bar in row 1 stays at its preferred
		// height.
		gridBagLayout.rowHeights = new int[]{20, 0};
		gridBagLayout.columnWeights = new double[]{1.0};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0};
		getContentPane().setLayout(gridBagLayout);

		progressBar = new JProgressBar();
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		gbc_progressBar.fill = GridBagConstraints.BOTH;
		gbc_progressBar.insets = new Insets(0, 0, 0, 0);
		gbc_progressBar.gridx = 0;
		gbc_progressBar.gridy = 1;
		getContentPane().add(progressBar, gbc_progressBar);

		lblNewLabel = new JLabel();
		lblNewLabel.setText(message);
		lblNewLabel.setFont(new Font(useFont, Font.BOLD, fontsize));
		lblNewLabel.setFocusable(false); //フォーカス不可
		lblNewLabel.setRequestFocusEnabled(false);  // フォーカス不可
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);  //中央揃え
		GridBagConstraints gbc_lblTitlel = new GridBagConstraints();
		// Vertical fill only, so the label keeps its preferred width and stays centred in the
		// 384-pixel minimum column.
		gbc_lblTitlel.fill = GridBagConstraints.VERTICAL;
		gbc_lblTitlel.gridx = 0;
		gbc_lblTitlel.gridy = 0;
		getContentPane().add(lblNewLabel, gbc_lblTitlel);

		// Runs after setBounds, so centring uses the 700x250 size.
		this.setLocationRelativeTo(null);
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
		lblNewLabel.setText(message);
	}

	/**
	 * フォントサイズを設定します。
	 * @param fontSize
	 */
	public void setMyFontSize(int fontSize) { 
		lblNewLabel.setFont(new Font(useFont, Font.BOLD, fontSize));
	}

	/**
	 * プログレスバーの有無を設定します。
	 * @param flag
	 */
	public void setProgressBar(boolean flag) {
		progressBar.setVisible(flag);		
	}

	/**
	 * プログレスバーの状態を返します。
	 * @return flag
	 */
	public boolean isProgressBar() {
		return progressBar.isVisible();
	}

	/**
	 * プログレスバーの最大値を設定します。
	 * @param val
	 */
	public void setProgressValuMax(int val) {
		// Until this is called the bar keeps JProgressBar's default range of 0 to 100.
		progressBar.setMaximum(val);
	}

	/**
	 * プログレスバーの現在値を設定します。
	 * @param val
	 */
	public void setProgressValue(int val) {
		// The bar's model clamps out-of-range values; for example, with a maximum of 10,
		// setProgressValue(15) shows 10.
		progressBar.setValue(val);
	}

}
