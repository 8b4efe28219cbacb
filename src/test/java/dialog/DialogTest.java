package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J17: the message and toast dialogs show the title, message and progress they are given. */
class DialogTest {

	@Test
	void dialogsShowWhatTheyAreGiven() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MyMessageDialog message = new MyMessageDialog();
			message.setMyTitle("エラー");
			message.setMyMessage("見出し");
			message.setMyMessage1("本文");
			message.setVisible(true);
			assertEquals("エラー", message.getTitle());
			assertEquals("見出し 本文", label(message, 0) + " " + label(message, 1));
			message.dispose();

			MyToastDialog toast = new MyToastDialog("完了", "登録しました", 20);
			toast.setProgressValuMax(10);
			toast.setProgressValue(15);
			toast.setVisible(true);
			assertEquals("完了", toast.getTitle());
			assertEquals("登録しました", label(toast, 0));
			JProgressBar bar = (JProgressBar) toast.getContentPane().getComponent(0);
			assertEquals(10, bar.getValue());
			toast.setProgressBar(false);
			assertFalse(bar.isVisible());
			toast.dispose();
		});
	}

	static String label(javax.swing.JDialog dialog, int n) {
		java.util.List<JLabel> labels = new java.util.ArrayList<>();
		collect(dialog.getContentPane(), labels);
		return labels.get(n).getText();
	}

	static void collect(java.awt.Container c, java.util.List<JLabel> labels) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JLabel) labels.add((JLabel) child);
			if (child instanceof java.awt.Container) collect((java.awt.Container) child, labels);
		}
	}
}
