// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging), whose native library is
// not available: stores live in memory and are written to and read from the files callers name, as
// JSON text (which is also valid Ion text):
// {"messages":[{"severity":"ERROR","code":"E1","text":"...","fix":"...","file":"a.html","line":3,"position":10}]}
package com.amazon.publisher.messaging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.publisher.messaging.types.MessageSeverity;

public final class YJPublisherMessagingSDK {
    private static final YJPublisherMessagingSDK INSTANCE = new YJPublisherMessagingSDK();

    private final MessageStore messageStore = new MessageStore();
    private final Stores stores = new Stores();

    private YJPublisherMessagingSDK() {
    }

    public static YJPublisherMessagingSDK getInstance() {
        return INSTANCE;
    }

    /** The store of this process's own messages. */
    public MessageStore getMessageStore() {
        return messageStore;
    }

    public MessageStore createMessageStore() {
        return new MessageStore();
    }

    public Stores getStores() {
        return stores;
    }

    public Stores getStoreProvider() {
        return stores;
    }

    public Stores getIo() {
        return stores;
    }

    /** Access to the store files. */
    public static final class Stores {
        private final StoreFiles files = new StoreFiles();

        public StoreFiles getLoader() {
            return files;
        }

        public StoreFiles getReader() {
            return files;
        }

        public StoreFiles getIonWriter() {
            return files;
        }
    }

    /** Reads and writes store files. */
    public static final class StoreFiles {
        public MessageStore load(String path) {
            return read(path);
        }

        public MessageStore read(String path) {
            try {
                JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                MessageStore store = new MessageStore();
                JSONArray list = root.getJSONArray("messages");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    PublisherMessage message = new PublisherMessage(
                            MessageSeverity.valueOf(m.getString("severity")), m.optString("code", null));
                    message.text = m.optString("text", null);
                    message.fix = m.optString("fix", null);
                    if (m.has("file")) {
                        message.location = new MessageLocation(m.getString("file"),
                                m.has("line") ? m.getInt("line") : null);
                    }
                    message.position = m.optLong("position", -1);
                    store.add(message);
                }
                return store;
            } catch (IOException | JSONException | IllegalArgumentException e) {
                throw new MessagingException("Cannot read the message store " + path + ": " + e.getMessage(), e);
            }
        }

        public void write(MessageStore store, String path) {
            JSONArray list = new JSONArray();
            for (PublisherMessage message : store.getMessages()) {
                JSONObject m = new JSONObject();
                m.put("severity", message.severity.name());
                m.put("code", message.code);
                m.put("text", message.text);
                m.put("fix", message.fix);
                if (message.location != null) {
                    m.put("file", message.location.getFileName());
                    if (message.location.getLineNumber() != null) {
                        m.put("line", message.location.getLineNumber().getValue());
                    }
                }
                if (message.position >= 0) {
                    m.put("position", message.position);
                }
                list.put(m);
            }
            try {
                Files.write(new File(path).toPath(),
                        new JSONObject().put("messages", list).toString(2).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new MessagingException("Cannot write the message store " + path + ": " + e.getMessage(), e);
            }
        }
    }
}
