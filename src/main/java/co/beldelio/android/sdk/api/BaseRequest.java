/*
 * Runs one HTTP GET, POST or PATCH on a new background thread for each start call. It delivers the
 * status code and parsed JSON body, or the exception, through a Handler on the main looper. The
 * request object is built on the worker and published in a volatile field, so that cancel(),
 * called from another thread, can abort it. Each run creates its own client and shuts it down in
 * finally.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP call to the API with a JSON body. It runs on its own thread and answers on the main
 * thread; cookies come from and go to PersistentCookieStore, so the session cookie is sent with
 * every call. A body that is empty or not a JSON object is handed on as an empty JSONObject.
 */
public class BaseRequest {

    public enum HttpMethod {
        GET, POST, PATCH
    }

    public interface BaseRequestListener {
        void onSuccess(int httpStatusCode, JSONObject json);
        void onError(Exception e);
    }

    private final Context context;
    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final String body;

    /**
     * Both fields are volatile because the worker thread writes request and reads cancelled while
     * cancel() runs on the caller's thread.
     */
    private volatile boolean cancelled = false;
    private volatile HttpRequestBase request;

    /**
     * headers may be null; body is the JSON text to send, or null for none.
     */
    public BaseRequest(Context context, HttpMethod method, String url, Map<String, String> headers, String body) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public void start(final BaseRequestListener listener) {
        // Created on the calling thread but bound to the main looper, so callbacks land on the
        // main thread whichever thread calls start.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    // A fresh store for each call still sees earlier cookies, since every
                    // PersistentCookieStore reads the same preferences.
                    client.setCookieStore(new PersistentCookieStore(context));
                    // Also accepts the RFC 1123 expiry dates that servers send in Set-Cookie.
                    client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

                    request = buildRequest();
                    // Order matters here. The worker publishes request before reading cancelled,
                    // and cancel() sets cancelled before reading request, so at least one side
                    // sees the other. An early cancel returns here with no callback; a later one
                    // aborts the request.
                    if (cancelled) {
                        return;
                    }

                    HttpResponse response = client.execute(request);
                    final int statusCode = response.getStatusLine().getStatusCode();
                    // The body is read here, on the worker, before posting, and before the finally
                    // block shuts the connection manager down.
                    final JSONObject json = parseBody(response.getEntity());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                listener.onSuccess(statusCode, json);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure lands here, including an abort from cancel(), an I/O error or a
                    // URL the request can't be built from. The cancelled check below keeps an
                    // aborted call silent.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                listener.onError(e);
                            }
                        }
                    });
                } finally {
                    // Runs on every path, including the early return after cancel, so each call's
                    // connections are released.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * No callback is made after this, whatever state the call had reached.
     */
    public void cancel() {
        cancelled = true;
        HttpRequestBase r = request;
        if (r != null) {
            r.abort();
        }
    }

    private HttpRequestBase buildRequest() throws UnsupportedEncodingException {
        HttpRequestBase r;
        switch (method) {
            case POST:
                r = new HttpPost(url);
                break;
            case PATCH:
                r = new HttpPatch(url);
                break;
            default:
                r = new HttpGet(url);
                break;
        }

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                r.addHeader(header.getKey(), header.getValue());
            }
        }

        // A body given for GET is dropped, since only POST and PATCH requests can carry an entity.
        if (body != null && r instanceof HttpEntityEnclosingRequestBase) {
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json");
            ((HttpEntityEnclosingRequestBase) r).setEntity(entity);
        }

        return r;
    }

    private static JSONObject parseBody(HttpEntity entity) throws IOException {
        if (entity == null) {
            return new JSONObject();
        }

        // Reads the whole body as text; an I/O failure here propagates to onError, unlike a parse
        // failure below.
        String text = EntityUtils.toString(entity, "UTF-8");
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
