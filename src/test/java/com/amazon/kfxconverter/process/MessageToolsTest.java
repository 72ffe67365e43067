/*
 * Tests two message tools. One turns a Mobi tool's text log into a publisher message ION file. The
 * other reads the message ION files named in an input JSON and merges their errors into an
 * existing metrics file.
 */
package com.amazon.kfxconverter.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.kfxconverter.app.MessageIONMetricCollector;
import com.amazon.publisher.messaging.MessageStore;
import com.amazon.publisher.messaging.PublisherMessage;
import com.amazon.publisher.messaging.YJPublisherMessagingSDK;
import com.amazon.publisher.messaging.types.MessageSeverity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageToolsTest {

    @TempDir
    Path dir;

    @Test
    void translatesTheWarningsAndErrorsOfAMobiToolLog() throws Exception {
        File log = dir.resolve("kindlegen.txt").toFile();
        // Lines have the form Kind(tool):Code: text; the Info line is dropped, so two messages
        // remain, in log order.
        FileUtils.writeStringToFile(log, "Info(prcgen):I1047: Added metadata\n"
                + "Warning(prcgen):W14001: Hyperlink not resolved: ch2.html\n"
                + "Error(prcgen):E21018: Enhanced typesetting failed\n", StandardCharsets.UTF_8);
        String ion = dir.resolve("messages.ion").toString();

        KindlegenMessageTranslator.main(new String[] {log.getPath(), ion});

        List<PublisherMessage> messages = YJPublisherMessagingSDK.getInstance().getStoreProvider().getReader().read(ion)
                .getMessages();
        assertEquals(2, messages.size());
        assertEquals(MessageSeverity.WARNING, messages.get(0).getSeverity());
        // The content keeps the code and text but drops the kind and tool prefix.
        assertEquals("W14001: Hyperlink not resolved: ch2.html", messages.get(0).getContent());
        assertEquals(MessageSeverity.ERROR, messages.get(1).getSeverity());
    }

    @Test
    void collectsTheErrorMessagesIntoTheMetricsAndStampsEt() throws Exception {
        YJPublisherMessagingSDK sdk = YJPublisherMessagingSDK.getInstance();
        MessageStore store = sdk.createMessageStore();
        PublisherMessage error = store.createError("E1");
        error.setMessageText("Broken image");
        store.add(error);
        PublisherMessage warning = store.createWarning("W1");
        warning.setMessageText("Odd font");
        store.add(warning);
        String ion = dir.resolve("yj.ion").toString();
        sdk.getIo().getIonWriter().write(store, ion);
        File input = dir.resolve("input.json").toFile();
        // stampETMetrics asks for the ET stamp, and messageIonFilePaths maps the CY stage to the
        // ION file just written.
        FileUtils.writeStringToFile(input, new JSONObject().put("stampETMetrics", true)
                .put("messageIonFilePaths", new JSONObject().put("CY", ion)).toString(), StandardCharsets.UTF_8);
        File metrics = dir.resolve("metrics.json").toFile();
        // The metrics file already holds an empty CM failure list and an ET section, which the
        // collector must keep while adding to them.
        FileUtils.writeStringToFile(metrics, "{\"conversionMetrics\":{\"failures\":{\"CM\":[]},\"ET\":{\"SC\":\"1\"}}}",
                StandardCharsets.UTF_8);

        MessageIONMetricCollector.main(new String[] {input.getPath(), metrics.getPath()});

        JSONObject result = new JSONObject(FileUtils.readFileToString(metrics, StandardCharsets.UTF_8))
                .getJSONObject("conversionMetrics");
        // Only the error lands under CY, as its code, a colon and its text; the warning is left
        // out.
        assertEquals("[\"E1: Broken image\"]", result.getJSONObject("failures").getJSONArray("CY").toString());
        assertEquals("[]", result.getJSONObject("failures").getJSONArray("CM").toString());
        // With stamping on, ET gains an ISF value of "0".
        assertEquals("0", result.getJSONObject("ET").getString("ISF"));
    }
}
