/*
 * Fetches a URL with an HTTP GET, reads the whole body as text and parses it as a single JSON
 * object. Any status other than 200 or 201, an I/O error or a parse failure makes it return null.
 * The last body and the last parsed object are kept in static fields, which are shared by every
 * instance.
 */
package com.fennetix.milistamir;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	
	static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    final String TAG = "JsonParser.java"; // for LogCat

    // constructor
    public JSONParser() {
        // Do nothing
    }
    
    // function get json from url
    // by making HTTP GET request
    public JSONObject getJSONFromUrl(String url) {
    	// The connection is opened inside the try so that the finally block can disconnect it on
    	// every path, including the early return with the parsed object.
    	HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Declares an empty body, since a GET sends no content.
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.connect();
            int status = connection.getResponseCode();

            // Only 200 and 201 are read. Any other status falls out of the switch, runs the
            // finally block and reaches the final return of null.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line is re-joined with "\n", so the original line endings are
                        // normalised before parsing.
                        sb.append(line+"\n");
                    }
                    br.close();
                    json = sb.toString();
                    
                    try {
                        // JSONObject needs a top-level object; a body that is a JSON array or
                        // plain text throws and yields null.
                        jObj = new JSONObject(json);
                    } catch (JSONException e) {
                        Log.e(TAG, "Error parsing data " + e.toString());
                        jObj = null;
                    }

            		// If parsing fails, null is returned.
            		return jObj;
            }

        } catch (IOException ex) {
            // I/O failures are logged rather than rethrown, so callers only ever see null.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                try {
                    // Runs after the return inside the switch as well, so the connection is closed
                    // before the caller gets the object.
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }        
            
		return null;

    }
}
