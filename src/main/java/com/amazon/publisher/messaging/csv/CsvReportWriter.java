/*
 * Builds a CSV report of conversion messages from message-store paths listed in a JSON status
 * file. writeCsv loads each listed store through the messaging SDK and appends rows in a fixed
 * order: three section captions, a column header, Kindlegen blocking errors and warnings, then ET
 * errors from five further stores. addEtErrors only flags non-ET messages in hasNonEtErrors.
 * writeCsv reads that flag after all stores are loaded, and uses it to decide whether to insert
 * one summary row built from locale texts.
 */
package com.amazon.publisher.messaging.csv;

import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.publisher.messaging.ActionableMessage;
import com.amazon.publisher.messaging.MessageLocation;
import com.amazon.publisher.messaging.MessageStore;
import com.amazon.publisher.messaging.PublisherMessage;
import com.amazon.publisher.messaging.KindlegenWarning;
import com.amazon.publisher.messaging.YJPublisherMessagingSDK;
import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.publisher.messaging.filter.EtErrorFilter;
import com.amazon.publisher.messaging.types.MessageSeverity;
import com.amazon.publisher.messaging.types.MessageLocationType;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CsvReportWriter {

	private final YJPublisherMessagingSDK sdk;

	private final String messageText;
	private final String recommendedFix;
	private final String successMessage;
	/**
	 * Set by addEtErrors when a store holds a message that EtErrorFilter rejects. Only the
	 * constructor clears it, so it stays true across later writeCsv calls on the same instance.
	 */
	private boolean hasNonEtErrors = false;

	public CsvReportWriter() throws MessagingException {
		this("en");
	}

	public CsvReportWriter(String locale) throws MessagingException {
		sdk = YJPublisherMessagingSDK.getInstance();

		// The locale is appended to the bundle base name, so "en" loads generic_message_en.
		// getString below throws MissingResourceException if any of the three keys is absent.
		ResourceBundle messageBundle = ResourceBundle
				.getBundle("com.amazon.language.resources.generic_message_"
						+ locale);
		if (messageBundle == null) {
			throw new MessagingException(
					"Internal error message bundle not present for locale "
							+ locale);
		}

		messageText = messageBundle.getString("message");
		recommendedFix = messageBundle.getString("recommended_fix");
		successMessage = messageBundle.getString("success_message");
		hasNonEtErrors = false;
	}

	public void writeCsv(String messageStatusPath, String outputCsvPath)
			throws Exception {
		// getJSONObject throws JSONException when the status file has no messageIonFilePaths
		// object. Each key looked up below is a MetricKey value mapped to a store path.
		JSONObject messageIon = ToolUtils.readJsonObject(messageStatusPath)
				.getJSONObject("messageIonFilePaths");

		CsvWriter csvWriter = new CsvWriter();
		addSectionHeaders(csvWriter);

		csvWriter.addRow(headerRow());

		if (messageIon.has(MetricKey.CREATEMOBI.getValue())) {
			addKindlegenMessages(
					loadStore(messageIon.getString(MetricKey.CREATEMOBI
							.getValue())), csvWriter);
		}

		// Captured after the Kindlegen rows so the summary ET row lands before the first per-store
		// ET row. For example, four fixed rows plus two blocking rows and one warning row give 7,
		// and the summary row is inserted at index 7.
		int rowCount = csvWriter.getRows().size();

		// Stores are read in this fixed order, and any store whose key is missing or whose path is
		// blank is skipped.
		addStoreMessagesFor(MetricKey.PROCESSEPUB.getValue(), messageIon,
				csvWriter);
		addStoreMessagesFor(MetricKey.CREATEYJ.getValue(), messageIon,
				csvWriter);
		addStoreMessagesFor(MetricKey.IMGOPTIMISATION.getValue(), messageIon,
				csvWriter);
		addStoreMessagesFor(MetricKey.CREATEPOSMAP.getValue(), messageIon,
				csvWriter);
		addStoreMessagesFor(MetricKey.CREATELOCMAP.getValue(), messageIon,
				csvWriter);

		// Inserting raises the row count above four, so a report with only non-ET messages never
		// gets the success notice.
		if (hasNonEtErrors) {
			csvWriter.insertRow(rowCount, etErrorRow());
		}

		// Only the three section rows and the header exist: no message was reported.
		if (csvWriter.getRows().size() == 4) {
			addEtErrorNotice(csvWriter);
		}

		try {
			csvWriter.write(outputCsvPath);
		} catch (IOException e) {
			throw new MessagingException(
					"Failed to write into CSV file. Reason=" + e.getMessage());
		}
	}

	private void addStoreMessagesFor(String value, JSONObject messageIon,
			CsvWriter csvWriter) throws MessagingException, JSONException {
		// A missing key or blank path adds no rows and leaves hasNonEtErrors unchanged.
		if (!messageIon.has(value)) {
			return;
		}

		String messageStorePath = messageIon.getString(value);

		if (StringUtils.isBlank(messageStorePath)) {
			return;
		}

		MessageStore messageStore = loadStore(messageStorePath);
		addEtErrors(messageStore, csvWriter);
	}

	private MessageStore loadStore(String messageStorePath)
			throws MessagingException {
		return sdk.getStores().getLoader().load(messageStorePath);
	}

	private void addKindlegenMessages(MessageStore messageStore,
			CsvWriter csvWriter) throws MessagingException {
		List<PublisherMessage> messages = messageStore.getMessages();
		// Warnings are buffered so every Blocking row comes before any warning row, with each
		// group in store order. Severities other than WARNING and ERROR are dropped.
		List<KindlegenWarning> warnings = new ArrayList<KindlegenWarning>();

		for (PublisherMessage message : messages) {
			MessageSeverity messageSeverity = message.getSeverity();

			if (messageSeverity == MessageSeverity.WARNING) {
				warnings.add(message.getWarningMessage());

			}

			if (messageSeverity == MessageSeverity.ERROR) {
				CsvRow row = new CsvRow();
				// Kindlegen rows get only the four cells from fillRow, with no Recommended Fix
				// cell.
				fillRow(row, message, "Blocking");
				csvWriter.addRow(row);

			}
		}

		for (KindlegenWarning warning : warnings) {
			CsvRow row = new CsvRow();
			fillRow(row, warning, "Kindlegen Warning");
			csvWriter.addRow(row);

		}
	}

	public void addEtErrors(MessageStore messageStore, CsvWriter csvWriter)
			throws MessagingException {
		List<PublisherMessage> messages = messageStore.getMessages();

		// Non-ET messages are not written here; they only set the flag, which writeCsv later turns
		// into the single etErrorRow.
		for (PublisherMessage message : messages) {
			if (!EtErrorFilter.isEtError(message)) {
				hasNonEtErrors = true;
				continue;
			}

			CsvRow row = new CsvRow();
			fillRow(row, message, "ET Error");
			fillRecommendedFix(row, message);
			csvWriter.addRow(row);
		}
	}

	private void fillRecommendedFix(CsvRow row, PublisherMessage message)
			throws MessagingException {
		// Adds exactly one cell: the warning or error text when present, otherwise an empty cell,
		// so ET rows line up with the five header columns.
		MessageSeverity messageSeverity = message.getSeverity();
		ActionableMessage actionableMessage = null;

		if (messageSeverity.equals(MessageSeverity.WARNING)) {
			actionableMessage = message.getWarningMessage();
		} else if (messageSeverity.equals(MessageSeverity.ERROR)) {
			actionableMessage = message.getErrorMessage();
		} else {
			row.addEmpty();
			return;
		}

		String tip = actionableMessage.getText();

		if (StringUtils.isBlank(tip)) {
			row.addEmpty();
		} else {
			row.add(tip);
		}
	}

	private void fillRow(CsvRow row, PublisherMessage message, String type)
			throws MessagingException {
		// Always adds four cells: the type (or the severity string when type is blank), the
		// description, the file name and the line number.
		if (StringUtils.isBlank(type)) {
			row.add(message.getSeverity().getStrValue());
		} else {
			row.add(type);
		}

		row.add(message.getDescription());
		MessageLocation messageLocation = message.getLocation();

		if (messageLocation != null) {
			row.add(messageLocation.getFileName());

			// Only filename-and-line locations get a line number; other location types leave that
			// cell empty.
			if (messageLocation.getLocationType() == MessageLocationType.FILENAME_LINE_NO_BASED) {
				row.add(Integer.toString(messageLocation.getLineNumber()
						.getValue()));

			} else {
				row.addEmpty();
			}
		} else {
			row.addEmpty();
			row.addEmpty();
		}
	}

	private CsvRow headerRow() {
		CsvRow csvRow = new CsvRow();

		csvRow.add("Type");
		csvRow.add("Description");
		csvRow.add("Source File");
		csvRow.add("Line Number");
		csvRow.add("Recommended Fix");

		return csvRow;
	}

	private CsvRow etErrorRow() {
		// Five cells matching the header, with the file and line cells left as empty strings.
		CsvRow row = new CsvRow();
		row.add("ET Error");
		row.add(messageText);
		row.add("");
		row.add("");
		row.add(recommendedFix);
		return row;
	}

	private void addEtErrorNotice(CsvWriter csvWriter) {
		CsvRow row = new CsvRow();
		csvWriter.addBlankLine();
		row.add(successMessage);
		csvWriter.addRow(row);
	}

	private void addSectionHeaders(CsvWriter csvWriter) {
		CsvRow row = new CsvRow();
		row.add("Blocking \u2013 these errors will block the book from ingestion.");

		CsvRow row2 = new CsvRow();
		row2.add("Kindlegen warnings \u2013 these warnings may block the book from ingestion so we recommend fixing these issues.");

		CsvRow row3 = new CsvRow();
		row3.add("ET Errors \u2013 these errors will cause the book to not have Enhanced typesetting enabled.");

		csvWriter.addRow(row);
		csvWriter.addRow(row2);
		csvWriter.addRow(row3);
	}
}
