/*
 * Sends one HTTP request and parses the reply as a JSON object. The params become a form-encoded
 * string, which goes in the POST body or after a '?' on the URL, and the whole response is read as
 * UTF-8 text. Every exception, from connecting through parsing, is caught and turns into a null
 * result, so callers must check for null.
 */
package com.obbedor.onlineshop.helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONParser {

    // POST sends the params form-encoded in the body, GET appends them to the url.
    // Returns null when the request or the parse fails.
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as "key=" rather than being skipped.
                String value = param.getValue() == null ? "" : param.getValue();
                // Keys and values are encoded as UTF-8, with a space becoming '+': {q: "a b"}
                // gives "q=a+b".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }

            HttpURLConnection connection;
            // Only the exact string "POST" sends a body; any other method, lower-case "post"
            // included, goes out as GET.
            if (method.equals("POST")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(query.toString().getBytes("UTF-8"));
                outputStream.close();
            } else {
                connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            }

            // getInputStream throws for HTTP error statuses such as 404 or 500, which lands in the
            // catch and yields null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();

            return new JSONObject(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
