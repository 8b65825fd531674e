// Stand-in for the IM service's client: logs in and out at the backend's IM relay over HTTP and polls it for messages.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final int NETWORK_ERROR = 2;
    private static final long POLL_MS = 300;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    // Logins and logouts run one after another on this thread, in the order they were asked for.
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EMClient");
        t.setDaemon(true);
        return t;
    });
    private volatile String user;
    private volatile int session;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * Easemob's SDK signs in to its own servers; this posts the form to the relay's /im/login,
     * takes err_no "0" as success, then polls /im/poll every 300 ms until a logout bumps session.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(() -> {
            try {
                JSONObject reply = post("/im/login", "username", username, "password", password);
                if (!"0".equals(reply.optString("err_no"))) {
                    callback.onError(reply.optInt("err_no", 1), reply.optString("message"));
                    return;
                }
            } catch (Exception e) {
                callback.onError(NETWORK_ERROR, String.valueOf(e));
                return;
            }
            user = username;
            startPolling(++session, username);
            callback.onSuccess();
        });
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    /**
     * unbindToken is ignored here; in the Easemob SDK it unbinds the push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        worker.execute(() -> {
            String name = user;
            if (name != null) {
                try {
                    JSONObject reply = post("/im/logout", "username", name);
                    if (!"0".equals(reply.optString("err_no"))) {
                        if (callback != null) {
                            callback.onError(reply.optInt("err_no", 1), reply.optString("message"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(NETWORK_ERROR, String.valueOf(e));
                    }
                    return;
                }
                user = null;
                session++;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    private void startPolling(final int mySession, final String name) {
        Thread poller = new Thread(() -> {
            while (mySession == session) {
                try {
                    JSONArray array = post("/im/poll", "username", name).optJSONArray("messages");
                    List<EMMessage> messages = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Every relayed message becomes a text body here, while the SDK also
                        // delivers image, voice and other bodies.
                        messages.add(new EMMessage(new EMTextMessageBody(array.getJSONObject(i).optString("text"))));
                    }
                    if (!messages.isEmpty()) {
                        chatManager.deliver(messages);
                    }
                } catch (Exception e) {
                    // relay not reachable this time; try again on the next round
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "EMClient-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static JSONObject post(String path, String... form) throws Exception {
        String base = System.getProperty("im.url", "http://203.0.113.10:8080/ssm");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (i > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new JSONObject(buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
