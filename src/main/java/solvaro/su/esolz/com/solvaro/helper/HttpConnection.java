/*
 * Fetches a URL with a plain GET and returns the whole body as one string.
 */
package solvaro.su.esolz.com.solvaro.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET used for the directions request; returns the body as text. */
public class HttpConnection {

    /**
     * Lines are appended without separators, so "a\nb" comes back as "ab". Any IOException reaches
     * the caller, and the finally block releases the connection on success or failure.
     */
    public String readUrl(String mapsApiDirectionsUrl) throws IOException {
        StringBuilder data = new StringBuilder();
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(mapsApiDirectionsUrl).openConnection();
        try {
            urlConnection.connect();
            InputStream iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                data.append(line);
            }
            br.close();
        } finally {
            urlConnection.disconnect();
        }
        return data.toString();
    }
}
