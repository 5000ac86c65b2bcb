/*
 * Stateless static helpers that the screens call directly. Flags are stored in one private
 * SharedPreferences file. Address book reads query the contacts provider and build
 * AddressBookContact rows, and phone lists are derived from those rows. Profile pictures are
 * loaded through Picasso, and the map-marker and Picasso circle paths both crop, scale and border
 * through toCircle.
 */
package co.beldelio.android.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import co.beldelio.android.R;
import co.beldelio.android.model.AddressBookContact;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Static helpers shared by the screens: dialogs, stored flags, address book reads, round profile
 * pictures and image sharing.
 */
public class Utilities {

    /**
     * Every flag below lives in this one file, opened in private mode so only this app can read
     * it.
     */
    private static final String PREFERENCES_NAME = "co.beldelio.android.PREFERENCES";
    private static final String KEY_SIGNED_UP_PREVIOUSLY = "signed_up_previously";
    private static final String KEY_SHARING_LOCATION = "sharing_location";

    /**
     * Size of the round picture drawn as a friend's map marker, in dp, and the width of its white
     * border.
     */
    private static final int MARKER_SIZE_DP = 48;
    private static final int MARKER_BORDER_DP = 3;

    private Utilities() {
    }

    public static ProgressDialog showProgressDialog(Context context) {
        return showProgressDialog(context, R.string.loading_message);
    }

    /**
     * Indeterminate, with no title and not cancelable; the caller owns the returned dialog and
     * must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, int messageId) {
        return ProgressDialog.show(context, null, context.getString(messageId), true);
    }

    public static void showErrorDialog(Context context, int stringId) {
        showErrorDialog(context, context.getString(stringId));
    }

    /**
     * The positive button has no listener, so pressing it only closes the dialog.
     */
    public static void showErrorDialog(Context context, String text) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_alert_error)
                .setMessage(text)
                .setPositiveButton(R.string.button_positive_affirmation, null)
                .show();
    }

    public static boolean hasSignedUpPreviously(Context context) {
        // Returns false on a device where the flag was never written.
        return getPreferences(context).getBoolean(KEY_SIGNED_UP_PREVIOUSLY, false);
    }

    public static void setSignedUpPreviously(Context context, boolean signedUp) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        getPreferences(context).edit().putBoolean(KEY_SIGNED_UP_PREVIOUSLY, signedUp).commit();
    }

    /**
     * Sharing is on until the user turns it off in the settings.
     */
    public static boolean isSharingLocation(Context context) {
        return getPreferences(context).getBoolean(KEY_SHARING_LOCATION, true);
    }

    public static void setSharingLocation(Context context, boolean sharing) {
        getPreferences(context).edit().putBoolean(KEY_SHARING_LOCATION, sharing).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One contact per phone number in the address book, sorted by name.
     */
    public static ArrayList<AddressBookContact> getAddressBookContacts(Context context) {
        ArrayList<AddressBookContact> contacts = new ArrayList<AddressBookContact>();
        Cursor cursor = queryPhones(context);
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) return contacts;
        try {
            // Column indexes are looked up once outside the loop; both columns exist because
            // queryPhones requests exactly these two.
            int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // A new cursor sits before its first row, so moveToNext visits every row, and an empty
            // result adds nothing.
            while (cursor.moveToNext()) {
                contacts.add(new AddressBookContact(cursor.getString(nameColumn), cursor.getString(numberColumn)));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    /**
     * Every phone number in the address book, as stored there.
     */
    public static ArrayList<String> getPhoneContacts(Context context) {
        ArrayList<String> phones = new ArrayList<String>();
        for (AddressBookContact contact : getAddressBookContacts(context)) {
            // Numbers keep the order and format of the address book, so duplicates and punctuation
            // are kept.
            phones.add(contact.getNumber());
        }
        return phones;
    }

    /**
     * May return null, as ContentResolver.query does when no provider answers.
     */
    private static Cursor queryPhones(Context context) {
        // A null selection returns every phone row; the projection limits the columns, and the
        // sort clause gives the name order.
        return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }

    /**
     * Loads the picture into the view, which draws it as an oval.
     */
    public static void createRoundProfileImageView(RoundedImageView imageView, String profilePictureURL, Context context) {
        // Set before loading, so the placeholder is drawn as an oval as well.
        imageView.setOval(true);
        Picasso.with(context)
                .load(profilePictureURL)
                .placeholder(R.drawable.profile_image)
                .noFade()
                .into(imageView);
    }

    /**
     * Loads the picture cut to a circle of the given radius in dp, with a border of the given
     * width in dp and colour.
     */
    public static void setRoundedProfilePicture(Context context, ImageView imageView, String profilePictureURL,
                                                int radius, int borderWidth, int borderColor) {
        // The radius is in dp, e.g. a radius of 20 gives 40 dp, which is 80 px at density 2.
        int diameterPx = dpToPx(context, radius * 2);
        Picasso.with(context)
                .load(profilePictureURL)
                .placeholder(R.drawable.profile_image)
                .resize(diameterPx, diameterPx)
                .centerCrop()
                .transform(new CircleTransformation(diameterPx, dpToPx(context, borderWidth), borderColor))
                .into(imageView);
    }

    /**
     * A round map-marker icon made from the picture, with a white border. The picture itself is
     * left untouched, so a shared or cached bitmap can be passed.
     */
    public static Bitmap getProfileMapMarkerBitmap(Context context, Bitmap profilePicture) {
        // At density 2 the marker is 96 px across with a 6 px border.
        return toCircle(profilePicture, dpToPx(context, MARKER_SIZE_DP), dpToPx(context, MARKER_BORDER_DP), Color.WHITE);
    }

    /**
     * Saves the bitmap to the device's pictures and offers it to the apps that take an image.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        // insertImage returns the new item's URI as a string, or null when the image could not be
        // stored.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Loci", null);
        if (path == null) {
            showErrorDialog(context, R.string.error_downloading_bitmap);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // The chooser lets the user pick the receiving app, and the stream extra points at the
        // stored copy, not the in-memory bitmap.
        context.startActivity(Intent.createChooser(share, "Share image"));
    }

    private static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Centre square of the source, scaled to sizePx and cut to a circle with an optional border.
     * Returns a new bitmap and never recycles the source.
     */
    private static Bitmap toCircle(Bitmap source, int sizePx, int borderPx, int borderColor) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // Takes the centred square, e.g. a 300x200 source gives side 200 and offsets 50 and 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(squared, sizePx, sizePx, true);

        // ARGB_8888 keeps the area outside the circle transparent.
        Bitmap result = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader is drawn from the origin at exactly sizePx, so the filled circle shows the
        // whole scaled square.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = sizePx / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (borderPx > 0) {
            Paint border = new Paint();
            border.setAntiAlias(true);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderPx);
            border.setColor(borderColor);
            // A stroke is centred on its path, so moving the radius in by half the width keeps the
            // border inside the bitmap, e.g. size 96 with border 6 draws a circle of radius 45
            // covering 42 to 48.
            canvas.drawCircle(radius, radius, radius - borderPx / 2f, border);
        }

        // createBitmap and createScaledBitmap may return their input when nothing changes, so an
        // intermediate is recycled only when it is not the source; the second test avoids
        // recycling one bitmap twice.
        if (scaled != source) scaled.recycle();
        if (squared != source && squared != scaled) squared.recycle();
        return result;
    }

    /**
     * Picasso transformation around toCircle. Picasso expects the source to be recycled when a
     * new bitmap is returned.
     */
    private static class CircleTransformation implements Transformation {
        private final int sizePx;
        private final int borderPx;
        private final int borderColor;

        CircleTransformation(int sizePx, int borderPx, int borderColor) {
            this.sizePx = sizePx;
            this.borderPx = borderPx;
            this.borderColor = borderColor;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = toCircle(source, sizePx, borderPx, borderColor);
            // Safe to recycle here because toCircle always draws into a new bitmap.
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // Picasso caches transformed results by this key, so pictures of different sizes,
            // borders or colours are not mixed up in the cache.
            return "circle(" + sizePx + "," + borderPx + "," + borderColor + ")";
        }
    }
}
