/*
 * A dialog listing each device held by SettingMhsx.ctrlMhsx, one row for each of the first mhsxNum
 * entries, with model, owner, IP address and an ID built from the MAC address, so the user can
 * pick one. Clicking a row enables the SELECT button through SettingMHSX2.main_2.selDev. No action
 * listeners are added to the public okButton and cancelButton here; getIndex gives the selected
 * row. The static seldev holds the newest instance.
 */
package main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class SelectDevice extends JDialog {

	private static final long serialVersionUID = 1L;
	public static SelectDevice seldev;
	private final JPanel contentPanel = new JPanel();
	private JTable table;
	public JButton  okButton;
	public JButton  cancelButton;


	/**
	 * Create the dialog.
	 */
	public SelectDevice() {
		super();

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(SelectDevice.class.getResource("/images/desktop/desktop_sekisui_set.png")));
		this.setAlwaysOnTop(true);

		seldev = this;
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JScrollPane scrollPane = new JScrollPane();
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 0;
			contentPanel.add(scrollPane, gbc_scrollPane);
			{
				// The rows are a snapshot taken at construction; later changes to the device list
				// do not reach this table.
				int num = SettingMhsx.ctrlMhsx.mhsxNum;
				String[] columnNames = {"NODENAME","OWNER","IP ADDRESS","ID"};
				String[][] data = new String[num][4];

				for ( int i = 0; i < num; i++){
					data[i][0] = SettingMhsx.ctrlMhsx.mhsx[i].getModel();
					data[i][1] = SettingMhsx.ctrlMhsx.mhsx[i].getOwner();
					data[i][2] = SettingMhsx.ctrlMhsx.mhsx[i].getIp();
					data[i][3] = SettingMHSX2.main_2.changeMACAddressToID( SettingMhsx.ctrlMhsx.mhsx[i].getMac() );
				}

				table = new JTable( data, columnNames );

				table.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked( MouseEvent e ) {
						// Enables the button of the dialog held in main_2.selDev, which is this
						// one only if that field points here.
						SettingMHSX2.main_2.selDev.okButton.setEnabled( true );

			        	int i = table.getSelectedRow();
						System.out.println( "SelectDevice - Selected Index=" + i );
					}});

				// Single selection means getIndex names at most one device.
				table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				table.setDefaultEditor(Object.class, null);	// セルの編集禁止

				{
					// Replaces the default renderer for Object columns, so every cell here is
					// centred both ways.
					DefaultTableCellRenderer r = new DefaultTableCellRenderer() ;
					r.setHorizontalAlignment(SwingConstants.CENTER); 	// 中央寄り
					r.setVerticalAlignment(SwingConstants.CENTER); 			// 中央寄り
					table.setDefaultRenderer(Object.class, r);	// 以後のセルレンダラの指定
				}

				scrollPane.setViewportView(table);
			}
		}
	    // The size is fixed by setBounds, so centring before the buttons are added still places
	    // the dialog correctly.
	    setLocationRelativeTo(null);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("SELECT");
				okButton.setActionCommand("SELECT");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	public int getIndex(){
		// Gives -1 when no row is selected; with no sorter installed, the row index matches the
		// index into ctrlMhsx.mhsx.
		return( table.getSelectedRow() );
	}
}
