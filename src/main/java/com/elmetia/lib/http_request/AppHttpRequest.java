/*
 * Builds one HTTP request from a mode, a URL and an argument map, sends it with an Apache
 * HttpClient whose cookies go through an HttpCookieStore, and returns the response body as text or
 * as a parsed JSON object. The constructor fixes the request up front: GET and DELETE carry the
 * arguments as query parameters, POST and PUT carry them as a UTF-8 form body, and each request
 * asks for gzip or deflate encoding. executeHttpRequestHtml logs the request, builds a new client
 * for each call, decompresses the body if needed, and turns 4xx/5xx statuses or an empty body into
 * an HttpException. Failures other than HttpException or ElmeTiaException become an
 * ElmeTiaNetworkException that carries the URL, mode and arguments, and the client's connection
 * manager is shut down after every call. setHttpTimeoutSeconds must be called before execution for
 * the timeout to take effect.
 */
package com.elmetia.lib.http_request;

import android.app.ICreateDestroy;
import android.content.Context;
import android.json.Base64;
import android.json.JSONDataObject;
import android.json.JSONDataStrictObject;
import android.logging.Factory;
import android.logging.ILogLocal;
import android.net.Uri;
import android.utils.AndroidDeviceInfo;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.http_cookies.HttpCookieStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes an Apache HTTP request. executeHttpRequest expects a JSON
 * response and throws an exception otherwise.
 */
public final class AppHttpRequest {

    /**
     * The four HTTP methods the constructor accepts; the lowercase constant name (for example
     * "post") is what toString() writes into the error JSON.
     */
    public static enum MODE {
        delete, get, post, put;

    }

    /**
     * Raised for status codes of 400 and above and for empty bodies; the message holds the error
     * text followed by a JSON snapshot of url, mode and args so the failing request can be
     * identified from the log.
     */
    public final static class HttpException extends org.apache.http.HttpException {

        private static final long serialVersionUID = 1L;

        /**
         * Status code of the response, or 500 when the error came from an empty body rather than
         * from a status line.
         */
        public final int http_code;
        public final String http_reason;

        /**
         * Used when the status was below 400 but the body read as zero characters; it goes through
         * the constructor that sets the code to 500.
         */
        static HttpException emptyResponseBody(final String url,
                final MODE mode, final HashMap<String, Object> arguments) {
            return new HttpException("Empty Response Body", url, mode,
                    arguments);
        }

        /**
         * Example: httpError(404, "Not Found", ...) yields the message "Http Error: 404, Not Found
         * - {...}" with the serialized request state appended.
         */
        static HttpException httpError(final int http_code,
                final String http_reason, final String url, final MODE mode,
                final HashMap<String, Object> arguments) {
            return new HttpException("Http Error: " + http_code + ", "
                    + http_reason, http_code, http_reason, url, mode, arguments);
        }

        /**
         * Builds {"url":..., "mode":..., "args":{...}}; mode must be non-null, which holds because
         * the outer constructor rejects a null mode before any request exists.
         */
        private static String serializeHttpState(final String url,
                final MODE mode, final HashMap<String, Object> arguments) {
            final JSONDataObject e = new JSONDataStrictObject();
            e.setJSONString("url", url);
            e.setJSONString("mode", mode.toString());
            e.setJSONObject("args", new JSONObject(arguments));
            return e.toString();
        }

        private HttpException(final String error, final int http_code,
                final String http_reason, final String url, final MODE mode,
                final HashMap<String, Object> arguments) {
            super(error + " - " + serializeHttpState(url, mode, arguments));
            this.http_code = http_code;
            this.http_reason = http_reason;
        }

        /**
         * No status line is available here, so the code is fixed at 500 and the reason is the
         * error text itself, e.g. "Empty Response Body".
         */
        private HttpException(final String error, final String url,
                final MODE mode, final HashMap<String, Object> arguments) {
            super(error + " - " + serializeHttpState(url, mode, arguments));
            this.http_code = 500;
            this.http_reason = error;
        }

    }

    /**
     * The socket buffer is 8192 bytes, and 120 000 ms (two minutes) is used for both timeouts when
     * no value has been set.
     */
    private final static int HTTP_BUFFER_SIZE_DEFAULT = 8 * 1024;
    private final static int HTTP_TIMEOUT_DEFAULT = 120 * 1000;

    /**
     * Parameters for the configured client: HTTP/1.1, UTF-8 content charset, and one value shared
     * by the connect and read timeouts.
     */
    private static final HttpParams HTTP_PARAMS(
            final Integer httpTimeoutSeconds) {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Seconds are converted to milliseconds, so a setting of 30 gives 30 000 ms and null gives
        // 120 000 ms; values above 2 147 483 overflow int when multiplied by 1000.
        HttpConnectionParams.setConnectionTimeout(params,
                httpTimeoutSeconds != null ? httpTimeoutSeconds * 1000
                        : HTTP_TIMEOUT_DEFAULT);
        HttpConnectionParams.setSoTimeout(params,
                httpTimeoutSeconds != null ? httpTimeoutSeconds * 1000
                        : HTTP_TIMEOUT_DEFAULT);
        HttpConnectionParams.setSocketBufferSize(params,
                HTTP_BUFFER_SIZE_DEFAULT);
        return params;
    }

    /**
     * Maps "http" to plain sockets on port 80 and "https" to the library's default
     * SSLSocketFactory on port 443; the caller catches the declared checked exceptions and then
     * falls back to a default client.
     */
    private static SchemeRegistry HTTP_SCHEME_REGISTRY()
            throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException, KeyManagementException,
            UnrecoverableKeyException {
        final SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        return registry;
    }

    /**
     * Used by HttpCookieClient to build the cookie store and by the logger factory.
     */
    private final Context context;

    private final AndroidDeviceInfo deviceInfo;

    private final String url;

    /**
     * Built once in the constructor; the same request object is sent on every execute call.
     */
    private final HttpUriRequest message;

    private final MODE mode;

    private final HashMap<String, Object> arguments;

    /**
     * Set to true in the only constructor, so executeHttpRequestHtml always tries the configured
     * client first.
     */
    private final boolean execTrustAll;

    /**
     * Null means the 120 000 ms default; it is read only when a request executes.
     */
    private Integer httpTimeoutSeconds = null;

    /**
     * The arguments map must be non-null because each create method iterates it; an empty map
     * gives a URL with no added query or an empty form body.
     */
    public AppHttpRequest(final Context context, final MODE HTTP_MODE,
            final String URL, final HashMap<String, Object> ARGUMENTS,
            final String BASIC_AUTH_KEY) throws UnsupportedEncodingException {
        this.context = context;
        this.deviceInfo = AndroidDeviceInfo.getInstance(this.context);
        this.url = URL;
        this.mode = HTTP_MODE;
        this.arguments = ARGUMENTS;
        this.execTrustAll = true;
        if ((null != HTTP_MODE) && (MODE.get == HTTP_MODE)) {
            this.message = this.createHttpGet(URL, ARGUMENTS);
        } else if ((null != HTTP_MODE) && (MODE.post == HTTP_MODE)) {
            this.message = this.createHttpPost(URL, ARGUMENTS);
        } else if ((null != HTTP_MODE) && (MODE.put == HTTP_MODE)) {
            this.message = this.createHttpPut(URL, ARGUMENTS);
        } else if ((null != HTTP_MODE) && (MODE.delete == HTTP_MODE)) {
            this.message = this.createHttpDelete(URL, ARGUMENTS);
        } else {
            // Reached only for a null mode, since all four constants are matched above, so no
            // header is ever set on this path.
            throw new IllegalArgumentException("Invalid HTTP Mode");
        }
        // Pairs with the decompression branch in executeHttpRequestHtml, which unwraps gzip and
        // deflate bodies.
        this.message.addHeader("Accept-Encoding", "gzip,deflate");
        // The raw key is Base64-encoded and prefixed with "Basic "; setHeader replaces any earlier
        // Authorization header, and a null key sends none.
        if (null != BASIC_AUTH_KEY) {
            this.message
                    .setHeader("Authorization", "Basic "
                            + Base64.encodeString(BASIC_AUTH_KEY));
        }
    }

    /**
     * Builds the query the same way as createHttpGet; a DELETE carries no body.
     */
    private HttpDelete createHttpDelete(final String URL,
            final HashMap<String, Object> arguments)
            throws UnsupportedEncodingException {
        final Uri.Builder uri = Uri.parse(URL).buildUpon();
        for (final Map.Entry<String, Object> e : arguments.entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue() == null ? ""
                    : e.getValue().toString());
        }
        final String uriPath = uri.build().toString();
        final HttpDelete http = new HttpDelete(uriPath);
        return http;
    }

    private HttpGet createHttpGet(final String URL,
            final HashMap<String, Object> arguments) {
        final Uri.Builder uri = Uri.parse(URL).buildUpon();
        for (final Map.Entry<String, Object> e : arguments.entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue() == null ? ""
                    : e.getValue().toString());
        }
        final String uriPath = uri.build().toString();
        final HttpGet http = new HttpGet(uriPath);
        return http;
    }

    /**
     * Builds the form body by hand with URLEncodedUtils.format, so {a="x y"} becomes the UTF-8
     * body "a=x+y".
     */
    @SuppressWarnings("deprecation")
    private HttpPost createHttpPost(final String URL,
            final HashMap<String, Object> arguments)
            throws UnsupportedEncodingException {
        final HttpPost http = new HttpPost(URL);
        final List<BasicNameValuePair> JSONPairList = new ArrayList<BasicNameValuePair>(
                arguments.size());
        for (final Map.Entry<String, Object> e : arguments.entrySet()) {
            final BasicNameValuePair JSONPair = new BasicNameValuePair(
                    e.getKey(), e.getValue() == null ? "" : e.getValue()
                            .toString());
            JSONPairList.add(JSONPair);
        }
        // StringEntity carries no form content type, so it is set explicitly here. POST and PUT
        // both encode the form in UTF-8 explicitly.
        http.setHeader("Content-Type", "application/x-www-form-urlencoded");
        http.setEntity(new StringEntity(URLEncodedUtils.format(JSONPairList,
                org.apache.http.protocol.HTTP.UTF_8),
                org.apache.http.protocol.HTTP.UTF_8));
        return http;
    }

    /**
     * UrlEncodedFormEntity supplies the form content type itself, so no Content-Type header is set
     * here, unlike the POST path.
     */
    private HttpPut createHttpPut(final String URL,
            final HashMap<String, Object> arguments)
            throws UnsupportedEncodingException {
        final HttpPut http = new HttpPut(URL);
        final List<BasicNameValuePair> JSONPairList = new ArrayList<BasicNameValuePair>(
                arguments.size());
        for (final Map.Entry<String, Object> e : arguments.entrySet()) {
            final BasicNameValuePair JSONPair = new BasicNameValuePair(
                    e.getKey(), e.getValue() == null ? "" : e.getValue()
                            .toString());
            JSONPairList.add(JSONPair);
        }
        http.setEntity(new UrlEncodedFormEntity(JSONPairList,
                org.apache.http.protocol.HTTP.UTF_8));
        return http;
    }

    /**
     * Parses the text from executeHttpRequestHtml as a JSON object; a body that is not a JSON
     * object, even with status 200, propagates as JSONException.
     */
    public JSONDataObject executeHttpRequest() throws Exception {
        String returnChars = this.executeHttpRequestHtml();
        try {
            final JSONDataObject JSON = new JSONDataObject(new JSONObject(
                    returnChars));
            return JSON;
        } catch (final JSONException e) {
            throw e;
        }
    }

    /**
     * The body is returned only when the status is below 400 and the length is above zero;
     * otherwise the method throws HttpException, ElmeTiaException or ElmeTiaNetworkException.
     */
    public String executeHttpRequestHtml() throws Exception {
        final ILogLocal logger = Factory.iLogLocalSynchronously(this.context,
                this.getClass(), "executeHttpRequestHtml");
        logger.iLogLocalValue("HTTP URL", this.url);
        logger.iLogLocalValue("HTTP TIMEOUT", this.httpTimeoutSeconds);
        logger.iLogLocalValue("HTTP MODE", this.mode);
        if (this.message.getAllHeaders() != null) {
            for (final Header h : this.message.getAllHeaders())
                // Credentials are masked in the log
                logger.iLogLocalValue("HTTP HEADER " + h.getName(),
                        "Authorization".equalsIgnoreCase(h.getName()) ? "***"
                                : h.getValue());
        }
        if (this.arguments != null) {
            for (final Map.Entry<String, Object> e : this.arguments.entrySet()) {
                logger.iLogLocalValue("HTTP ARGUMENT " + e.getKey(),
                        e.getValue());
            }
        }
        // Declared outside the try so that finally can shut down whichever client was assigned
        // last.
        DefaultHttpClient client = null;
        try {
            // Timer
            final MutableObjectGeneric<ICreateDestroy> timer = new MutableObjectGeneric<ICreateDestroy>();
            // Each stage below clears the holder and stores the timer that iLogLocalTimer returns
            // for that stage.
            timer.setDestructor(new MutableObjectGenericCreateDestroy<ICreateDestroy>());
            // Client Connection
            logger.iLogLocalTimer("Preparing HTTP Connection");
            client = new HttpCookieClient();
            // Client with configured timeouts; falls back to the default client
            if (this.execTrustAll) {
                try {
                    final HttpParams params = HTTP_PARAMS(this
                            .getHttpTimeoutSeconds());
                    final SchemeRegistry registry = HTTP_SCHEME_REGISTRY();
                    final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                            params, registry);
                    client = new HttpCookieClient(ccm, params);
                } catch (final Exception e) {
                    // Any failure while building the params, registry or connection manager falls
                    // back to a default client, which does not get the configured timeouts.
                    client = new HttpCookieClient();
                }

            }
            // Execute Request
            timer.clearValue();
            timer.setValue(logger.iLogLocalTimer("Execute HTTP Request"));
            // Cookies sent and received go through HttpCookieStore by way of
            // HttpCookieClient.createCookieStore.
            final HttpResponse resp = client.execute(this.message);
            // Response
            timer.clearValue();
            if (resp.getAllHeaders() != null) {
                for (final Header h : resp.getAllHeaders())
                    logger.iLogLocalValue("HTTP RESPONSE HEADER " + h.getName(),
                            h.getValue());
            }
            // Only the last Content-Encoding header is checked; values other than gzip and
            // deflate, compared case-insensitively, are read as they are.
            final Header encoding = resp.getLastHeader("Content-Encoding");
            if ((encoding != null)) {
                if (encoding.getValue().equalsIgnoreCase("gzip")) {
                    timer.setValue(logger.iLogLocalTimer("HTTP Gzip Response Parsed"));
                    resp.setEntity(new GzipDecompressingEntity(resp.getEntity()));
                } else if (encoding.getValue().equalsIgnoreCase("deflate")) {
                    timer.setValue(logger.iLogLocalTimer("HTTP Deflate Response Parsed"));
                    resp.setEntity(new DeflateDecompressingEntity(resp.getEntity()));
                } else {
                    timer.setValue(logger.iLogLocalTimer("HTTP Text Response Parsed"));
                }
            } else {
                timer.setValue(logger.iLogLocalTimer("HTTP Text Response Parsed"));
            }
            // Reads the whole decompressed body into memory, using the entity's charset or
            // ISO-8859-1 when the response names none.
            final String response = EntityUtils.toString(resp.getEntity());
            timer.clearValue();
            logger.iLogLocalValue("HTTP RESPONSE", response);
            // The body is read and logged before the status is checked, so an error page's text
            // appears in the log; 5xx and 4xx statuses go through separate blocks that behave the
            // same.
            if (500 <= resp.getStatusLine().getStatusCode()) {
                final HttpException e = HttpException.httpError(resp
                        .getStatusLine().getStatusCode(), resp.getStatusLine()
                        .getReasonPhrase(), this.url, this.mode, this.arguments);
                logger.iLogLocal(e.getMessage());
                throw e;
            }
            if (400 <= resp.getStatusLine().getStatusCode()) {
                final HttpException e = HttpException.httpError(resp
                        .getStatusLine().getStatusCode(), resp.getStatusLine()
                        .getReasonPhrase(), this.url, this.mode, this.arguments);
                logger.iLogLocal(e.getMessage());
                throw e;
            }
            // A 2xx or 3xx status with an empty body is still an error, reported with code 500
            // through emptyResponseBody.
            if (0 >= response.length()) {
                final HttpException e = HttpException.emptyResponseBody(
                        this.url, this.mode, this.arguments);
                logger.iLogLocal(e.getMessage());
                throw e;
            }

            return response;
        } catch (final ElmeTiaException e) {
            // Library exceptions pass through unchanged rather than being wrapped.
            throw e;
        } catch (final HttpException e) {
            // Status and empty-body errors pass through with http_code and http_reason intact.
            throw e;
        } catch (final Exception e) {
            // Everything else, such as timeouts, I/O errors or decompression failures, is wrapped
            // with the same url, mode and args state that HttpException serializes.
            final JSONDataObject jsonStrict = new JSONDataObject();
            jsonStrict.setJSONString("url", this.url);
            jsonStrict.setJSONString("mode", this.mode.toString());
            jsonStrict.setJSONObject("args", new JSONObject(this.arguments));
            throw new ElmeTiaNetworkException(jsonStrict, e);
        } finally {
            // Closes the pooled connections of this call's client; no client is reused across
            // calls, so nothing is left open for later.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

    }

    private Integer getHttpTimeoutSeconds() {
        return this.httpTimeoutSeconds;
    }

    /**
     * Takes effect on the next executeHttpRequestHtml call because the client is rebuilt each
     * time; null restores the 120-second default.
     */
    public void setHttpTimeoutSeconds(final Integer httpTimeoutSeconds) {
        this.httpTimeoutSeconds = httpTimeoutSeconds;
    }

    /**
     * Inner class, so the cookie store can be built from the enclosing request's context.
     */
    private final class HttpCookieClient extends DefaultHttpClient {

        public HttpCookieClient() {
            super();
        }

        public HttpCookieClient(final ClientConnectionManager conman,
                final HttpParams params) {
            super(conman, params);
        }

        /**
         * DefaultHttpClient calls this to create its cookie store; returning HttpCookieStore
         * routes cookie handling through it instead of the default store.
         */
        @Override
        protected CookieStore createCookieStore() {
            return new HttpCookieStore(AppHttpRequest.this.context);
        }
    }

}
