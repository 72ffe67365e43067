package com.amazon.kfxconverter.app;

import com.amazon.kfxconverter.metrics.MetricName;
import com.amazon.kfxconverter.util.ToolUtils;
import com.amazon.publisher.messaging.MessageStore;
import com.amazon.publisher.messaging.PublisherMessage;
import com.amazon.publisher.messaging.YJPublisherMessagingSDK;
import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.publisher.messaging.filter.EtErrorFilter;
import com.amazon.publisher.messaging.types.MessageSeverity;
import com.amazon.yj.util.cli.ArgumentNormalizer;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageIONMetricCollector is a utility to read publisher messages from
 * message-ion e,g error, warn messages so that system test can monitor and store
 * the error messages.
 * 
 */
public class MessageIONMetricCollector 
{
    /** messageion config file that holds the ion file names */
    private final String messageIonConfigPath;
    /** path of the metrics json file */
    private final String metricsFilePath;
    /** messagingSdk to get ErrorStores */
    private final YJPublisherMessagingSDK messagingSdk;
    /** boolean that stores if the publisher messages contains any error */
    private boolean hasErrors;
    
    
    public MessageIONMetricCollector(final String messageIonConfigPath, final String metricsFilePath) throws MessagingException
    {
        this.messageIonConfigPath = messageIonConfigPath;
        this.metricsFilePath = metricsFilePath;
        this.messagingSdk = YJPublisherMessagingSDK.getInstance();
        this.hasErrors = false;
    }
    
    /**
     * Add error messages into metrics json file
     * @throws Exception 
     */
    public void collectMetrics() throws Exception {
        final JSONObject messageIonConfig = ToolUtils.readJsonObject(messageIonConfigPath);
        final JSONObject messageIonFilePaths = messageIonConfig.getJSONObject("messageIonFilePaths");
        boolean stampEtIsf = messageIonConfig.getBoolean("stampETMetrics");
               
        final JSONObject metricsRoot = ToolUtils.readJsonObject(metricsFilePath);
        
        final JSONObject conversionMetrics = metricsRoot.getJSONObject(MetricName.CONVERSION_METRICS.getValue());
        
        Iterator<?> keys = messageIonFilePaths.keys();
        JSONObject errorMessagesJson = conversionMetrics.getJSONObject(MetricName.FAILURES.getValue());
        // getJSONObject throws when the key is missing, so this null fallback is never used and
        // FAILURES must already exist in the metrics.
        if (errorMessagesJson == null) {
            errorMessagesJson = new JSONObject();
        }
        
        // Each logger name in the config maps to one message-ion file, and its error messages are
        // stored in an array under that same name. A name that is already present is overwritten.
        while( keys.hasNext() ) {
            final String MessageIonLoggerName = (String)keys.next();
            String MessageIonFilePath = messageIonFilePaths.getString(MessageIonLoggerName);
            MessageStore store = messagingSdk.getStoreProvider().getReader().read(MessageIonFilePath);
            
            collectErrorMessages(MessageIonLoggerName, store, errorMessagesJson);
        }
        
        conversionMetrics.put(MetricName.FAILURES.getValue(), errorMessagesJson);
        
        // ET stamping runs after every store has been read, so hasErrors reflects all files.
        if (stampEtIsf) {
            stampEtMetrics(conversionMetrics);
        }
        
        // The whole metrics root is rewritten in UTF-8, with the updated FAILURES and ET sections.
        FileUtils.writeStringToFile(new File (metricsFilePath), metricsRoot.toString(), "UTF-8");
    }
    
    /**
     * Stamp the ET metrics with ET, if SC has success metrics value and ISF
     * metric is missing. If publisher messages had error, add a failed ISF
     * metric value 0, otherwise ISF metric value 1.
     * 
     * @param conversionMetrics
     * @throws JSONException
     */
    private void stampEtMetrics( final JSONObject conversionMetrics ) throws JSONException {
        // ISF is added only when ET has SC equal to "1" and no ISF yet. An existing ISF is never
        // overwritten.
        if (conversionMetrics.has(MetricName.ET.getValue())) {
            JSONObject etMetrics = conversionMetrics
                    .getJSONObject(MetricName.ET.getValue());
            // If SC has success metrics value and Isf metric is missing 
            if (etMetrics.has(MetricName.SC.getValue())
                    && !etMetrics.has(MetricName.ISF.getValue())) {
                String scValue = etMetrics.getString(MetricName.SC.getValue());
                if (scValue.equals("1")) {
                    etMetrics.put(MetricName.ISF.getValue(), hasErrors ? "0" : "1");
                    conversionMetrics.put(MetricName.ET.getValue(), etMetrics);
                }
            }
        }
    }

    /**
     * Traverses the publisher messages and add all error messages as JSONArray
     * with ErrorStore name as key into the JSONObject.
     * 
     * @param MessageIonLoggerName
     * @param store
     * @param errorMessagesJson
     * @throws MessagingException
     * @throws JSONException
     */
    private void collectErrorMessages( final String MessageIonLoggerName, final MessageStore store, final JSONObject errorMessagesJson ) throws MessagingException, JSONException
    {
        JSONArray arr = new JSONArray();
        
        for (PublisherMessage msg : store.getMessages()) {
            if (msg.getSeverity() == MessageSeverity.ERROR) {
                // Every ERROR message is recorded, but excluded ones do not set hasErrors and so
                // do not turn ISF to "0".
                if (!EtErrorFilter.isExcluded(msg))
                    hasErrors = true;                
                arr.put(msg.getContent());
            }
        }
        
        errorMessagesJson.put(MessageIonLoggerName, arr);
    }
    
    /**
     * A utility for collecting error msgs from MessageIon
     */
    public static void main( final String[] argv ) throws Exception 
    {
        final String[] args = ArgumentNormalizer.normalize(argv);
        // Extra arguments after the two paths are ignored.
        if (args.length < 2) {
            System.out.println("Usage: <MessageIONMetricCollector> <input json file path> <metrics json file path>");
            return;
        }
        
        new MessageIONMetricCollector(args[0], args[1]).collectMetrics();
    }

}
