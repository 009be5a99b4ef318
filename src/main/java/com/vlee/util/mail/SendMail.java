/*
 * Sends one HTML email over SMTP, taking the host, port and sender address from AppConfigManager
 * settings.
 */
package com.vlee.util.mail;

import com.vlee.bean.application.AppConfigManager;

import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class SendMail
{
	public static void sendMailAdvance(String[] to, String[] cc, String[] bcc, String subject, String htmlContent) throws Exception
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", AppConfigManager.getProperty("SMTP-HOST"));
		props.put("mail.smtp.port", AppConfigManager.getProperty("SMTP-PORT"));
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(AppConfigManager.getProperty("SENDER-EMAIL-ADDRESS"));
		// The to array is required, since a null array makes String.join throw
		// NullPointerException; cc and bcc may be null, and are then left unset.
		msg.setRecipients(RecipientType.TO, String.join(",", to));
		if (cc != null) msg.setRecipients(RecipientType.CC, String.join(",", cc));
		if (bcc != null) msg.setRecipients(RecipientType.BCC, String.join(",", bcc));
		msg.setSubject(subject);
		msg.setContent(htmlContent, "text/html");
		// Send failures reach the caller as exceptions.
		Transport.send(msg);
	}
}
