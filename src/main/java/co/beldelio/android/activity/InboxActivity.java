/*
 * Shows the chat inbox, with one row per roster user who has a last message, newest first, and an
 * empty-screen notice when there are none. onCreate inflates the layout, binds the views,
 * registers with the Otto bus and starts the chat connection. populateTheList rebuilds the whole
 * list on every ConnectedEvent, every ChatEvent and each onResume. Tapping a row opens
 * ChatActivity with the current user and the chosen contact as extras.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.model.InboxItem;
import co.beldelio.android.model.InboxListAdapter;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.ConnectedEvent;
import co.beldelio.android.view.CustomFontTextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class InboxActivity extends BaseActivity {
	@Inject LociSDK		sdk;
	@Inject LociChat	lociChat;
	@Inject Bus 		bus;
	@Inject Analytics   analytics;
	
	@InjectView(R.id.inbox_listview)
	ListView listView;
	
	@InjectView(R.id.empty_screen_layout)			
	RelativeLayout	emptyScreenLayout;
	@InjectView(R.id.empty_screen_text)				
	CustomFontTextView	emptyScreenTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		ButterKnife.inject(this);
		// Registration has to follow ButterKnife.inject, because bus events rebuild the list and
		// touch the bound views. onDestroy undoes it.
		bus.register(this);
		lociChat.connect();
		
		setTitle("Inbox");
	}
	   
	@Override
    protected void onStart() {
		super.onStart();
        analytics.trackInboxScreenViewed();
    }	

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so that no later bus event reaches the activity while
		// it is being torn down.
		bus.unregister(this);
		super.onDestroy();
	}
	
    @Subscribe public void chatConnected(ConnectedEvent ce) {
    	populateTheList();
    }
    
    @Subscribe public void messageReceived(ChatEvent e) {
    	populateTheList();
    }
    
   @Override
    protected void onResume() {
		super.onResume();
		
		// refresh the list whenever the screen comes back
		chatConnected(null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inbox, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void populateTheList() {
	  	List<LociUser> friends = lociChat.getRoster().getUsers();
    			 
    	final ArrayList<InboxItem> values = new ArrayList<InboxItem>();
    	for (LociUser user : friends) {
    		ChatMessage cm = lociChat.getLastMessage(user);
    		// Users with no last message are skipped, so the empty notice appears when no
    		// conversation exists. The message date is passed both as text and as a Date, and the
    		// comparator below sorts on the Date. A READ status becomes the item's boolean flag.
    		if (cm != null) values.add(new InboxItem(user, cm.getText(), cm.getDate().toString(),cm.getDate(),(cm.getStatus() == ChatMessage.Status.READ)));
    	}
    	
    	// newest conversations first
    	Collections.sort(values, new Comparator<InboxItem>() {
    		@Override
    	    public int compare(final InboxItem object1, final InboxItem object2) {
    			// Compares epoch milliseconds in reverse order. For items at 1000 and 2000,
    			// compare(first, second) returns 1, which puts the 2000 item first. Explicit
    			// comparisons avoid subtracting two longs and casting the result to int.
    			long o1 = object1.getDateObject().getTime(), o2 = object2.getDateObject().getTime();
    			if (o2 > o1) return 1;
    			if (o1 > o2) return -1;
    			return 0;
    	    }
    	});

    	if (values.size() == 0) {
    		emptyScreenLayout.setVisibility(View.VISIBLE);
    		emptyScreenTextView.setText("No message history");
    	} else {
    		emptyScreenLayout.setVisibility(View.GONE); 	
    	}
    	
    	// Each refresh builds a new adapter and replaces the old one rather than updating it.
    	InboxListAdapter inboxListAdapter = new InboxListAdapter(this, values, new InboxListAdapter.InboxListAdapterListener() {
			@Override
			public void inboxRowClicked(InboxItem inboxItem) {
				// The current user is read at tap time, so the intent carries whoever is signed in
				// at that moment. putExtra accepts LociUser only because it is Serializable or
				// Parcelable.
				LociUser me = sdk.getMe();
				LociUser buddy = inboxItem.getBuddy();
				
		        Intent i = new Intent(InboxActivity.this, ChatActivity.class);
		        i.putExtra("ME", me);
		        i.putExtra("BUDDY", buddy);
		        startActivity(i);
			}
    		
    	});
    	listView.setAdapter(inboxListAdapter);
    	

	}
}
