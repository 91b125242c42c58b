/*
 * Collects the sender, recipients, subject, body and attachment paths through setters, then send
 * builds a fresh JavaMail session and message from them and transmits it. The class is its own
 * Authenticator: send passes itself to the session, and JavaMail calls getPasswordAuthentication
 * to log in with the user and password given to the constructor. setTo must be called before send,
 * because send reads mTo.length directly.
 */
package com.garvavo.android.liman;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail with a text body and file attachments, sent with the account's credentials over the same
 * SMTP settings as Globals.testMailConnection (SSL on port 465).
 */
public class Mail extends Authenticator {
    private final String mUser;
    private final String mPassword;
    private String[] mTo;
    private String mFrom;
    private String mSubject;
    private String mBody;
    /**
     * Paths are attached in the order added; adding one path twice attaches the file twice.
     */
    private final ArrayList<String> mAlAttachment = new ArrayList<>();

    public Mail(String user, String password) {
        mUser = user;
        mPassword = password;
    }

    public void setTo(String[] to) { mTo = to; }
    public void setFrom(String from) { mFrom = from; }
    public void setSubject(String subject) { mSubject = subject; }
    public void setBody(String body) { mBody = body; }

    public void addAttachment(String filePath) { mAlAttachment.add(filePath); }

    /**
     * Sends the mail and returns true, or throws (AuthenticationFailedException for a refused
     * login).
     */
    public boolean send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", Globals.SMTP_HOST);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", Globals.SMTP_PORT);
        props.put("mail.smtp.socketFactory.port", Globals.SOCKET_FACTORY_PORT);
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        // Makes the SSL connection verify that the server certificate matches the host name.
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        // Because mail.smtp.auth is true, the session asks this object for credentials through
        // getPasswordAuthentication.
        Session session = Session.getInstance(props, this);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        // A malformed address throws here, before anything is sent.
        InternetAddress[] addressTo = new InternetAddress[mTo.length];
        for (int i = 0; i < mTo.length; i++) {
            addressTo[i] = new InternetAddress(mTo[i]);
        }
        message.setRecipients(Message.RecipientType.TO, addressTo);
        message.setSubject(mSubject);
        message.setSentDate(new Date());

        Multipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        // A body that was never set goes out as an empty text part, so the first part always
        // exists.
        body.setText(mBody == null ? "" : mBody);
        multipart.addBodyPart(body);
        for (String filePath : mAlAttachment) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(filePath);
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);

        Transport.send(message);
        // Never returns false; every failure surfaces as an exception from the calls above.
        return true;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // Called by JavaMail during the SMTP login.
        return new PasswordAuthentication(mUser, mPassword);
    }
}
