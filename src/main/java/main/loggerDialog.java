/*
 * Builds a log window in which a read-only text area inside a scroll pane fills the dialog, with a
 * Clear button at the bottom right that empties it. The text area is published through the static
 * field SettingMHSX2.textMHSXAloneMonitor so that other code can write log text into it. Each new
 * dialog replaces that field with its own text area.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class loggerDialog extends JDialog {

	private static final long serialVersionUID = 20120928L;
	public static loggerDialog logDlog;

	public loggerDialog() {
		setTitle("logger Dialog");
		Dimension aDim = new Dimension(500, 400);
		setPreferredSize(aDim);
		setBounds(100, 100, 500, 400);
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, BorderLayout.CENTER);
			buttonPane.setLayout(new BorderLayout(10, 10));
			{
				JScrollPane scrollPane = new JScrollPane();
				aDim = new Dimension(10, 10);
				// The 10x10 preferred size does not shrink the pane, because the CENTER region of
				// a BorderLayout stretches to fill the remaining space.
				scrollPane.setPreferredSize(aDim);
				buttonPane.add(scrollPane);
				SettingMHSX2.textMHSXAloneMonitor = new JTextArea();
				SettingMHSX2.textMHSXAloneMonitor.setMargin(new Insets(5, 5, 5, 5));
				SettingMHSX2.textMHSXAloneMonitor.setEditable(false);
				scrollPane.setViewportView(SettingMHSX2.textMHSXAloneMonitor);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("Clear");
				okButton.setActionCommand("Clear");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Clears whichever text area the static field points to at the moment of
						// the click, which is the one built by the most recent dialog.
						SettingMHSX2.textMHSXAloneMonitor.setText("");
					}
				});
				buttonPane.add(okButton);
				// Enter triggers Clear.
				getRootPane().setDefaultButton(okButton);
			}
		}
	}
}
