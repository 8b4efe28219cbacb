package main;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import dialog.MyMessageDialog;
import dialog.MyToastDialog;
import stubs.DeviceStandIn;

/**
 * Runs the program as main() starts it, against the device stand-in, and uses it as a person
 * would: clicks buttons, fills dialogs and reads what the windows show. Each test class runs in a
 * JVM of its own.
 */
abstract class ProgramTest {
	static final String ADDRESS = "127.0.0.2";
	static DeviceStandIn device;

	static void startProgram() {
		SettingMHSX2.main(new String[] { ADDRESS });
		waitFor("main window", () -> SettingMHSX2.main_2 != null && SettingMHSX2.main_2.isShowing());
	}

	static String deviceId() {
		String mac = device.mac.replace("-", "");
		return mac.substring(mac.length() - 8);
	}

	/** Search, choose the stand-in, log in with its ID and the password, wait until its settings are read. */
	static void connect(String password) {
		click("検索");
		selectFirstDevice();
		login(deviceId(), password);
		waitForConnection();
	}

	static void waitForConnection() {
		waitFor("connected with settings read", () -> SettingMHSX2.mhsxConnectionFlag && SettingMhsx.readedMailesSetting
				&& SettingMhsx.PollingTimerFlag && !SettingMhsx.isRunningUdpProcess);
	}

	static void selectFirstDevice() {
		waitFor("device list", () -> SelectDevice.seldev != null && SelectDevice.seldev.isShowing());
		onEdt(() -> {
			JTable table = all(SelectDevice.seldev, JTable.class).get(0);
			table.setRowSelectionInterval(0, 0);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			SelectDevice.seldev.okButton.doClick();
		});
	}

	static void login(String id, String password) {
		waitFor("login dialog", () -> ConfirmPwd.cpwd != null && ConfirmPwd.cpwd.isShowing());
		onEdt(() -> {
			for (JTextField field : all(ConfirmPwd.cpwd, JTextField.class)) {
				field.setText(field instanceof JPasswordField ? password : id);
			}
			ConfirmPwd.cpwd.okButton.doClick();
		});
	}

	/** Enters a new password in the password dialog, twice as given. */
	static void changePassword(String password, String again) {
		waitFor("password dialog", () -> ChangePwd.chwd != null && ChangePwd.chwd.isShowing());
		onEdt(() -> {
			List<JTextField> fields = all(ChangePwd.chwd, JTextField.class);
			fields.get(0).setText(password);
			fields.get(1).setText(again);
			ChangePwd.chwd.okButton.doClick();
		});
	}

	/** Chooses a sensor type (its place in the type list), a sensor number as shown and a name in the main window. */
	static void chooseSensor(int typeIndex, String number, String name) {
		onEdt(() -> {
			SettingMHSX2.main_2.comboBox_Type.setSelectedIndex(typeIndex);
			SettingMHSX2.main_2.comboBox_Num.setSelectedItem(number);
			all(SettingMHSX2.main_2, JTextField.class).get(0).setText(name);
		});
	}

	/** Opens the sensor list and returns its rows as "number type name". */
	static List<String> listRows() {
		click("センサ一覧");
		waitFor("sensor list", () -> ListDialog.listDialog != null && ListDialog.listDialog.isShowing());
		List<String> rows = new ArrayList<>();
		onEdt(() -> {
			JTable table = all(ListDialog.listDialog, JTable.class).get(0);
			for (int r = 0; r < table.getRowCount(); r++) {
				rows.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 1) + " " + table.getValueAt(r, 2));
			}
		});
		return rows;
	}

	/** The operation mode the main window shows. */
	static String modeLabel() {
		for (JLabel l : all(SettingMHSX2.main_2, JLabel.class)) {
			if (l.getText().startsWith("動作モード")) return l.getText();
		}
		return "";
	}

	/** Waits for the message dialog and returns what it says. */
	static String message() {
		waitFor("message dialog", () -> MyMessageDialog.myDialog != null && MyMessageDialog.myDialog.isShowing());
		return labels(MyMessageDialog.myDialog);
	}

	static void closeMessage() {
		MyMessageDialog dlg = MyMessageDialog.myDialog;
		onEdt(() -> dlg.okButton.doClick());
	}

	static String toast() {
		waitFor("toast", () -> MyToastDialog.myDialog != null && MyToastDialog.myDialog.isShowing());
		return MyToastDialog.myDialog.getTitle() + " " + labels(MyToastDialog.myDialog);
	}

	/** Clicks the showing button with this text, as a person would (the handler may open a modal dialog). */
	static void click(String text) {
		waitFor("button " + text, () -> button(text) != null);
		AbstractButton button = button(text);
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	static AbstractButton button(String text) {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing()) continue;
			for (AbstractButton b : all(w, AbstractButton.class)) {
				if (text.equals(b.getText()) && b.isShowing()) return b;
			}
		}
		return null;
	}

	static String labels(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : all(c, JLabel.class)) sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}

	static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 20);
	}

	static void waitFor(String what, BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			pause(50);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
