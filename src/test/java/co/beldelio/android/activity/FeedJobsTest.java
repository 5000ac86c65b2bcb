/*
 * Tests the feed opened from the map's feed button and the image detail screen. feedNear() signs a
 * user in, sets the device's last known location, launches the map, presses its feed button and
 * launches the FeedActivity the map starts. The tests then read the feed list and click its
 * buttons, checking the intents those clicks start. Picture loading and sharing complete
 * asynchronously, so their waits call later() each pass to advance the main looper's clock. The
 * blank-caption test builds an ImageContent itself and passes it as an extra, with no map
 * involved.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import co.beldelio.android.R;
import co.beldelio.android.sdk.content.Comment;
import co.beldelio.android.sdk.content.ImageContent;
import co.beldelio.android.sdk.content.User;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed for the map's visible area and the image detail screen, reached from a signed-in
 * user's map against the stand-in's seeded media.
 */
public class FeedJobsTest extends MapScreenCase {

    @Test
    public void feedButtonListsTheImagesInTheCircleAroundTheCameraTarget() throws Exception {
        // Around this point exactly one item lies inside the searched circle, so the feed has one
        // row.
        FeedActivity feed = feedNear(51.5100, -0.1300);

        ListView list = (ListView) feed.findViewById(R.id.list_view_feed);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Gus Pereira", text(row, R.id.text_view_name));
        row.findViewById(R.id.button_locate_content).performClick();
        // The locate button opens a geo URI carrying the content's coordinates, not the device's.
        assertEquals("geo:0,0?q=51.508,-0.1281()", shadowOf(feed).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedWithNothingAroundShowsNoResultsAndOpensNoFeed() throws Exception {
        signedInUser("Vic Remote");
        // A location with nothing around it, so the feed search finds no items.
        lastLocation(-33.8568, 151.2153);
        MapSearchActivity map = launch(MapSearchActivity.class);
        chat();

        map.findViewById(R.id.button_feed_search).performClick();
        final String noResults = map.getString(R.string.error_no_results);
        // With no results the map shows the error_no_results toast, and the assert after shows it
        // started no activity.
        await("the no-results toast", () -> noResults.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void imageDetailShowsThePostAndSharesAndLocatesIt() throws Exception {
        FeedActivity feed = feedNear(51.5100, -0.1300);
        ((ListView) feed.findViewById(R.id.list_view_feed)).getChildAt(0).findViewById(R.id.image_view_content).performClick();
        final ImageContentActivity detail = launch(ImageContentActivity.class, started(feed, ImageContentActivity.class));

        final ImageView picture = (ImageView) detail.findViewById(R.id.image_view_content);
        // The picture arrives asynchronously; each pass advances the looper, then checks for a
        // bitmap of the expected 128-pixel width.
        await("the picture", () -> later() && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 128);
        View screen = detail.findViewById(R.id.content_view);
        assertEquals("Gus Pereira", text(screen, R.id.text_view_name));
        assertEquals("Pigeons everywhere", text(screen, R.id.text_view_caption));
        // Two comments give the plural label; the blank-caption test checks the singular form.
        assertEquals("2 Comments", text(screen, R.id.text_view_comment_count));
        ViewGroup rows = (ViewGroup) screen;
        // The content view has six children, with the two comment rows last at 4 and 5, each
        // showing the commenter's user name followed by the text.
        assertEquals(6, rows.getChildCount());
        assertEquals("hana.ito Love this!", text(rows.getChildAt(4), R.id.text_view_comment));
        assertEquals("ivo.stanek Great light", text(rows.getChildAt(5), R.id.text_view_comment));

        detail.findViewById(R.id.button_share).performClick();
        // A one-slot array lets the lambda keep the intent it found, since lambdas capture only
        // effectively final locals.
        final Intent[] chooser = new Intent[1];
        await("the share chooser", () -> later() && (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());

        // Locating from the detail screen opens the same geo URI as the feed row's button.
        detail.findViewById(R.id.button_locate_content).performClick();
        Intent geo = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=51.508,-0.1281()", geo.getDataString());
    }

    @Test
    public void imageDetailHidesABlankCaptionAndCountsOneComment() throws Exception {
        User author = new User("Hana Ito", "hana.ito", STANDIN + "/images/feed_hana.png");
        // The caption holds only spaces, so whitespace-only text counts as blank and the caption
        // view is hidden.
        ImageContent content = new ImageContent(author, 51.5014, -0.1419, STANDIN + "/images/media_palace.png", "  ",
                Arrays.asList(new Comment(author, new Date(), "First")));
        ImageContentActivity detail = launch(ImageContentActivity.class,
                new Intent(app(), ImageContentActivity.class).putExtra(ImageContentActivity.EXTRA_IMAGE_CONTENT, content));

        assertEquals(View.GONE, detail.findViewById(R.id.text_view_caption).getVisibility());
        // A single comment yields the singular label.
        assertEquals("1 Comment", text(detail.findViewById(R.id.content_view), R.id.text_view_comment_count));
    }

    /** A signed-in user's map with the device at the given place, and the feed its feed button opens. */
    private FeedActivity feedNear(double latitude, double longitude) throws Exception {
        signedInUser("Uma Viewer");
        // The location is set before the map launches so the map starts out there, and the feed
        // button searches around that spot.
        lastLocation(latitude, longitude);
        MapSearchActivity map = launch(MapSearchActivity.class);
        chat();
        map.findViewById(R.id.button_feed_search).performClick();
        // The map starts the feed asynchronously, so awaitStarted waits for its intent before the
        // feed is launched.
        return launch(FeedActivity.class, awaitStarted(map, FeedActivity.class));
    }

}
