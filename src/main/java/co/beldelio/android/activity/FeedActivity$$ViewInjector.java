/*
 * ButterKnife binder that assigns the feed ListView from the layout on inject and clears it on
 * reset.
 */
package co.beldelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class FeedActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.FeedActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.list_view_feed, "field 'listViewFeed'");
		target.listViewFeed = (android.widget.ListView) view;
	}

	public static void reset(co.beldelio.android.activity.FeedActivity target) {
		target.listViewFeed = null;
	}
}
