/*
 * ButterKnife binder for the image detail screen. inject assigns the content image, profile
 * picture, name, caption and comment count views and wires the share and locate buttons to the
 * target's click methods. reset clears the five fields only.
 */
package co.beldelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class ImageContentActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.ImageContentActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.image_view_content, "field 'imageView'");
		target.imageView = (co.beldelio.android.view.SquareImageView) view;
		view = finder.findRequiredView(source, R.id.image_view_profile_picture, "field 'imageViewProfilePicture'");
		target.imageViewProfilePicture = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.text_view_name, "field 'textViewFullName'");
		target.textViewFullName = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.text_view_caption, "field 'textViewCaption'");
		target.textViewCaption = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.text_view_comment_count, "field 'textViewCommentCount'");
		target.textViewCommentCount = (android.widget.TextView) view;
		// The same view variable is reused; only the listener is attached, the button is not
		// stored on the target.
		view = finder.findRequiredView(source, R.id.button_share, "method 'onButtonShareClicked'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0) {
					target.onButtonShareClicked();
				}
			});
		// Missing either button makes findRequiredView fail with the quoted method description.
		view = finder.findRequiredView(source, R.id.button_locate_content, "method 'onButtonLocateClicked'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0) {
					target.onButtonLocateClicked();
				}
			});
	}

	/**
	 * Button listeners set in inject stay attached after reset.
	 */
	public static void reset(co.beldelio.android.activity.ImageContentActivity target) {
		target.imageView = null;
		target.imageViewProfilePicture = null;
		target.textViewFullName = null;
		target.textViewCaption = null;
		target.textViewCommentCount = null;
	}
}
