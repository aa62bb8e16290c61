/*
 * Builds a form from crash details plus client, device and location values held in settable
 * fields, and posts it to mUrl through one HttpClient owned by the instance. The constructor
 * creates that client with redirects turned off and adds an interceptor that puts an imei header
 * on each request. Every field is read only at send time, so the setters must run before
 * sendCrash. The four-string sendCrash wraps its arguments and a timestamp as pairs,
 * addExtraQueryPairsAndSign folds them into one content field and appends the other fields, and
 * the varargs sendCrash posts the result, retrying once on a redirect status, a WML content type
 * or a missing header.
 */
package com.dortefen.dumpcatcher.logging;

import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Posts crash reports together with device and client details as a form to
 * the configured url.
 */
public class Dumpcatcher
{
    /** The report date's pattern. A SimpleDateFormat is not thread-safe, so each report formats with its own copy. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Each of these fields becomes a form field in addExtraQueryPairsAndSign; some pass through
     * nvl and go out as empty strings when unset, while the others are passed on as null.
     */
    private String mClient;
    private String mVersion;
    private String mProductorId;
    private String mUrl;
    private String mTestV;

    private String mLat;
    private String mLon;
    private String mLocation;
    private String mCityId;
    private String mChannelID;
    private String mImei;
    private String mOsv;
    private String mBrand;
    private String mNetType;

    private String mErrorType;
    private String uid;

    public String getmTestV() {
        return mTestV;
    }

    public void setmTestV(String mTestV) {
        this.mTestV = mTestV;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNetType(String netType) {
        this.mNetType = netType;
    }

    public void setLat(String lat) {
        this.mLat = lat;
    }

    public void setLon(String lon) {
        this.mLon = lon;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getmCityId() {
        return mCityId;
    }

    public void setmCityId(String mCityId) {
        this.mCityId = mCityId;
    }


    public void setProductorId(String productorId) {
        this.mProductorId = productorId;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }


    public void setClient(String client) {
        this.mClient = client;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public void setOsv(String osv) {
        this.mOsv = osv;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }


    public void setErrorType(String errorType) {
        this.mErrorType = errorType;
    }

    private String mUa;

    private DefaultHttpClient mHttpClient;

    /**
     * timeOut is in seconds and is used for both the connect timeout and the read timeout.
     */
    public Dumpcatcher(int timeOut) {
        mHttpClient = createHttpClient(timeOut);
        //请求时增加imei作为http header参数
        mHttpClient.addRequestInterceptor(httpInterceptor);
        // Device model string, sent as the ua form field.
        mUa = Build.MODEL;
    }


    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor adds it; it reads mImei on every request, so a later setImei still applies, and
     * an unset imei sends an empty header.
     */
    private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor(){
        @Override
        public void process(HttpRequest request, HttpContext context)
                throws HttpException, IOException {
            request.addHeader("imei", nvl(mImei));
        }

    };

    /**
     * 发送日志
     */
    public HttpResponse sendCrash(NameValuePair... pairs) throws IOException
    {
        ArrayList<NameValuePair> postData;
        // The entity is built once and the same HttpPost is reused for both attempts, so the
        // second attempt sends the identical form.
        postData = addExtraQueryPairsAndSign(pairs);
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData, "UTF-8");
        HttpPost httpPost = new HttpPost(mUrl);
        httpPost.setEntity(formEntity);

        // at most two attempts; the last response is returned either way
        int attempts = 2;
        HttpResponse httpResp = null;
        for (int i = 0; i < attempts; i++) {
            boolean hasException = false;
            try {
                httpResp = mHttpClient.execute(httpPost);
                // If the response has no entity or no Content-Type header, the
                // NullPointerException raised here is caught below and counts as a failed attempt.
                Header header = httpResp.getEntity().getContentType();
                String contentType = header.getValue();
                // The test is "> 0", not ">= 0", so the text must appear after the first
                // character; "text/vnd.wap.wml" matches.
                if( contentType!= null && contentType.indexOf("vnd.wap.wml" )> 0){
                    hasException = true;
                }

                // Redirect following is turned off in createHttpClient, so these statuses reach
                // this check instead of being followed.
                switch(httpResp.getStatusLine().getStatusCode()) {
                    case 301:
                    case 302:
                    case 307: {
                        hasException = true;
                    } break;
                    default: {
                    }
                }
            } catch (NullPointerException e) {
                // Only NullPointerException is caught here; an IOException from execute leaves the
                // method at once, with no second attempt.
                hasException =true;
            }
            // With attempts = 2: a failed first try (i = 0) consumes the body, sleeps 100 ms and
            // loops; on i = 1, i + 1 < 2 is false, so the loop ends whatever the outcome.
            if (i+1 < attempts && hasException) {
                try {
                    if (httpResp != null
                            && httpResp.getEntity() != null) {
                        // Reading the body to the end releases the pooled connection before the
                        // request is sent again.
                        httpResp.getEntity().consumeContent();
                    }
                    Thread.sleep(100);
                } catch (Exception e2) {
                    //ignore the exception of consumeContent()
                }
            } else {
                break;
            }
        }


        // This can be a response that still failed the checks above, because the last attempt is
        // returned without a further test.
        return httpResp;
    }


    public HttpResponse sendCrash(String shortMessage, String longMessage,
                                  String severity, String tag) throws IOException
    {
        // Sends five pairs; any pair whose value is null is dropped later, when the content text
        // is built.
        return sendCrash(
                new BasicNameValuePair("short", shortMessage),
                new BasicNameValuePair("long", longMessage),
                new BasicNameValuePair("severity", severity),
                new BasicNameValuePair("tag", tag),
                new BasicNameValuePair("date", new SimpleDateFormat(DATE_FORMAT.toPattern()).format(new Date())));
    }

    /**
     * joins the given pairs into the content field and adds the client and
     * device query pairs
     */
    ArrayList<NameValuePair> addExtraQueryPairsAndSign(NameValuePair[] pairs)
    {
        // Each pair with a non-null value becomes "name=value\n<p>" in one string; for example,
        // short=Boom and tag=exception give "short=Boom\n<p>tag=exception\n<p>". With no pairs,
        // content is the empty string.
        ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
        StringBuffer content = new StringBuffer();
        for(int i = 0; i < pairs.length; i++) {
            if(pairs[i].getValue() != null) {
                content.append(pairs[i].getName()).append("=")
                        .append(pairs[i].getValue()).append("\n<p>");
            }
        }

        // The joined text goes first, followed by the client, device and location fields in a
        // fixed order.
        result.add(new BasicNameValuePair("content", content.toString()));
        result.add(new BasicNameValuePair("client", nvl(mClient)));
        result.add(new BasicNameValuePair("productorid", nvl(mProductorId)));
        result.add(new BasicNameValuePair("ua", nvl(mUa)));
        result.add(new BasicNameValuePair("platform", "ANDROID"));
        result.add(new BasicNameValuePair("version", nvl(mVersion)));
        result.add(new BasicNameValuePair("channelid", nvl(mChannelID)));
        try {
            // The value is URL-encoded here as well as by the form encoding the entity applies; if
            // the encoding throws, ov is left out of the form.
            result.add(new BasicNameValuePair("ov", URLEncoder.encode(nvl(mOsv),"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // From here on the values are added without nvl, so unset fields are passed on as null.
        result.add(new BasicNameValuePair("brand",mBrand));
        result.add(new BasicNameValuePair("f","58"));
        result.add(new BasicNameValuePair("p","1"));

        result.add(new BasicNameValuePair("lat",mLat));
        result.add(new BasicNameValuePair("lon",mLon));
        result.add(new BasicNameValuePair("ltext",mLocation));
        result.add(new BasicNameValuePair("cid",mCityId));
        result.add(new BasicNameValuePair("a",mNetType));

        result.add(new BasicNameValuePair("uid",uid));
        result.add(new BasicNameValuePair("testv",mTestV));

        result.add(new BasicNameValuePair("errortype",mErrorType));

        return result;
    }

    /**
     * Maps null to "" so the header and the fields above never carry null.
     */
    private String nvl(String str) {
        return str == null ? "": str;
    }

    /**
     * Registers plain http on port 80 and https on port 443 with strict hostname checking, so a
     * certificate whose name does not match the host fails the connection.
     */
    static final DefaultHttpClient createHttpClient(int timeOut) {

        // basic supports for http and https
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        Scheme s = new Scheme("http", sf, 80);
        supportedSchemes.register(s);
        sf = SSLSocketFactory.getSocketFactory();
        ((SSLSocketFactory) sf).setHostnameVerifier(new StrictHostnameVerifier());
        s = new Scheme("https", sf, 443);
        supportedSchemes.register(s);

        HttpParams params = createHttpParams(timeOut);
        // Turning redirects off is what lets sendCrash see a 301, 302 or 307 and retry on it.
        HttpClientParams.setRedirecting(params, false);

        // A thread-safe connection manager lets the one client be used from several threads at
        // once.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                supportedSchemes);
        return new DefaultHttpClient(ccm, params);
    }

    /** timeOut is given in seconds. */
    private static final HttpParams createHttpParams(int timeOut)
    {
        final HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            // Seconds are converted to milliseconds, so 30 becomes 30000; in HttpClient, 0 means
            // no timeout.
            HttpConnectionParams.setConnectionTimeout(params, timeOut * 1000);
            HttpConnectionParams.setSoTimeout(params, timeOut * 1000);
            // 8192-byte socket buffer; stale checks are turned off above, which saves a check on
            // each reused connection.
            HttpConnectionParams.setSocketBufferSize(params, 8192);

        return params;
    }
}
