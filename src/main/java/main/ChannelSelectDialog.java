/*
 * Builds a dialog of fifteen channel rows, each made of a radio button, a bar with maximum 90 and
 * a text label, and moves a channel number and signal readings between those widgets and the
 * shared configuration in SettingMhsx.mhsxcfgdb.barrier. setRadioButton copies barrier.Channel
 * into the buttons, and getRadioButtonStatus writes the chosen button back. Readings arrive one
 * channel at a time through setRssi into the Rssi array. setChannelDisp clamps and converts them
 * into the pbar and txt arrays and hands them to setValue, which writes them to the widgets.
 * setProgressBar must run before setChannelDisp or setValue, because it allocates pbar and txt and
 * shows or hides rows 9 to 14 according to barrier.bIsChannelExtend; pressing OK hides the dialog
 * and reports the OK key to SettingMHSX2.main_2.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Keeps each widget kind as fifteen separately named fields rather than arrays, so changing the
 * channel count means editing every field list, every row block in the constructor, the
 * ButtonGroup, and the switch and if chains in the methods below.
 */
public class ChannelSelectDialog extends JDialog {

	private static final long serialVersionUID = 20120723L;
	/**
	 * Assigned in the constructor, so it refers to the most recently built dialog; the OK
	 * listener, setMyTitle and setChannelDisp act on this static instance rather than on this.
	 */
	public static ChannelSelectDialog chslctDlg;

	/**
	 * Start index of the conversion loop in setChannelDisp.
	 */
	private static int LogicalChannelMin = 0;
	private static int LogicalChannelMax = 8;
	/**
	 * Row count used when barrier.bIsChannelExtend is false, covering channels 0 to 8.
	 */
	private static int LogicalChannelNum = 9;
	/**
	 * Row count in extended mode, covering channels 0 to 14; it is also the length of Rssi, pbar
	 * and txt, so all three hold a slot for every row whatever the current mode.
	 */
	private static int LogicalChannelExtendNum = 15;

	//RadioButton
	private JRadioButton rdbtnNewRadioButton_0;
	/**
	 * Buttons _0 to _14 map to channel numbers 0 to 14 by their suffix in setRadioButton and
	 * getRadioButtonStatus, and sit in grid rows 1 to 15.
	 */
	private JRadioButton rdbtnNewRadioButton_1;
	private JRadioButton rdbtnNewRadioButton_2;
	private JRadioButton rdbtnNewRadioButton_3;
	private JRadioButton rdbtnNewRadioButton_4;
	private JRadioButton rdbtnNewRadioButton_5;
	private JRadioButton rdbtnNewRadioButton_6;
	private JRadioButton rdbtnNewRadioButton_7;
	private JRadioButton rdbtnNewRadioButton_8;
	private JRadioButton rdbtnNewRadioButton_9;
	private JRadioButton rdbtnNewRadioButton_10;
	private JRadioButton rdbtnNewRadioButton_11;
	private JRadioButton rdbtnNewRadioButton_12;
	private JRadioButton rdbtnNewRadioButton_13;
	private JRadioButton rdbtnNewRadioButton_14;
	//ProgressBar
	private JProgressBar progressBar_0;
	/**
	 * Each bar with suffix i shows pbar[i], a value in 0..90, and only setValue changes it after
	 * construction.
	 */
	private JProgressBar progressBar_1;
	private JProgressBar progressBar_2;
	private JProgressBar progressBar_3;
	private JProgressBar progressBar_4;
	private JProgressBar progressBar_5;
	private JProgressBar progressBar_6;
	private JProgressBar progressBar_7;
	private JProgressBar progressBar_8;
	private JProgressBar progressBar_9;
	private JProgressBar progressBar_10;
	private JProgressBar progressBar_11;
	private JProgressBar progressBar_12;
	private JProgressBar progressBar_13;
	private JProgressBar progressBar_14;
	//Label
	private JLabel label_0;
	/**
	 * Each label with suffix i shows txt[i], the clamped reading as text, and reads - until
	 * setValue first writes that row.
	 */
	private JLabel label_1;
	private JLabel label_2;
	private JLabel label_3;
	private JLabel label_4;
	private JLabel label_5;
	private JLabel label_6;
	private JLabel label_7;
	private JLabel label_8;
	private JLabel label_9;
	private JLabel label_10;
	private JLabel label_11;
	private JLabel label_12;
	private JLabel label_13;
	private JLabel label_14;

	public JButton okButton;

	/**
	 * Bar values per channel; null until setProgressBar allocates it, and setValue and
	 * setChannelDisp index into it with no null check, so calling either first throws
	 * NullPointerException.
	 */
	private int[] pbar = null;
	/**
	 * Label texts per channel, with the same lifetime as pbar; each entry stays null until
	 * setChannelDisp fills it.
	 */
	private String[] txt = null;
	/**
	 * Last reading per channel as parsed by setRssi; it starts as all zeros and, unlike pbar and
	 * txt, is not replaced by setProgressBar.
	 */
	private int[] Rssi = new int[LogicalChannelExtendNum];

	/**
	 * Create the dialog.
	 */
	public ChannelSelectDialog() {
		// The icon comes from a classpath resource, so the image must be packaged under
		// /images/desktop for it to load.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ChannelSelectDialog.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		setAlwaysOnTop(true);
		// Set before any widget exists, so the OK listener, which reads chslctDlg only at click
		// time, finds this dialog.
		chslctDlg = this;
		setTitle("Title");
		// Only the 400 by 450 size lasts; the 100,100 position is replaced by
		// setLocationRelativeTo(null) at the end of the constructor.
		setBounds(100, 100, 400, 450);
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel();
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// A single cell of at least 394 by 277 pixels with weight 1.0 in both directions, so the
		// scroll pane takes all extra space when the dialog grows.
		gbl_contentPanel.columnWidths = new int[]{394, 0};
		gbl_contentPanel.rowHeights = new int[]{277, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		contentPanel.add(scrollPane, gbc_scrollPane);
		// The horizontal bar is never shown, so only the vertical bar appears when the fifteen
		// rows are taller than the visible area.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel panel = new JPanel();
		GridBagLayout gbl_panel = new GridBagLayout();
		// Three columns hold the channel button, the bar and the reading text; only the bar column
		// has weight, so it takes any extra width. The sixteen row entries cover header row 0 and
		// channel rows 1 to 15, with row 0 at least 28 pixels, row 14 at least 21, and the rest at
		// their preferred height.
		gbl_panel.columnWidths = new int[]{53, 240, 73, 0};
		gbl_panel.rowHeights = new int[]{28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 21, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		panel.setLayout(gbl_panel);
		scrollPane.setViewportView(panel);

		// Header row 0 labels the three columns above the channel rows.
		JLabel lblCh = new JLabel("CH No.");
		GridBagConstraints gbc_lblCh = new GridBagConstraints();
		gbc_lblCh.insets = new Insets(0, 0, 5, 5);
		gbc_lblCh.gridx = 0;
		gbc_lblCh.gridy = 0;
		panel.add(lblCh, gbc_lblCh);

		JLabel lblSaftyLevel = new JLabel("Safty Level");
		GridBagConstraints gbc_lblSaftyLevel = new GridBagConstraints();
		gbc_lblSaftyLevel.insets = new Insets(0, 0, 5, 5);
		gbc_lblSaftyLevel.gridx = 1;
		gbc_lblSaftyLevel.gridy = 0;
		panel.add(lblSaftyLevel, gbc_lblSaftyLevel);

		JLabel lblRssi = new JLabel("RSSI [dBm]");
		GridBagConstraints gbc_lblRssi = new GridBagConstraints();
		gbc_lblRssi.insets = new Insets(0, 0, 5, 0);
		gbc_lblRssi.gridx = 2;
		gbc_lblRssi.gridy = 0;
		panel.add(lblRssi, gbc_lblRssi);

		//rdbtnNewRadioButton_0
		rdbtnNewRadioButton_0 = new JRadioButton(" 0");
		// Channel n occupies grid row n+1, with its button in column 0, bar in column 1 and label
		// in column 2; the same three-widget block repeats for channels 1 to 14.
		GridBagConstraints gbc_rdbtnNewRadioButton_0 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_0.anchor = GridBagConstraints.NORTH;
		gbc_rdbtnNewRadioButton_0.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_0.gridx = 0;
		gbc_rdbtnNewRadioButton_0.gridy = 1;
		panel.add(rdbtnNewRadioButton_0, gbc_rdbtnNewRadioButton_0);
		//progressBar_0
		progressBar_0 = new JProgressBar();
		// A maximum of 90 equals the width of the clamped span from -20 to -110 dBm in
		// setChannelDisp, so the weakest clamped reading fills the bar.
		progressBar_0.setMaximum(90);
		progressBar_0.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_0 = new GridBagConstraints();
		gbc_progressBar_0.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_0.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_0.gridx = 1;
		gbc_progressBar_0.gridy = 1;
		panel.add(progressBar_0, gbc_progressBar_0);
		//label_0
		label_0 = new JLabel("-");
		// The initial - stays visible until setValue writes a text for this row.
		GridBagConstraints gbc_label_0 = new GridBagConstraints();
		gbc_label_0.insets = new Insets(0, 0, 5, 0);
		gbc_label_0.gridx = 2;
		gbc_label_0.gridy = 1;
		panel.add(label_0, gbc_label_0);

		//rdbtnNewRadioButton_1
		rdbtnNewRadioButton_1 = new JRadioButton(" 1");
		GridBagConstraints gbc_rdbtnNewRadioButton_1 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_1.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_1.anchor = GridBagConstraints.NORTH;
		gbc_rdbtnNewRadioButton_1.gridx = 0;
		gbc_rdbtnNewRadioButton_1.gridy = 2;
		panel.add(rdbtnNewRadioButton_1, gbc_rdbtnNewRadioButton_1);
		//progressBar_1
		progressBar_1 = new JProgressBar();
		progressBar_1.setMaximum(90);
		progressBar_1.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_1 = new GridBagConstraints();
		gbc_progressBar_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_1.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_1.gridx = 1;
		gbc_progressBar_1.gridy = 2;
		panel.add(progressBar_1, gbc_progressBar_1);
		//label_1
		label_1 = new JLabel("-");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 0);
		gbc_label_1.gridx = 2;
		gbc_label_1.gridy = 2;
		panel.add(label_1, gbc_label_1);

		//rdbtnNewRadioButton_2
		rdbtnNewRadioButton_2 = new JRadioButton(" 2");
		GridBagConstraints gbc_rdbtnNewRadioButton_2 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_2.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_2.gridx = 0;
		gbc_rdbtnNewRadioButton_2.gridy = 3;
		panel.add(rdbtnNewRadioButton_2, gbc_rdbtnNewRadioButton_2);
		//progressBar_2
		progressBar_2 = new JProgressBar();
		progressBar_2.setMaximum(90);
		progressBar_2.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_2 = new GridBagConstraints();
		gbc_progressBar_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_2.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_2.gridx = 1;
		gbc_progressBar_2.gridy = 3;
		panel.add(progressBar_2, gbc_progressBar_2);
		//label_2
		label_2 = new JLabel("-");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 2;
		gbc_label_2.gridy = 3;
		panel.add(label_2, gbc_label_2);

		//rdbtnNewRadioButton_3
		rdbtnNewRadioButton_3 = new JRadioButton(" 3");
		GridBagConstraints gbc_rdbtnNewRadioButton_3 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_3.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_3.gridx = 0;
		gbc_rdbtnNewRadioButton_3.gridy = 4;
		panel.add(rdbtnNewRadioButton_3, gbc_rdbtnNewRadioButton_3);
		//progressBar_3
		progressBar_3 = new JProgressBar();
		progressBar_3.setMaximum(90);
		progressBar_3.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_3 = new GridBagConstraints();
		gbc_progressBar_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_3.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_3.gridx = 1;
		gbc_progressBar_3.gridy = 4;
		panel.add(progressBar_3, gbc_progressBar_3);
		//label_3
		label_3 = new JLabel("-");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 5, 0);
		gbc_label_3.gridx = 2;
		gbc_label_3.gridy = 4;
		panel.add(label_3, gbc_label_3);

		//rdbtnNewRadioButton_4
		rdbtnNewRadioButton_4 = new JRadioButton(" 4");
		GridBagConstraints gbc_rdbtnNewRadioButton_4 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_4.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_4.gridx = 0;
		gbc_rdbtnNewRadioButton_4.gridy = 5;
		panel.add(rdbtnNewRadioButton_4, gbc_rdbtnNewRadioButton_4);
		//progressBar_4
		progressBar_4 = new JProgressBar();
		progressBar_4.setMaximum(90);
		progressBar_4.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_4 = new GridBagConstraints();
		gbc_progressBar_4.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_4.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_4.gridx = 1;
		gbc_progressBar_4.gridy = 5;
		panel.add(progressBar_4, gbc_progressBar_4);
		//label_4
		label_4 = new JLabel("-");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 0);
		gbc_label_4.gridx = 2;
		gbc_label_4.gridy = 5;
		panel.add(label_4, gbc_label_4);

		//rdbtnNewRadioButton_5
		rdbtnNewRadioButton_5 = new JRadioButton(" 5");
		GridBagConstraints gbc_rdbtnNewRadioButton_5 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_5.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_5.gridx = 0;
		gbc_rdbtnNewRadioButton_5.gridy = 6;
		panel.add(rdbtnNewRadioButton_5, gbc_rdbtnNewRadioButton_5);
		//progressBar_5
		progressBar_5 = new JProgressBar();
		progressBar_5.setMaximum(90);
		progressBar_5.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_5 = new GridBagConstraints();
		gbc_progressBar_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_5.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_5.gridx = 1;
		gbc_progressBar_5.gridy = 6;
		panel.add(progressBar_5, gbc_progressBar_5);
		//label_5
		label_5 = new JLabel("-");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.insets = new Insets(0, 0, 5, 0);
		gbc_label_5.gridx = 2;
		gbc_label_5.gridy = 6;
		panel.add(label_5, gbc_label_5);

		//rdbtnNewRadioButton_6
		rdbtnNewRadioButton_6 = new JRadioButton(" 6");
		GridBagConstraints gbc_rdbtnNewRadioButton_6 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_6.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_6.gridx = 0;
		gbc_rdbtnNewRadioButton_6.gridy = 7;
		panel.add(rdbtnNewRadioButton_6, gbc_rdbtnNewRadioButton_6);
		//progressBar_6
		progressBar_6 = new JProgressBar();
		progressBar_6.setMaximum(90);
		progressBar_6.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_6 = new GridBagConstraints();
		gbc_progressBar_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_6.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_6.gridx = 1;
		gbc_progressBar_6.gridy = 7;
		panel.add(progressBar_6, gbc_progressBar_6);
		//label_6
		label_6 = new JLabel("-");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 0);
		gbc_label_6.gridx = 2;
		gbc_label_6.gridy = 7;
		panel.add(label_6, gbc_label_6);

		//rdbtnNewRadioButton_7
		rdbtnNewRadioButton_7 = new JRadioButton(" 7");
		GridBagConstraints gbc_rdbtnNewRadioButton_7 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_7.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_7.gridx = 0;
		gbc_rdbtnNewRadioButton_7.gridy = 8;
		panel.add(rdbtnNewRadioButton_7, gbc_rdbtnNewRadioButton_7);
		//progressBar_7
		progressBar_7 = new JProgressBar();
		progressBar_7.setMaximum(90);
		progressBar_7.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_7 = new GridBagConstraints();
		gbc_progressBar_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_7.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_7.gridx = 1;
		gbc_progressBar_7.gridy = 8;
		panel.add(progressBar_7, gbc_progressBar_7);
		//label_7
		label_7 = new JLabel("-");
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(0, 0, 5, 0);
		gbc_label_7.gridx = 2;
		gbc_label_7.gridy = 8;
		panel.add(label_7, gbc_label_7);

		//rdbtnNewRadioButton_8
		rdbtnNewRadioButton_8 = new JRadioButton(" 8");
		GridBagConstraints gbc_rdbtnNewRadioButton_8 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_8.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_8.gridx = 0;
		gbc_rdbtnNewRadioButton_8.gridy = 9;
		panel.add(rdbtnNewRadioButton_8, gbc_rdbtnNewRadioButton_8);
		//progressBar_8
		progressBar_8 = new JProgressBar();
		progressBar_8.setMaximum(90);
		progressBar_8.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_8 = new GridBagConstraints();
		gbc_progressBar_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_8.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_8.gridx = 1;
		gbc_progressBar_8.gridy = 9;
		panel.add(progressBar_8, gbc_progressBar_8);
		//label_8
		label_8 = new JLabel("-");
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.insets = new Insets(0, 0, 5, 0);
		gbc_label_8.gridx = 2;
		gbc_label_8.gridy = 9;
		panel.add(label_8, gbc_label_8);

		//rdbtnNewRadioButton_9
		rdbtnNewRadioButton_9 = new JRadioButton(" 9");
		GridBagConstraints gbc_rdbtnNewRadioButton_9 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_9.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_9.gridx = 0;
		gbc_rdbtnNewRadioButton_9.gridy = 10;
		panel.add(rdbtnNewRadioButton_9, gbc_rdbtnNewRadioButton_9);
		//progressBar_9
		progressBar_9 = new JProgressBar();
		progressBar_9.setMaximum(90);
		progressBar_9.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_9 = new GridBagConstraints();
		gbc_progressBar_9.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_9.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_9.gridx = 1;
		gbc_progressBar_9.gridy = 10;
		panel.add(progressBar_9, gbc_progressBar_9);
		//label_9
		label_9 = new JLabel("-");
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.insets = new Insets(0, 0, 5, 0);
		gbc_label_9.gridx = 2;
		gbc_label_9.gridy = 10;
		panel.add(label_9, gbc_label_9);

		//rdbtnNewRadioButton_10
		rdbtnNewRadioButton_10 = new JRadioButton("10");
		GridBagConstraints gbc_rdbtnNewRadioButton_10 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_10.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_10.gridx = 0;
		gbc_rdbtnNewRadioButton_10.gridy = 11;
		panel.add(rdbtnNewRadioButton_10, gbc_rdbtnNewRadioButton_10);
		//progressBar_10
		progressBar_10 = new JProgressBar();
		progressBar_10.setMaximum(90);
		progressBar_10.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_10 = new GridBagConstraints();
		gbc_progressBar_10.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_10.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_10.gridx = 1;
		gbc_progressBar_10.gridy = 11;
		panel.add(progressBar_10, gbc_progressBar_10);
		//label_10
		label_10 = new JLabel("-");
		GridBagConstraints gbc_label_10 = new GridBagConstraints();
		gbc_label_10.insets = new Insets(0, 0, 5, 0);
		gbc_label_10.gridx = 2;
		gbc_label_10.gridy = 11;
		panel.add(label_10, gbc_label_10);

		//rdbtnNewRadioButton_11
		rdbtnNewRadioButton_11 = new JRadioButton("11");
		GridBagConstraints gbc_rdbtnNewRadioButton_11 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_11.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_11.gridx = 0;
		gbc_rdbtnNewRadioButton_11.gridy = 12;
		panel.add(rdbtnNewRadioButton_11, gbc_rdbtnNewRadioButton_11);
		//progressBar_11
		progressBar_11 = new JProgressBar();
		progressBar_11.setMaximum(90);
		progressBar_11.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_11 = new GridBagConstraints();
		gbc_progressBar_11.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_11.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_11.gridx = 1;
		gbc_progressBar_11.gridy = 12;
		panel.add(progressBar_11, gbc_progressBar_11);
		//label_11
		label_11 = new JLabel("-");
		GridBagConstraints gbc_label_11 = new GridBagConstraints();
		gbc_label_11.insets = new Insets(0, 0, 5, 0);
		gbc_label_11.gridx = 2;
		gbc_label_11.gridy = 12;
		panel.add(label_11, gbc_label_11);

		//rdbtnNewRadioButton_12
		rdbtnNewRadioButton_12 = new JRadioButton("12");
		GridBagConstraints gbc_rdbtnNewRadioButton_12 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_12.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_12.gridx = 0;
		gbc_rdbtnNewRadioButton_12.gridy = 13;
		panel.add(rdbtnNewRadioButton_12, gbc_rdbtnNewRadioButton_12);
		//progressBar_12
		progressBar_12 = new JProgressBar();
		progressBar_12.setMaximum(90);
		progressBar_12.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_12 = new GridBagConstraints();
		gbc_progressBar_12.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_12.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_12.gridx = 1;
		gbc_progressBar_12.gridy = 13;
		panel.add(progressBar_12, gbc_progressBar_12);
		//label_12
		label_12 = new JLabel("-");
		GridBagConstraints gbc_label_12 = new GridBagConstraints();
		gbc_label_12.insets = new Insets(0, 0, 5, 0);
		gbc_label_12.gridx = 2;
		gbc_label_12.gridy = 13;
		panel.add(label_12, gbc_label_12);

		//rdbtnNewRadioButton_13
		rdbtnNewRadioButton_13 = new JRadioButton("13");
		GridBagConstraints gbc_rdbtnNewRadioButton_13 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_13.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNewRadioButton_13.gridx = 0;
		gbc_rdbtnNewRadioButton_13.gridy = 14;
		panel.add(rdbtnNewRadioButton_13, gbc_rdbtnNewRadioButton_13);
		//progressBar_13
		progressBar_13 = new JProgressBar();
		progressBar_13.setMaximum(90);
		progressBar_13.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_13 = new GridBagConstraints();
		gbc_progressBar_13.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_13.insets = new Insets(0, 0, 5, 5);
		gbc_progressBar_13.gridx = 1;
		gbc_progressBar_13.gridy = 14;
		panel.add(progressBar_13, gbc_progressBar_13);
		//label_13
		label_13 = new JLabel("-");
		GridBagConstraints gbc_label_13 = new GridBagConstraints();
		gbc_label_13.insets = new Insets(0, 0, 5, 0);
		gbc_label_13.gridx = 2;
		gbc_label_13.gridy = 14;
		panel.add(label_13, gbc_label_13);

		//rdbtnNewRadioButton_14
		rdbtnNewRadioButton_14 = new JRadioButton("14");
		GridBagConstraints gbc_rdbtnNewRadioButton_14 = new GridBagConstraints();
		// The last row drops the bottom inset of 5 used by the rows above it, since nothing
		// follows it in the panel.
		gbc_rdbtnNewRadioButton_14.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton_14.gridx = 0;
		gbc_rdbtnNewRadioButton_14.gridy = 15;
		panel.add(rdbtnNewRadioButton_14, gbc_rdbtnNewRadioButton_14);
		//progressBar_14
		progressBar_14 = new JProgressBar();
		progressBar_14.setMaximum(90);
		progressBar_14.setForeground(Color.ORANGE);
		GridBagConstraints gbc_progressBar_14 = new GridBagConstraints();
		gbc_progressBar_14.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar_14.insets = new Insets(0, 0, 0, 5);
		gbc_progressBar_14.gridx = 1;
		gbc_progressBar_14.gridy = 15;
		panel.add(progressBar_14, gbc_progressBar_14);
		//label_14
		label_14 = new JLabel("-");
		GridBagConstraints gbc_label_14 = new GridBagConstraints();
		gbc_label_14.gridx = 2;
		gbc_label_14.gridy = 15;
		panel.add(label_14, gbc_label_14);

		{
			// The button strip sits in the SOUTH region outside the scroll pane, so OK stays
			// visible while the rows scroll.
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			GridBagLayout gbl_buttonPane = new GridBagLayout();
			gbl_buttonPane.columnWidths = new int[]{0};
			gbl_buttonPane.rowHeights = new int[]{21, 0};
			gbl_buttonPane.columnWeights = new double[]{0.0};
			gbl_buttonPane.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			buttonPane.setLayout(gbl_buttonPane);
			{
				okButton = new JButton("OK");
				okButton.setAlignmentX(0.5f);
				okButton.setActionCommand("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Hides the static instance before the callback runs, so the settings code
						// receives the OK key with the dialog already off screen.
						chslctDlg.setVisible(false);
						System.out.println("chslctDlog - chslctDlog.okButton");
						// Passes the OK key to the settings code; this listener does not call
						// getRadioButtonStatus itself, so reading the selection is up to that
						// callback.
						SettingMHSX2.main_2.selectedChannelResProcess(SettingMHSX2._MyDialogKey.DLOG_KEY_OK);
					}
				});
				GridBagConstraints gbc_okButton = new GridBagConstraints();
				gbc_okButton.insets = new Insets(0, 5, 10, 0);
				gbc_okButton.gridx = 0;
				gbc_okButton.gridy = 0;
				buttonPane.add(okButton, gbc_okButton);
				// Makes Enter pressed anywhere in the dialog trigger OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		// Centers the dialog on the screen using its current size, which is why it comes after
		// setBounds.
		this.setLocationRelativeTo(null);
		// The group makes selection exclusive, so choosing one button clears the previous one. No
		// button starts selected, so until setRadioButton or the user picks one,
		// getRadioButtonStatus finds none.
		ButtonGroup bg = new ButtonGroup();

		bg.add(rdbtnNewRadioButton_0);
		bg.add(rdbtnNewRadioButton_1);
		bg.add(rdbtnNewRadioButton_2);
		bg.add(rdbtnNewRadioButton_3);
		bg.add(rdbtnNewRadioButton_4);
		bg.add(rdbtnNewRadioButton_5);
		bg.add(rdbtnNewRadioButton_6);
		bg.add(rdbtnNewRadioButton_7);
		bg.add(rdbtnNewRadioButton_8);
		bg.add(rdbtnNewRadioButton_9);
		bg.add(rdbtnNewRadioButton_10);
		bg.add(rdbtnNewRadioButton_11);
		bg.add(rdbtnNewRadioButton_12);
		bg.add(rdbtnNewRadioButton_13);
		bg.add(rdbtnNewRadioButton_14);


	}

	/**
	 * Retitles the static instance, which is this dialog unless another one has been constructed
	 * since.
	 */
	public void setMyTitle(String Title) {
		chslctDlg.setTitle(Title);
	}

	/**
	 * Selects the button whose number equals barrier.Channel. For example, Channel 12 selects
	 * rdbtnNewRadioButton_12 even if setProgressBar has hidden rows 9 to 14.
	 */
	public void setRadioButton() {
		switch(SettingMhsx.mhsxcfgdb.barrier.Channel) {
		case 0:
			rdbtnNewRadioButton_0.setSelected(true);
			break;
		case 1:
			rdbtnNewRadioButton_1.setSelected(true);
			break;
		case 2:
			rdbtnNewRadioButton_2.setSelected(true);
			break;
		case 3:
			rdbtnNewRadioButton_3.setSelected(true);
			break;
		case 4:
			rdbtnNewRadioButton_4.setSelected(true);
			break;
		case 5:
			rdbtnNewRadioButton_5.setSelected(true);
			break;
		case 6:
			rdbtnNewRadioButton_6.setSelected(true);
			break;
		case 7:
			rdbtnNewRadioButton_7.setSelected(true);
			break;
		case 8:
			rdbtnNewRadioButton_8.setSelected(true);
			break;
		case 9:
			rdbtnNewRadioButton_9.setSelected(true);
			break;
		case 10:
			rdbtnNewRadioButton_10.setSelected(true);
			break;
		case 11:
			rdbtnNewRadioButton_11.setSelected(true);
			break;
		case 12:
			rdbtnNewRadioButton_12.setSelected(true);
			break;
		case 13:
			rdbtnNewRadioButton_13.setSelected(true);
			break;
		case 14:
			rdbtnNewRadioButton_14.setSelected(true);
			break;
		// A channel outside 0 to 14 matches no case, so the current selection is neither changed
		// nor cleared.
		default:break;
		}
	}

	/**
	 * Scans all fifteen buttons in order and writes the index of the selected one into
	 * barrier.Channel, returning nothing. Because the group allows at most one selection, the
	 * order matters only when none is selected; sel then stays 0 and channel 0 is stored.
	 */
	public void getRadioButtonStatus() {
		int sel  = 0;
		if(rdbtnNewRadioButton_0.isSelected() == true){sel=0;}
		if(rdbtnNewRadioButton_1.isSelected() == true){sel=1;}
		if(rdbtnNewRadioButton_2.isSelected() == true){sel=2;}
		if(rdbtnNewRadioButton_3.isSelected() == true){sel=3;}
		if(rdbtnNewRadioButton_4.isSelected() == true){sel=4;}
		if(rdbtnNewRadioButton_5.isSelected() == true){sel=5;}
		if(rdbtnNewRadioButton_6.isSelected() == true){sel=6;}
		if(rdbtnNewRadioButton_7.isSelected() == true){sel=7;}
		if(rdbtnNewRadioButton_8.isSelected() == true){sel=8;}
		if(rdbtnNewRadioButton_9.isSelected() == true){sel=9;}
		if(rdbtnNewRadioButton_10.isSelected() == true){sel=10;}
		if(rdbtnNewRadioButton_11.isSelected() == true){sel=11;}
		if(rdbtnNewRadioButton_12.isSelected() == true){sel=12;}
		if(rdbtnNewRadioButton_13.isSelected() == true){sel=13;}
		if(rdbtnNewRadioButton_14.isSelected() == true){sel=14;}
		// Overwrites the shared setting on every call, including the case where no button is
		// selected.
		SettingMhsx.mhsxcfgdb.barrier.Channel = sel;
	}


	/**
	 * Replaces pbar and txt with fresh 15-entry arrays, so earlier bar values become 0 and earlier
	 * texts become null in the arrays; the widgets themselves keep their old contents until
	 * setValue runs. Rows 9 to 14 are shown only when barrier.bIsChannelExtend is true. Rssi is
	 * not reset here, so stored readings survive the call.
	 */
	public void setProgressBar() {
		int channelNum = LogicalChannelNum;
		if(SettingMhsx.mhsxcfgdb.barrier.bIsChannelExtend == true) {channelNum = LogicalChannelExtendNum; }
		// Always sized for fifteen channels, so rows 9 to 14 have slots whether or not extended
		// mode is on.
		pbar = new int[LogicalChannelExtendNum];
		txt = new String[LogicalChannelExtendNum];

		boolean visibility;
		// Rows 0 to 8 are never hidden; only rows 9 to 14 follow the extend flag.
		visibility = SettingMhsx.mhsxcfgdb.barrier.bIsChannelExtend;
		//9ch
		rdbtnNewRadioButton_9.setVisible(visibility);
		progressBar_9.setVisible(visibility);
		label_9.setVisible(visibility);
		//10ch
		rdbtnNewRadioButton_10.setVisible(visibility);
		progressBar_10.setVisible(visibility);
		label_10.setVisible(visibility);
		//11ch
		rdbtnNewRadioButton_11.setVisible(visibility);
		progressBar_11.setVisible(visibility);
		label_11.setVisible(visibility);
		//12ch
		rdbtnNewRadioButton_12.setVisible(visibility);
		progressBar_12.setVisible(visibility);
		label_12.setVisible(visibility);
		//13ch
		rdbtnNewRadioButton_13.setVisible(visibility);
		progressBar_13.setVisible(visibility);
		label_13.setVisible(visibility);
		//14ch
		rdbtnNewRadioButton_14.setVisible(visibility);
		progressBar_14.setVisible(visibility);
		label_14.setVisible(visibility);

	}

	/**
	 * Copies pbar into the bars and txt into the labels, for rows 0 to 8 always and for rows 9 to
	 * 14 only in extended mode; rows that are skipped keep whatever they showed before. It needs
	 * setProgressBar to have allocated both arrays, and a null txt entry is passed to setText
	 * unchanged.
	 */
	public void setValue() {
		progressBar_0.setValue(pbar[0]);
		progressBar_1.setValue(pbar[1]);
		progressBar_2.setValue(pbar[2]);
		progressBar_3.setValue(pbar[3]);
		progressBar_4.setValue(pbar[4]);
		progressBar_5.setValue(pbar[5]);
		progressBar_6.setValue(pbar[6]);
		progressBar_7.setValue(pbar[7]);
		progressBar_8.setValue(pbar[8]);
		if(SettingMhsx.mhsxcfgdb.barrier.bIsChannelExtend == true) {
			progressBar_9.setValue(pbar[9]);
			progressBar_10.setValue(pbar[10]);
			progressBar_11.setValue(pbar[11]);
			progressBar_12.setValue(pbar[12]);
			progressBar_13.setValue(pbar[13]);
			progressBar_14.setValue(pbar[14]);
		}


		// Texts are written in a second pass after all bar values, using the same extend check as
		// the bars.
		label_0.setText(txt[0]);
		label_1.setText(txt[1]);
		label_2.setText(txt[2]);
		label_3.setText(txt[3]);
		label_4.setText(txt[4]);
		label_5.setText(txt[5]);
		label_6.setText(txt[6]);
		label_7.setText(txt[7]);
		label_8.setText(txt[8]);
		if(SettingMhsx.mhsxcfgdb.barrier.bIsChannelExtend == true) {
			label_9.setText(txt[9]);
			label_10.setText(txt[10]);
			label_11.setText(txt[11]);
			label_12.setText(txt[12]);
			label_13.setText(txt[13]);
			label_14.setText(txt[14]);
		}

	}

	/**
	 * Stores one channel's reading without redrawing anything, since setChannelDisp does the
	 * drawing. An empty string is stored as 0, which setChannelDisp later clamps to -20 and shows
	 * as an empty bar. Non-numeric text throws NumberFormatException, a null str throws
	 * NullPointerException at equals, and ch outside 0 to 14 throws
	 * ArrayIndexOutOfBoundsException, all passed to the caller.
	 */
	public void setRssi(int ch, String str) {
		if(str.equals("") == false) {
			Rssi[ch] = Integer.parseInt(str);
		}else {
			Rssi[ch] = 0;
		}
	}

	/**
	 * Converts the stored readings and pushes them to the widgets, but only while the static
	 * dialog is showing. Readings set while it is hidden stay in Rssi and appear on the first call
	 * after it is shown. The loop covers 9 or 15 channels to match the rows that setValue writes.
	 */
	public void setChannelDisp() {
		if(chslctDlg.isShowing() == false)return;
		int channelNum = LogicalChannelNum;
		if(SettingMhsx.mhsxcfgdb.barrier.bIsChannelExtend == true) { channelNum = LogicalChannelExtendNum;	}
		int rssi = 0;

		// clamp RSSI to [-110, -20] dBm and map it onto the 0..90 bar range
		for(int i = LogicalChannelMin; i < channelNum; i++) {
			rssi = Rssi[i];
			// For example, a stored 0 from an empty reading becomes -20, giving the text -20 and a
			// bar value of 0.
			if(rssi > -20) {rssi = -20;}
			// Every reading at or below -110 shows as -110; for example, -125 gives the text -110
			// and a bar value of 90.
			if(rssi <= -110) {rssi = -110;}
			// The label shows the clamped dBm value, not the bar value computed next.
			txt[i] = String.valueOf(rssi);
			// The bar value is -(rssi + 20), so -20 gives 0, -65 gives 45 and -110 gives 90;
			// weaker readings draw longer bars, within the 0..90 maximum.
			rssi = rssi + 20;
			rssi = -rssi;
			pbar[i] = rssi;
		}
		// Writes the new arrays to the widgets; pbar and txt entries at channelNum and above are
		// not changed by the loop.
		setValue();
	}
}
