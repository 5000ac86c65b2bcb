/*
 * Launches the settings screen, which records a screen-view event, then flushes Mixpanel's queue.
 * It polls the records that standin reports for the Mixpanel path until one carries the event's
 * name and this install's distinct id.
 */
package co.beldelio.android.model;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.activity.SettingsActivity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Analytics' screen events reach Mixpanel's endpoint, here the stand-in program.
 */
public class AnalyticsTest extends AppTestCase {

    @Test
    public void aScreenViewReachesMixpanel() {
        launch(SettingsActivity.class);
        // getInstance answers with the instance Analytics holds: one per token and application.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(app(), "loci-mixpanel-token");
        // flush sends queued events now instead of on Mixpanel's own schedule.
        mixpanel.flush();
        final String distinctId = mixpanel.getDistinctId();
        await("the event at the stand-in", () -> delivered("Settings Screen Viewed", distinctId));
    }

    /**
     * Scans the returned JSON array. A record without an event name reads as empty through
     * optString and never matches. Matching the distinct id keeps events from other installs from
     * counting.
     */
    private static boolean delivered(String event, String distinctId) throws Exception {
        JSONArray records = new JSONArray(standin("/standin/mixpanel"));
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (event.equals(record.optString("event"))
                    && distinctId.equals(record.getJSONObject("properties").optString("distinct_id"))) {
                return true;
            }
        }
        return false;
    }
}
