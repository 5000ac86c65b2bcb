/*
 * ButterKnife binder for one feed row's holder. inject takes the content image, profile picture
 * and name views from the row passed as source; findRequiredView fails if the row layout lacks any
 * of them. reset sets all three back to null.
 */
package co.beldelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class FeedActivity$FeedAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.FeedActivity.FeedAdapter.ViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.image_view_content, "field 'imageView'");
		target.imageView = (co.beldelio.android.view.SquareImageView) view;
		view = finder.findRequiredView(source, R.id.feed_image_view_profile_picture, "field 'imageViewProfilePicture'");
		target.imageViewProfilePicture = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.text_view_name, "field 'textViewFullName'");
		target.textViewFullName = (android.widget.TextView) view;
	}

	public static void reset(co.beldelio.android.activity.FeedActivity.FeedAdapter.ViewHolder target) {
		target.imageView = null;
		target.imageViewProfilePicture = null;
		target.textViewFullName = null;
	}
}
