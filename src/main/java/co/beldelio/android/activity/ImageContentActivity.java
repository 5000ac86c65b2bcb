/*
 * Detail screen for one image post received as a parcelable extra. onCreate fills the header from
 * the post, hides an empty caption, shows a pluralised comment count and adds one inflated row per
 * comment to the content layout. Share downloads the image through BITMAP_SHARE_TARGET while a
 * progress dialog is shown, and locate opens a geo map intent for the post's coordinates. The
 * content field set in onCreate is what both click handlers read, so they rely on onCreate having
 * run.
 */
package co.beldelio.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.sdk.content.Comment;
import co.beldelio.android.sdk.content.ImageContent;
import co.beldelio.android.view.SquareImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageContentActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_CONTENT = "co.beldelio.android.EXTRA_IMAGE_CONTENT";

    @InjectView(R.id.image_view_content)
    SquareImageView imageView;

    @InjectView(R.id.image_view_profile_picture)
    ImageView imageViewProfilePicture;

    @InjectView(R.id.text_view_name)
    TextView textViewFullName;

    @InjectView(R.id.text_view_caption)
    TextView textViewCaption;

    @InjectView(R.id.text_view_comment_count)
    TextView textViewCommentCount;

    private ProgressDialog progressDialog;

    private ImageContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_content);
        ButterKnife.inject(this);

        // The extra must hold an ImageContent; every later step dereferences content.
        content = getIntent().getParcelableExtra(EXTRA_IMAGE_CONTENT);

        Picasso.with(getApplicationContext()).load(content.getImageURL()).placeholder(R.drawable.placeholder)
                .into(imageView);

        textViewFullName.setText(content.getUser().getFullName());
        // A caption that is null or only whitespace hides the view; GONE also frees its space in
        // the layout.
        if (content.getCaption() != null && content.getCaption().trim().length() > 0) {
            textViewCaption.setText(content.getCaption());
        } else {
            textViewCaption.setVisibility(View.GONE);
        }

        // A count of 1 gives "1 Comment", while 0 or 3 give "0 Comments" and "3 Comments".
        textViewCommentCount.setText(content.getComments().size() + " Comment"
                + (content.getComments().size() == 1 ? "" : "s"));

        Utilities.setRoundedProfilePicture(this, imageViewProfilePicture,
                content.getUser().getProfilePictureURL(), 16, 2, 0xFF676767);

        // Comment rows are appended in list order after whatever the layout already contains.
        LinearLayout insertView = (LinearLayout) findViewById(R.id.content_view);
        for (Comment c : content.getComments()) {
            View commentRow = getLayoutInflater().inflate(R.layout.comment_row, null);
            ImageView profilePic = (ImageView) commentRow.findViewById(R.id.image_view_profile_picture);
            TextView comment = (TextView) commentRow.findViewById(R.id.text_view_comment);

            // Comment avatars use a smaller size argument than the header picture.
            Utilities.setRoundedProfilePicture(this, profilePic, c.getUser().getProfilePictureURL(), 12, 2, 0xFF676767);
            Spannable username = new SpannableString(c.getUser().getUsername() + " ");
            // The colour span covers the name and its trailing space, so for a user "user" the
            // first 5 characters are blue.
            username.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.loci_hashtag_blue)), 0,
                    username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(username);
            // Appended text falls outside the exclusive span, so the comment body keeps the
            // default colour.
            comment.append(c.getText());

            insertView.addView(commentRow);
        }
    }

    @OnClick(R.id.button_share)
    public void onButtonShareClicked() {
        // Stored so BITMAP_SHARE_TARGET can dismiss it when the download finishes or fails.
        progressDialog = Utilities.showProgressDialog(this);
        Picasso.with(getApplicationContext()).load(content.getImageURL()).into(BITMAP_SHARE_TARGET);
    }

    @OnClick(R.id.button_locate_content)
    public void onButtonLocateClicked() {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s,%s(%s)",
                content.getLatitude(), content.getLongitude(), "")));
        startActivity(intent);
    }

    /**
     * Kept as a field so a live reference to the target exists for the whole download.
     */
    private final Target BITMAP_SHARE_TARGET = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            // Dismissal comes before sharing so the dialog is gone when the share step begins.
            progressDialog.dismiss();
            Utilities.shareBitmap(ImageContentActivity.this, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
            // On failure the dialog closes and an error is shown instead of sharing.
            progressDialog.dismiss();
            Utilities.showErrorDialog(ImageContentActivity.this, R.string.error_downloading_bitmap);
        }
    };
}
