/*
 * Feeds an autocomplete field. The Filter calls the Places service with the typed text on its
 * worker thread and then swaps the returned descriptions into resultList on the UI thread.
 * getCount and getItem read only resultList, not the ArrayAdapter's own storage.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import co.beldelio.android.sdk.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place suggestions for the typed text from the Google Places autocomplete web service at
 * Constants.PLACES_API_ENDPOINT.
 */
public class GooglePlacesAutoCompleteListAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Replaced as a whole in publishResults, never changed in place, so a list read by getItem is
     * not altered during filtering.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    public GooglePlacesAutoCompleteListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * Runs on the filter's worker thread, so the request may block.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the count at 0, which publishResults treats as no
                // results.
                if (constraint != null) {
                    ArrayList<String> descriptions = autocomplete(constraint.toString());
                    results.values = descriptions;
                    results.count = descriptions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread. An empty answer keeps the previous
                // resultList but invalidates the list, so the dropdown is closed.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * The predictions' descriptions for the input, or an empty list when the service cannot be
     * read.
     */
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> descriptions = new ArrayList<String>();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The input is URL-encoded, e.g. "new york" becomes "new+york", so spaces and
            // ampersands cannot break the query string.
            URL url = new URL(Constants.PLACES_API_ENDPOINT + "/autocomplete/json?input="
                    + URLEncoder.encode(input, "UTF-8") + "&sensor=false");
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buff = new char[1024];
            int read;
            // Reads in chunks of 1024 characters until the end of the stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            in.close();

            // Expects a JSON object whose predictions array holds objects, each with a description
            // string.
            JSONArray predictions = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                descriptions.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (IOException e) {
            Log.e("locisdk", "Places autocomplete failed: " + e);
        } catch (JSONException e) {
            Log.e("locisdk", "Places autocomplete answer unreadable: " + e);
        } finally {
            if (conn != null) {
                // The connection is released on every path, including failures.
                conn.disconnect();
            }
        }
        return descriptions;
    }
}
