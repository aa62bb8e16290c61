package com.dortefen.appcommons.http.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.CommException;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.appcommons.parsers.json.Parser;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Interface for API-specific HttpApi implementations.
 */
public interface HttpApi {

    /**
     * Execute an HTTP request.
     * 
     * @param httpRequest
     *            The request to execute.
     * @param parser
     *            parses the response
     * @return The response parsed into a new Bean.
     * @throws IOException
     *             if the request fails.
     */
    BaseType doHttpRequest(HttpRequestBase httpRequest, Parser<? extends  BaseType> parser) throws CommParseException,
            CommException, IOException;

    /**
     * Create the HttpGet request.
     * 
     * @param url
     *            Host and Path
     * @param nameValuePair
     *            queries
     * @return HttpGet
     */
    HttpGet createHttpGet(String url, NameValuePair... nameValuePair);

    /**
     * Create the HttpPost request.
     * 
     * @param url
     *            Host and Path
     * @param nameValuePair
     *            form parameters
     * @return HttpPost
     */
    HttpPost createHttpPost(String url, NameValuePair... nameValuePair);
}
