/*
 * Makes blocking HTTP calls with HttpURLConnection, so callers such as Login run it in an
 * AsyncTask. It sends a GET when no parameters are given and otherwise a POST of URL-encoded form
 * fields. Only a 200 response's body is read, with its lines joined, and any exception is printed
 * and swallowed.
 */
package myproject.com.oys.ModelView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests to the backend and returns the response body, or "" when the request fails.
 */
public class RequestHandler {

    public String sendGetRequest(String requestURL) {
        return send(requestURL, null);
    }

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        return send(requestURL, postDataParams);
    }

    /**
     * A null map keeps the default GET method and sends no body.
     */
    private String send(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // 15000 ms both for connecting and for each read; running out throws and leaves
            // whatever was already read.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            if (postDataParams != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
            }
            // Other codes, such as 404 or 500, return without reading the error body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String response;
                // readLine drops line breaks, so a two-line reply comes back as one line.
                while ((response = br.readLine()) != null) {
                    sb.append(response);
                }
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Joins the pairs as key=value with & between them, in HashMap iteration order; {name=Ravi
     * Kumar} becomes name=Ravi+Kumar, because URLEncoder turns a space into +.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value is sent as an empty value, giving key=.
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
