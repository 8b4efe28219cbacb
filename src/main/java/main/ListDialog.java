/*
 * Shows a dialog that lists each configured sensor with its number, type, name and signal
 * judgement, and colours each row by the sensor's link state and RSSI. The constructor builds a
 * scrollable TablePanel1, allocates a sensors-by-four data array, clears it and calls updateList.
 * updateList fills that array from SettingMhsx and SettingMHSX2, then rebuilds the table model
 * from only the rows that have a name and a type other than "なし". At paint time the renderer reads
 * the sensor number back from column 0 and looks the sensor up again in SettingMhsx.mhsxcfgdb, so
 * row colours follow that shared state. The static listDialog field holds the newest instance, and
 * the OK button and setMyTitle act on it.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ListDialog extends JDialog{

	private static final long serialVersionUID = 20120717L;
	/**
	 * Set by the constructor to the newest instance; the OK listener and setMyTitle go through it
	 * rather than this, so with two dialogs both act on the latest one.
	 */
	public static ListDialog listDialog;
	/**
	 * Cells per data row; it must match the four column names in TablePanel1 and the indexes 0 to
	 * 3 that updateList writes.
	 */
	private int ListItem = 4;
	private TablePanel1 table1;

	/**
	 * RSSI bounds used by the renderer: a value from -95 up to -85 inclusive paints yellow, one
	 * below -95 but above -120 paints red, and anything above -85 keeps the cyan default.
	 */
	private int RSSI_YELLOW_LINE = -85;
	private int RSSI_RED_LINE    = -95;

	public ListDialog(){
		super();

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ListDialog.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		this.setAlwaysOnTop(true);

		listDialog = this;
		this.setTitle("Title");

		setBounds(100, 100, 400, 400);
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel panel = new JPanel();
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(panel, BorderLayout.CENTER);
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0};
			gbl_panel.rowHeights = new int[]{0, 0};
			gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			{
				JScrollPane scrollPane = new JScrollPane();
				GridBagConstraints gbc_scrollPane = new GridBagConstraints();
				gbc_scrollPane.fill = GridBagConstraints.BOTH;
				gbc_scrollPane.gridx = 0;
				gbc_scrollPane.gridy = 0;
				panel.add(scrollPane, gbc_scrollPane);
				{
					table1 = new TablePanel1();
					scrollPane.setViewportView(table1);
				}
			}
		}

		// テーブルデータ(32センサー分)を確保して初期化
		if ( table1.table1_data == null ){
			// table1_data starts out null in TablePanel1, so the array is allocated on first
			// construction, with one row per possible sensor indexed by sensor number minus one.
			table1.table1_data = new Object[SettingMhsx.MH02X_SENSOR_NUM_MAX][ListItem];
		}
		// Every cell is cleared before updateList runs, so no value from an earlier fill remains.
		for ( int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++){
			for ( int j = 0; j < ListItem; j++){
				table1.table1_data[i][j] = null;
			}
		}
		// This call must come after the allocation above, because updateList writes into every row
		// without checking for null.
		updateList();

		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			GridBagLayout gbl_panel1 = new GridBagLayout();
			gbl_panel1.columnWidths = new int[]{0};
			gbl_panel1.rowHeights = new int[]{21, 0};
			gbl_panel1.columnWeights = new double[]{0.0};
			gbl_panel1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			buttonPane.setLayout(gbl_panel1);
			{
				JButton okButton = new JButton("OK");
				okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
				okButton.setActionCommand("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// The dialog is hidden, not disposed, so the same instance and its table
						// can be shown again after another updateList.
						ListDialog.listDialog.setVisible(false);

						System.out.println("listDialog.okButton");
					}
				});
				GridBagConstraints gbc_okButton = new GridBagConstraints();
				gbc_okButton.insets = new Insets(0, 5, 10, 0);
				gbc_okButton.gridx = 0;
				gbc_okButton.gridy = 0;
				buttonPane.add(okButton, gbc_okButton);
				// Makes Enter in the dialog press OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		// Centres the dialog on the screen; it runs after setBounds, so the 400 by 400 size is
		// kept.
		setLocationRelativeTo(null);

	}
	public void setMyTitle(String Title){
		// The title is set on the static instance, which is this dialog only when it is the latest
		// one constructed.
		listDialog.setTitle(Title);
	}
	/**
	 * Rebuilds the shown rows from shared sensor state: row i gets the text i+1 in column 0 and
	 * the type, converted name and RSSI judgement of sensor i. For example, if sensor 0 has type
	 * "なし" and sensor 1 has a name, only the row "2" is added.
	 */
	public void updateList(){
		int	dbno = -1;
		int	id;

		for ( int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++){
			id = i;
			table1.table1_data[i][0] = String.valueOf( id+1 );

			if ( id == -1 )
				continue;

			table1.table1_data[i][1] = SettingMHSX2.main_2.getSensorType1( id );
			table1.table1_data[i][2] = SettingMHSX2.main_2.convertJisToLocal( SettingMhsx.mhsxcfgdb.sensor[id].name);
			table1.table1_data[i][3] = SettingMHSX2.main_2.getRssiJudgement( id );
		}

		if ( table1.table1_data != null ){
			// Emptying the model first keeps repeated calls from stacking duplicate rows.
			table1.model.setRowCount(0);
			for ( int i = 0; i < SettingMhsx.MH02X_SENSOR_NUM_MAX; i++){
				// The cast needs column 1 to hold a String. DefaultTableModel.addRow copies the
				// array's values, so later writes to table1_data reach the view only through the
				// next updateList.
				if ( table1.table1_data[i][2] != null && !((String)table1.table1_data[i][1]).equals("なし") )
					table1.model.addRow( table1.table1_data[i] );
			}
		}
	}
	/**
	 * A panel holding a read-only JTable over model, with a centred sensor-number column and
	 * narrow number and RSSI columns.
	 */
	public class TablePanel1 extends JPanel {
		private static final long serialVersionUID = 1L;
		String [] columnNames   = {"SnsNo","種別","名称","RSSI"};
		/**
		 * Still null when model is built below, so the model starts with no rows and gets all of
		 * them through addRow.
		 */
		Object[][]  table1_data = null;

		/**
		 * Column indexes into each row; STRING_SENSNUM is read back by the renderer to find the
		 * sensor.
		 */
		private int STRING_SENSNUM = 0;
		private int STRING_TYPE = 1;
		private int STRING_LOCATION = 2;
		private int STRING_RSSI = 3;

		private final DefaultTableModel model = new DefaultTableModel(table1_data, columnNames){
			private static final long serialVersionUID = 20120702L;
			@Override
			public Class<?> getColumnClass(int column) {
				// Reports the runtime class of the row-0 value as the class of the whole column,
				// so every value in a column is treated as that type.
				return getValueAt(0, column).getClass();
			}
			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell can be edited, whatever the row or column.
				return false;
			}
		};

		public TablePanel1() {
			super(new BorderLayout());
			// No row sorter is installed, so view and model rows line up; the renderer still
			// converts the index.
			JTable table =  makeTable(model);
			table.setAutoCreateRowSorter(false);
			table.setFillsViewportHeight(true);
			table.setShowGrid(false);
			// Together with the hidden grid, zero spacing lets the coloured backgrounds of
			// neighbouring cells meet with no gap.
			table.setIntercellSpacing(new Dimension());

			table.setRowSelectionAllowed(true);

			// The table gets its own scroll pane inside this panel, which the dialog in turn
			// places in its scroll pane.
			add(new JScrollPane(table));
			setPreferredSize(new Dimension(300, 300));

			TableColumnModel tcm = table.getColumnModel();
			DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
			tcr.setHorizontalAlignment(SwingConstants.CENTER);
			tcm.getColumn(0).setCellRenderer(tcr);
			// These are preferred widths only; the table's resize mode spreads any spare width
			// across the columns.
			tcm.getColumn(STRING_SENSNUM).setPreferredWidth(10);
			tcm.getColumn(STRING_RSSI  ).setPreferredWidth(10);
		}
		private JTable makeTable(final DefaultTableModel model) {
			final JTable table = new JTable(model){
				private static final long serialVersionUID = 20110413L;

				@Override
				public Component prepareEditor(
						TableCellEditor arg0, int arg1, int arg2) {
					// Delegates unchanged; editing never starts anyway, since isCellEditable
					// returns false.
					return super.prepareEditor(arg0, arg1, arg2);
				}
				@Override
				public Component prepareRenderer(TableCellRenderer renderer,
						int row, int column) {
					Color fgcolor;
					Color bgcolor = Color.CYAN;

					Component c = super.prepareRenderer(renderer, row, column);

					// The sensor number comes from column 0 of the model row that is drawn, not
					// from the view row.
					String ss = (String)model.getValueAt(convertRowIndexToModel(row), STRING_SENSNUM);

					// Turns the 1-based text into an array index, e.g. "3" gives sensor[2].
					int snum = Integer.parseInt( ss ) - 1;

					int	rssi = SettingMhsx.mhsxcfgdb.sensor[snum].Rssi;

					// A sensor without the linked bit in its status is grey, whatever its RSSI.
					if ( ( SettingMhsx.mhsxcfgdb.sensor[snum].status & SettingMhsx.sensorLinked) == 0x00 ){
						bgcolor = Color.LIGHT_GRAY;
					} else
						if(rssi <= RSSI_YELLOW_LINE && rssi >= RSSI_RED_LINE ){
							bgcolor = Color.YELLOW;
						} else
							if(rssi < RSSI_RED_LINE && rssi > - 120){
								bgcolor = Color.RED;
							}

					// Colours are set on every call, because the renderer component is shared
					// between cells. A selected row keeps the selection colours.
					fgcolor = getForeground();
					if (!isRowSelected(row)) {
						c.setForeground(fgcolor);
						c.setBackground(bgcolor);
					}
					return c;
				}
			};
			return table;
		}
		/**
		 * Repaints one whole row, taking the rectangle of its first cell and widening it to the
		 * table's width.
		 */
		private void rowRepaint(JTable table,int row){
			Rectangle r = table.getCellRect(row,0,true);
			r.width = table.getWidth();
			table.repaint(r);
		}
	}
}
