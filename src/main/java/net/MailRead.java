/*
 * Checks a mailbox for remote commands sent by registered senders and reports them to the owning
 * Mail object as a numeric code. The constructor connects over IMAP or POP3 according to the
 * settings and opens INBOX read-only. transaction() copies addresses, passphrase and command text
 * into the parent, then walks the newest messages from newest to oldest. Each message goes through
 * dumpPart(), which calls showMessage() for the headers and then searches the body parts. Both
 * methods report matches by setting flags on the parent rather than through return values.
 * transaction() closes the folder and store when it finishes, so each instance serves one call.
 */
package net;

import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeUtility;

import dbase.MHsxCfgDBase;
import main.SettingMHSX2;

public 	class MailRead
{
	Mail	parent;
	
	public 	Store 		store = null;
	public 	Folder 		folder = null;
	public 	boolean		storeOpened = false;
	public 	boolean		folderOpened = false;
	public	int			newMsg = 0;
	public	int			unreadMsg = 0;
	public	int			totalMsg = 0;

	/**
	 * Upper bound on how many of the newest messages transaction() examines.
	 */
	private static final int checkNum = 3;

	/**
	 * Takes the user ID, password and receive server from the settings and stores them on the
	 * parent before building the session, so the authenticator below can read them.
	 */
	public MailRead(Mail _parent) throws  Exception, Throwable
	{
		parent		= _parent;
		Properties props = new Properties();

		// user id/pass set
		parent.userID 	  = SettingMHSX2.main_2.tmp_userID;
		parent.userPassword   = SettingMHSX2.main_2.tmp_passWord;
		parent.popServer   = SettingMHSX2.main_2.tmp_rxSvName;
		// debug mode
		if(SettingMHSX2.debugMail){props.put("mail.debug","true");}
		
		// imap or pop3 set
		props.put("mail.host",parent.popServer);
		
		// Both protocols get connect and read timeouts of 60000 ms (60 s). For POP3, the TOP
		// command is also disabled.
		if(SettingMHSX2.main_2.tmp_imapFlag)
		{
			//mail protcol
			props.put("mail.store.protocol","imap");
			//timeout setting
			props.put("mail.imap.connectiontimeout","60000");
			props.put("mail.imap.timeout","60000");
		}
		else
		{
			//mail protcol
			props.put("mail.store.protocol","pop3");
			//timeout setting
			props.put("mail.pop3.connectiontimeout","60000");
			props.put("mail.pop3.timeout","60000");
			props.put("mail.pop3.disabletop","true");
		}
		// The anonymous authenticator reads parent.userID and parent.userPassword when the server
		// requests credentials, not when it is created.
		store = Session.getInstance(props,
				new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(parent.userID, parent.userPassword);
			}
		}).getStore();
		
		store.connect();

		// Opened read-only, so the scan does not change message flags on the server.
		folder = store.getFolder("INBOX");
		folder.open(Folder.READ_ONLY);
	}

	/**
	 * Returns -1 when nothing matched. Otherwise it returns the sender index, plus 100 if the
	 * passphrase matched, plus 1000 and ten times the command index if a subject command matched.
	 */
	public int transaction() throws  Exception, Throwable	//run
		{
		int				tmp;
		int				retchk = -1;	//送信なし

		//読み込みパスワード
		parent.mailAikotoba		= SettingMHSX2.main_2.tmp_mailPassword;
		

		// Only command slot 0 is refreshed here. showMessage() reads slots up to
		// parent.mailCmdMax.
		parent.mailCmdStr[0]	= SettingMHSX2.main_2.tmp_mailCommand0;
		
		// db-登録アドレス・緊急フラグ
		for(int cnt=0;cnt<MHsxCfgDBase.mailToMax; cnt++)
		{
			parent.dbmailTo[cnt] 		= SettingMHSX2.main_2.tmp_mailToFrom[cnt].address;
			parent.ActiveMailFrom[cnt] 	= SettingMHSX2.main_2.tmp_mailToFrom[cnt].emergency;
		}		
		
		// The finally block closes the folder and store even when reading throws, so a later
		// transaction() needs a new MailRead.
		try {
		tmp = folder.getNewMessageCount();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() Number of new Messages : " + tmp);}

		tmp = folder.getUnreadMessageCount();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() Number of unread Messages : " + tmp);}

		tmp = folder.getMessageCount();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() Number of Messages : " + tmp);}

		if(tmp > 0)
		{
		//実行
		Date tmpDateAndTime = null;
		
		// 最新の checkNum 件だけを調べる
		int minMessage = 1;
		// With 10 messages, minMessage becomes 10 - 3 + 1 = 8, so messages 8 to 10 are fetched.
		// With 2 messages, both are fetched from 1.
		if(tmp > checkNum)
		{
			minMessage = tmp - checkNum + 1; 
		}
		Message[] messages = folder.getMessages(minMessage, tmp);
		// Walks from the newest message down to older ones.
		for(int i = messages.length - 1; i >= 0; i--)
		{
			tmpDateAndTime = messages[i].getReceivedDate();
			String 		s = "NULL";
			if(tmpDateAndTime != null)
				s = DateFormat.getDateTimeInstance().format(tmpDateAndTime);

			if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() Mail Date "+ s);}

			if( !SettingMHSX2.main_2.mailRecTest ) // 受信時間とラストチェック時間を比較
				{
				// Outside receive-test mode, scanning stops at the first message not newer than
				// the last recorded date. On the first call, lastMailDateAndTime is null, so the
				// loop stops at once and only the newest date is recorded as the baseline.
				if(this.parent.lastMailDateAndTime == null
						|| tmpDateAndTime.compareTo(this.parent.lastMailDateAndTime) <= 0)
					{
					if( SettingMHSX2.main_2.mailRecTest)
						{
						if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() MAIL RECIVE TEST);//\n");}
						if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() FALSE);//\n");}
						}
					break;	//==0チェックやら..
					}
				}
			else
				{
				if( SettingMHSX2.main_2.mailRecTest )
					{
					if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() MAIL RECEIVE TEST");}
					if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() TRUE");}
					}
				}
			
			// Clears the parent's match state before each message, so flags from an earlier
			// message cannot carry over.
			this.parent.senderNum 	= -1;
			this.parent.confirmKey	= false;
			this.parent.confirmCmd	= false;
			retchk = dumpPart(messages[i]);

			// For example, sender 2 with passphrase and command 0 gives 2 + 100 + 1000 + 0 = 1102,
			// and sender 1 with the passphrase only gives 101.
			if(this.parent.confirmKey || this.parent.confirmCmd)
				{
				retchk = this.parent.senderNum;
				if (this.parent.confirmKey)
					retchk += 100;
				if (this.parent.confirmCmd)
					{
					retchk += 1000;
					retchk += this.parent.cmdNum * 10;
					}
				}
			
			if(SettingMHSX2.debugMail){System.out.println("Ret value=" + retchk);}

			// The first positive code ends the scan, so older messages in the window are left
			// unexamined.
			if(retchk > 0)
		break;	//==0チェックやら..
		}

			String 		s = "NULL";
			// Records the received date of the last message the loop looked at, which becomes the
			// cutoff for the next call.
			if(tmpDateAndTime != null)
			{
			this.parent.lastMailDateAndTime = tmpDateAndTime;
			s = DateFormat.getDateTimeInstance().format(this.parent.lastMailDateAndTime);
			}
			
			if(SettingMHSX2.debugMail){System.out.println("MailRead - MailRead() LastCheck "+ s);}
		}
		} finally {
		//close
		folder.close(false);
		store.close();
		}

		//戻り値
		return(retchk);
	}

	//表示
	public int showMessage(Message msg) throws  Exception
	{
		String 		fromMail  	= "";
		String 		subjectCmd  = "";
		int 			a			= 0;
		int 			senderFlag  	= 0;

		//戻り値(未受信)
		int 			Ret 		= -1;

		//送信者認証
		int msgNum = -1;
		// Sets parent.senderNum, confirmKey, confirmCmd and cmdNum as side effects. transaction()
		// builds its result from these fields.
		msgNum =msg.getMessageNumber();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Number: " + msgNum);}

		//From
		Address[] froma = msg.getFrom();
		// Each From address is MIME-decoded and checked for containing a non-empty registered
		// address whose active flag is set. The first hit fixes parent.senderNum and ends both
		// loops.
		if(froma != null)
		{
			for (int i = 0; i < froma.length; i++)
			{
				//日本語をデコード
				fromMail = MimeUtility.decodeText(froma[i].toString());
				if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() From: " + msgNum);}

				for(a=0; a < MHsxCfgDBase.mailToMax; a++)
				{
					if(this.parent.dbmailTo[a].length() != 0)
					{
						if(this.parent.ActiveMailFrom[a])
						{
							if(fromMail.indexOf(this.parent.dbmailTo[a]) >= 0)
							{
								senderFlag = 1;
								this.parent.senderNum = a;
								break;
							}
						}
					}
				}
				//送信者あり
				if(senderFlag != 0)
				{
					if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Sender " + this.parent.senderNum + " is registerd member.");}
					else if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() is not registerd.");}
				}

				if(senderFlag != 0) break;
			}
		}

		//Subject
		subjectCmd = msg.getSubject();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Subject: " + subjectCmd);}

		Date date = msg.getSentDate();
		if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Date: " + ((date != null) ? date.toString() : "unget"));}

		//第一段階:返値を‐1にする
		Ret = -1;
		// The passphrase and subject are only checked when the sender is registered.
		if(senderFlag != 0) /*送信者アリ*/
		{
			//合言葉チェック
			String cont = msg.getContent().toString();

			if( SettingMHSX2.main_2.mailRecTest )
			{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Body Password：" + this.parent.mailAikotoba);}

				if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Body：" + cont);}
			}

			// The passphrase counts as found when the body starts with it.
			if(this.parent.mailAikotoba.length() != 0)
			{
				int tmpAnsPos = cont.indexOf(this.parent.mailAikotoba);
				if(tmpAnsPos == 0)
				{
					if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Body|" + this.parent.mailAikotoba +"|is matched Pos=" + tmpAnsPos);}
					this.parent.confirmKey = true;
				}
				else if(tmpAnsPos > 0)
				{
					// 合言葉の前が空白・制御文字だけなら一致とみなす
					byte bufcont[] = cont.substring(0, tmpAnsPos).getBytes();
					// A match later in the body still counts when every byte before it is a space
					// or control byte, i.e. at or below ' '.
					boolean spaceCheck = true;
					for (int i=0; i<bufcont.length; i++)
					{
						if (bufcont[i] > ' ')
							spaceCheck = false;
					}
					if (spaceCheck)
					{
						if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Body|" + this.parent.mailAikotoba +"|is matched Pos=" + tmpAnsPos);}
						this.parent.confirmKey = true;
					}
				}
			}

			//サブジェクトチェック
			for(a=0; a<this.parent.mailCmdMax; a++)
			{
				// A command matches only when the subject starts with its non-empty text. The
				// first matching slot index goes to parent.cmdNum.
				String targetStr = this.parent.mailCmdStr[a];
				int tmpCmdPos = (subjectCmd != null) ? subjectCmd.indexOf(targetStr) : -1;
				if(targetStr.length() != 0)
				{
					if(tmpCmdPos == 0)
					{
						if(SettingMHSX2.debugMail){System.out.println("MailRead - showMessage() Subject|" + targetStr +"|is matched Pos=" + tmpCmdPos);}
						this.parent.confirmCmd = true;	//命令フラグ
						this.parent.cmdNum = a;
break;
					}
				}
			}
			
			if (this.parent.confirmKey == false)
				Ret = -1;
		}
		return(Ret);
	}

	// 本体取得
	public int dumpPart(Part p) throws  Exception
		{
			int			a		= 0;
			int 		Ret = -1;		//送信無し

			int rc = -1;

			// A Message first goes through showMessage(), and its content is then examined by MIME
			// type like any other part.
			if (p instanceof Message)
			{
				// ヘッダー・ボディを表示させる
				rc = showMessage((Message)p);
				if (rc>0)
					{
					return rc;
					}
				Ret = rc;
			}
			//本文
			if( p.isMimeType("text/plain") )
				{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() text/plain：");}
				//本体
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() Content：" + p.getContent());}
				String cont = p.getContent().toString();
				// In a plain-text part, the passphrase counts when it opens the text.
				int tmpAnsPos = cont.indexOf(this.parent.mailAikotoba);
				if (this.parent.mailAikotoba.length() != 0)
				{
					if(tmpAnsPos == 0)
						{
						if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() Body|" + this.parent.mailAikotoba +"|is matched Pos=" + tmpAnsPos);}
						this.parent.confirmKey = true;
						}
					else
						{
						// It also counts when it directly follows a blank line (CRLF CRLF), which
						// accepts it at the start of any paragraph.
						tmpAnsPos = cont.indexOf("\r\n\r\n"+this.parent.mailAikotoba);
						if(tmpAnsPos >= 0)
							{
							if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() Body|" + this.parent.mailAikotoba +"|is matched Pos=" + tmpAnsPos);}
							this.parent.confirmKey = true;
							}
						}
				}
				}
			else if (p.isMimeType("multipart/*"))
				{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() multipart：");}
				Multipart mp = (Multipart)p.getContent();
				int count = mp.getCount();
				// Each body part is handled recursively, and the first positive result is returned
				// at once.
				for (a = 0; a < count; a++)
				{
					Ret = dumpPart(mp.getBodyPart(a));
					if (Ret>0)
						{
						return Ret;
						}
				}
				}
			else if (p.isMimeType("message/rfc822"))
			{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() message/rfc822：");}
				// An attached message is unwrapped and handled as a Message, so its own headers
				// also pass through showMessage().
				Ret = dumpPart((Part)p.getContent());
				if (Ret>0)
					{
					return Ret;
					}
			}
			else if (p.isMimeType("text/html"))
			{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() text/html");}
				// HTML and other content types are not searched for the passphrase.
				a = 1;
			}
			else
			{
				if(SettingMHSX2.debugMail){System.out.println("MailRead - dumpPart() etc：");}
				a = 1;
			}
			
			return Ret;
		}
}
