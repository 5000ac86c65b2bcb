/*
 * Feed screen that shows the image posts passed in the launching intent. onCreate turns the
 * parcelable array extra into FeedContent, keeps only ImageContent items and hands that list to
 * FeedAdapter. Each row shows the image, the poster's rounded profile picture and full name. A tap
 * on the image opens ImageContentActivity, share downloads the bitmap through BITMAP_SHARE_TARGET,
 * and locate opens a geo map intent. The progressDialog field is shared: a share click sets it and
 * the target's callbacks dismiss it.
 */
package co.beldelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.content.FeedContent;
import co.beldelio.android.sdk.content.ImageContent;
import co.beldelio.android.view.SquareImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class FeedActivity extends BaseActivity {

    /**
     * Key under which callers put the FeedContent parcelable array.
     */
    public static final String EXTRA_FEED_CONTENT = "co.beldelio.android.EXTRA_FEED_CONTENT";

    @InjectView(R.id.list_view_feed)
    ListView listViewFeed;

    @Inject
    LociSDK sdk;

    @Inject
    Analytics analytics;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ButterKnife.inject(this);

        Parcelable[] parcelableContent = getIntent().getParcelableArrayExtra(EXTRA_FEED_CONTENT);
        // The extra must be present, or parcelableContent is null and reading length throws;
        // copyOf also throws ArrayStoreException for an element that is not a FeedContent.
        FeedContent[] content = Arrays.copyOf(parcelableContent, parcelableContent.length, FeedContent[].class);
        // Only allow ImageContent
        ArrayList<FeedContent> list = new ArrayList<FeedContent>();
        // The filter matters because getView casts every item to ImageContent.
        for (int i = 0; i < content.length; i++) {
            if (content[i] instanceof ImageContent) {
                list.add(content[i]);
            }
        }

        // The adapter keeps this same list as feedContent, which getView reads by position.
        FeedAdapter adapter = new FeedAdapter(this, list);
        listViewFeed.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen counts as another view.
        analytics.trackFeedScreenViewed();
    }

    class FeedAdapter extends ArrayAdapter<FeedContent> {

        private final ArrayList<FeedContent> feedContent;

        public FeedAdapter(Context context, ArrayList<FeedContent> feedContent) {
            super(context, R.layout.feed_row, feedContent);
            this.feedContent = feedContent;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // Inflation, holder setup and listeners happen only for new rows; recycled rows keep
            // their listeners and get rebound below.
            if (rowView == null) {
                rowView = getLayoutInflater().inflate(R.layout.feed_row, null);
                // configure view holder
                final ViewHolder viewHolder = new ViewHolder();

                ButterKnife.inject(viewHolder, rowView);
                rowView.setTag(viewHolder);

                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(FeedActivity.this, ImageContentActivity.class);
                        // The listener reads viewHolder.content when the click happens, so a
                        // recycled row opens the item it shows at that moment.
                        i.putExtra(ImageContentActivity.EXTRA_IMAGE_CONTENT, viewHolder.content);
                        startActivity(i);
                    }
                });

                rowView.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageContent content = (ImageContent) viewHolder.content;
                        // Stored in the activity field so BITMAP_SHARE_TARGET can dismiss it when
                        // the load ends.
                        progressDialog = Utilities.showProgressDialog(FeedActivity.this);
                        // The bitmap arrives asynchronously in BITMAP_SHARE_TARGET rather than in
                        // an ImageView.
                        Picasso.with(getApplicationContext()).load(content.getImageURL()).into(BITMAP_SHARE_TARGET);
                    }
                });

                rowView.findViewById(R.id.button_locate_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageContent content = (ImageContent) viewHolder.content;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format("geo:0,0?q=%s,%s(%s)", content.getLatitude(), content.getLongitude(), "")));
                        startActivity(intent);
                    }
                });
            }

            // The cast holds because onCreate kept only ImageContent in the list.
            ImageContent content = (ImageContent) feedContent.get(position);
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();

            Picasso.with(getApplicationContext()).load(content.getImageURL()).placeholder(R.drawable.placeholder)
                    .into(viewHolder.imageView);

            // Uses the same size, border and colour arguments as the detail screen's header
            // picture.
            Utilities.setRoundedProfilePicture(FeedActivity.this, viewHolder.imageViewProfilePicture, content.getUser()
                    .getProfilePictureURL(), 16, 2, 0xFF676767);
            viewHolder.textViewFullName.setText(content.getUser().getFullName());
            // Updating the holder's content points the click listeners, set up once per row, at
            // this row's current item.
            viewHolder.content = content;

            return rowView;
        }

        public class ViewHolder {
            /**
             * Set on every bind and read by the row's click listeners.
             */
            public FeedContent content;

            @InjectView(R.id.image_view_content)
            SquareImageView imageView;

            @InjectView(R.id.feed_image_view_profile_picture)
            ImageView imageViewProfilePicture;

            @InjectView(R.id.text_view_name)
            TextView textViewFullName;

        }
    }

    /**
     * Kept in a field so a live reference to the target exists while Picasso loads the share
     * bitmap.
     */
    private final Target BITMAP_SHARE_TARGET = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            // Closes the dialog opened by the share click before handing the bitmap to the share
            // helper.
            progressDialog.dismiss();
            Utilities.shareBitmap(FeedActivity.this, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
            progressDialog.dismiss();
            // A failed download also closes the dialog and shows an error instead of sharing.
            Utilities.showErrorDialog(FeedActivity.this, R.string.error_downloading_bitmap);
        }
    };
}
