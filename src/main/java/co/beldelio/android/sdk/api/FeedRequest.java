/*
 * Fetches geotagged media and SDK users near a point and turns the JSON reply into FeedContent and
 * LociUser lists. getFeed builds a GET URL from latitude, longitude and radius and starts a
 * BaseRequest. On a 2xx reply it parses loci_users with UserRequest.parseUser and each media item
 * with parseItem, then calls the listener once. An instance takes one getFeed until cancel clears
 * req.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;
import android.location.Location;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociException;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.content.Comment;
import co.beldelio.android.sdk.content.FeedContent;
import co.beldelio.android.sdk.content.ImageContent;
import co.beldelio.android.sdk.content.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedRequest implements CancelableRequest {

	private final Context context;

	@Inject
	public FeedRequest(@ForApplication Context context) {
		this.context = context;
	}

	/**
	 * Set by getFeed and cleared only by cancel; while it is non-null, a further getFeed fails its
	 * assertion.
	 */
	private BaseRequest req;

	public interface FeedRequestListener {
		void onSuccess(List<FeedContent> media, List<LociUser> users);

		void onError(Exception ex);
	}


	public void getFeed(Location centre, int radiusMetres, FeedRequestListener listener) {
		// Only the Location's coordinates are used; accuracy, altitude and time are ignored.
		getFeed(centre.getLatitude(), centre.getLongitude(), radiusMetres, listener);
	}



	/**
	 * Reads one media object with location, images.standard_resolution.url, user, an optional
	 * caption and comments.data. Any missing required key throws JSONException, which the caller
	 * turns into a single error for the whole feed.
	 */
	private static FeedContent parseItem(JSONObject m) throws JSONException {
		JSONObject jsonLocation = m.getJSONObject("location");
		double latitude = jsonLocation.getDouble("latitude");
		double longitude = jsonLocation.getDouble("longitude");

		String imageURL = m.getJSONObject("images").getJSONObject("standard_resolution").getString("url");

		String fullName = m.getJSONObject("user").getString("full_name");
		String profilePictureURL = m.getJSONObject("user").getString("profile_picture");
		String username = m.getJSONObject("user").getString("username");
		User user = new User(fullName, username, profilePictureURL);

		String caption = null;
		// A caption that is absent or JSON null leaves caption as null instead of throwing.
		if (m.has("caption") && !m.isNull("caption")) {
			caption = m.getJSONObject("caption").getString("text");
		}

		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONArray jsonComments = m.getJSONObject("comments").getJSONArray("data");
		for (int i = 0; i < jsonComments.length(); i ++) {
			JSONObject jsonComment = jsonComments.getJSONObject(i);

			String commenterFullName = jsonComment.getJSONObject("from").getString("full_name");
			String commenterUsername = jsonComment.getJSONObject("from").getString("username");
			String commenterProfilePictureURL = jsonComment.getJSONObject("from").getString("profile_picture");

			String text = jsonComment.getString("text");

			User commenter = new User(commenterFullName, commenterUsername, commenterProfilePictureURL);
			// created_time is read as a string, parsed to a long and used as the Date's
			// millisecond timestamp.
			Date date = new Date(Long.parseLong(jsonComment.getString("created_time")));

			comments.add(new Comment(commenter, date, text));
		}

		// Every item becomes ImageContent; this method produces no other FeedContent type.
		return new ImageContent(user, latitude, longitude, imageURL, caption, comments);
	}

	public void getFeed(double latitude, double longitude, int radiusMetres, final FeedRequestListener listener) {
		// junit.framework.Assert throws AssertionFailedError here whenever req is already set,
		// whatever the JVM's assertion setting.
		Assert.assertTrue("you can only submit a request once", req == null);


		// Locale.US forces a dot as decimal separator, and %f prints six decimals. For example,
		// latitude 51.5 becomes lat=51.500000 and a radius of 500 becomes radius=500.
		String endpoint = String.format(Locale.US, "%s/socialcontent/media/?lat=%f&lng=%f&radius=%d", Constants.LOCI_SERVER_ENDPOINT, latitude, longitude, radiusMetres);

		req = new BaseRequest(context, BaseRequest.HttpMethod.GET, endpoint, null, null);
		req.start(new BaseRequest.BaseRequestListener() {
			@Override
			public void onSuccess(int httpStatusCode, JSONObject json) {
				// A non-2xx status is reported from error.code and error.message, and no media is
				// parsed.
				if (httpStatusCode < 200 || httpStatusCode > 299) {
					// error
					try {
						String errorMessage = json.getJSONObject("error").getString("message");
						String errorCode = json.getJSONObject("error").getString("code");
						listener.onError(new LociException(Integer.parseInt(errorCode), errorMessage));
					} catch (JSONException ex) {
						listener.onError(ex);
					}

					return;
				}

				try {
					List<LociUser> users = new ArrayList<LociUser>();
					// Users are parsed first, with parseUser's flag set to false. A failure in
					// either array discards both lists and reports only the exception.
					JSONArray jsonUsers = json.getJSONArray("loci_users");
					for (int i = 0; i < jsonUsers.length(); i ++) {
						users.add(UserRequest.parseUser(jsonUsers.getJSONObject(i), false));
					}

					List<FeedContent> media = new ArrayList<FeedContent>();
					JSONArray jsonMedia = json.getJSONArray("media");
					for (int i = 0; i < jsonMedia.length(); i ++) {
						JSONObject m = jsonMedia.getJSONObject(i);

						media.add(parseItem(m));
					}

					// The listener is reached only after every user and item has parsed, so it
					// never receives a partial feed.
					listener.onSuccess(media, users);
				} catch (JSONException ex) {
					listener.onError(ex);
				}
			}

			@Override
			public void onError(Exception ex) {
				listener.onError(ex);
			}
		});
	}

	@Override
	public void cancel() {
		// Does nothing before getFeed or on a repeat call. Afterwards req is null, so the
		// assertion in getFeed passes again.
		if (req != null) {
			req.cancel();
			req = null;
		}
	}
}
