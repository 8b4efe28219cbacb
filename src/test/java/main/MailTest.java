package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import net.Mail;
import net.MailRead;
import stubs.DeviceStandIn;

/** The device's mail tests and the receive check from this PC, against a mail server here. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MailTest extends ProgramTest {
	GreenMail server;

	@BeforeAll
	static void connectToDevice() throws Exception {
		device = DeviceStandIn.start("password=1234");
		device.control("mail tx=127.0.0.1 auth=0 rx=127.0.0.1 imap=0 user=alarm pass=secret");
		startProgram();
		connect("1234");
	}

	@BeforeEach
	void startServer() {
		// Each test gets a new server, so the password changed in the second test is secret again
		// in the third.
		server = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3") });
		server.start();
		// The account's address, login and password match the user and pass given to the device in
		// connectToDevice.
		server.setUser("alarm@localhost", "alarm", "secret");
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void a_deviceMailTestsReportServerReachedOrNot() {
		click("メール送信テスト");
		waitFor("send test done", () -> toast().contains("メール(TEXT)送信を完了しました。"));
		click("メール受信テスト");
		waitFor("receive test done", () -> toast().contains("完了 メール受信サーバーへの接続テストが成功しました。"));

		// With the server stopped, the send test fails with a message dialog, while the receive
		// test ends in a toast.
		server.stop();
		click("メール送信テスト");
		assertTrue(message().contains("送信が出来ませんでした。"));
		closeMessage();
		click("メール受信テスト");
		waitFor("receive test failed", () -> toast().contains("メール受信サーバーへの接続テストが失敗しました。"));
	}

	@Test
	void b_receiveCheckConnectsOnlyWithTheRightSettings() {
		click("メール受信確認");
		waitFor("connected", () -> toast().contains("受信サーバーに接続しました。"));

		server.getManagers().getUserManager().getUser("alarm").setPassword("changed");
		click("メール受信確認");
		assertTrue(message().contains("メール基本設定項目の内容を確認してください。"));
		closeMessage();

		// This empty server name stays in the shared database, but the third test sets its own
		// server field.
		SettingMhsx.mhsxcfgdb.mail.rxSvName = "";
		click("メール受信確認");
		assertTrue(message().contains("受信サーバーが設定されていません。"));
		closeMessage();
	}

	@Test
	void c_transactionFindsCommandMailFromRegisteredSender() throws Throwable {
		SettingMHSX2 main = SettingMHSX2.main_2;
		main.tmp_userID = "alarm";
		main.tmp_passWord = "secret";
		main.tmp_rxSvName = "127.0.0.1";
		main.tmp_imapFlag = false;
		main.tmp_mailPassword = "pw42";
		main.tmp_mailCommand0 = "ARM";
		// This assigns the same array, not a copy, so setting entry 2 below also changes the
		// database's mail addresses.
		main.tmp_mailToFrom = SettingMhsx.mhsxcfgdb.mail.mailToFrom;
		main.tmp_mailToFrom[2].address = "owner@example.com";
		main.tmp_mailToFrom[2].emergency = true;
		// The transaction's inputs are set straight into the main window's tmp_ fields rather than
		// typed into its dialogs.
		main.mailRecTest = true;
		MimeMessage mail = new MimeMessage((javax.mail.Session) null);
		mail.setFrom(new InternetAddress("owner@example.com"));
		mail.setRecipient(Message.RecipientType.TO, new InternetAddress("alarm@localhost"));
		mail.setSubject("ARM now");
		mail.setText("pw42 please");
		server.getManagers().getUserManager().getUser("alarm").deliver(mail);
		MimeMessage later = new MimeMessage((javax.mail.Session) null);
		later.setFrom(new InternetAddress("shop@example.com"));
		later.setRecipient(Message.RecipientType.TO, new InternetAddress("alarm@localhost"));
		later.setText("sale");
		server.getManagers().getUserManager().getUser("alarm").deliver(later);

		// The expected code is the sum 1000 + 10*0 + 100 + 2, which is 1102, although the second
		// mail from another sender also waits in the box.
		assertEquals(1000 + 10 * 0 + 100 + 2, new MailRead(Mail.mail).transaction());
	}
}
