/*
 * Converts a text log into publisher messages and saves them as an ION file. translate reads the
 * whole log and has MessageParser pick out messages at WARNING severity. It maps each message to
 * an error, warning or info message with the same code and writes the store to ionOutputPath. main
 * takes the log path and the output path from the command line.
 */
package com.amazon.kfxconverter.process;

import com.amazon.kindlegen.messages.KindlegenLog;
import com.amazon.kindlegen.messages.LogMessage;
import com.amazon.kindlegen.messages.MessageParser;
import com.amazon.kindlegen.messages.Severity;
import com.amazon.publisher.messaging.MessageStore;
import com.amazon.publisher.messaging.PublisherMessage;
import com.amazon.publisher.messaging.YJPublisherMessagingSDK;
import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.yj.cli.args.CommandLineArgs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class KindlegenMessageTranslator {
	
	public static void translate(String kgLogPath, String ionOutputPath) throws IOException, MessagingException {
	   /* 
	    * Read in the messages logged by Kindlegen.
	    */
		KindlegenLog kindleGenLog = new KindlegenLog();        
        // The file is read whole and decoded with the platform default charset, because no
        // encoding is passed.
        kindleGenLog.setContent(FileUtils.readFileToString(new File(kgLogPath)));
        
        /* 
         * Parse the logged messages at WARNING severity.
         */
        MessageParser optionsPool = new MessageParser();
        optionsPool.setSeverity(Severity.WARNING);
        optionsPool.setLog(kindleGenLog);
        List<LogMessage> listOfMessageItems = optionsPool.getMessages();

        // With no messages the method returns before the SDK is touched, so no file is created at
        // ionOutputPath.
        if (listOfMessageItems.size() == 0) {
            return;
        }
        
        YJPublisherMessagingSDK pmess = YJPublisherMessagingSDK.getInstance();

        MessageStore publisherMessageStore = pmess.createMessageStore();

        for (LogMessage messageItem: listOfMessageItems) {
        	PublisherMessage publisherMessage = null;
            switch (messageItem.getSeverity()) {
            case ERROR:
                publisherMessage = publisherMessageStore.createError(messageItem.getCode());
                break;
            case WARNING:
                publisherMessage = publisherMessageStore.createWarning(messageItem.getCode());
                break;
            case INFO:
                publisherMessage = publisherMessageStore.createInfo(messageItem.getCode());
                break;
			default:
				break;
            }

            // The first character of each message text is dropped, so each text must be at least
            // one character long or substring throws.
            publisherMessage.setMessageText(messageItem.getText().substring(1));
            publisherMessageStore.add(publisherMessage);
        }
        
        pmess.getIo().getIonWriter().write(publisherMessageStore, ionOutputPath);

	}
	
	public static void main(String[] args) throws Exception {
		String[] _args = CommandLineArgs.parse(args);
		// Fewer than two arguments end the program silently; arguments after the second are
		// ignored.
		if (_args.length < 2) {
			return;
		}

		String kgLogPath = _args[0];
		String ionOutputPath = _args[1];

		translate(kgLogPath, ionOutputPath);
	}

}
