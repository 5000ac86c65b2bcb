/*
 * One-to-one chat screen between the two users passed in the intent. The history cursor for buddy
 * feeds a ChatCursorAdapter. Sending a message and every ChatEvent from the bus both requery that
 * cursor through updateListData. The screen sends a composing state once when typing starts. A
 * delayed handler message sends the paused state five seconds after the last edit. isTyping and
 * shouldSmoothScroll are shared between the listeners and the handler.
 */
package co.beldelio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.ChatCursorAdapter;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.TypewriterTextView;

import com.makeramen.RoundedImageView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ChatActivity extends BaseActivity {
	@InjectView(R.id.chat_listview)
	ListView listView;

	@InjectView(R.id.chat_edittext)
	EditText composeEditText;

	@InjectView(R.id.chat_send)
	Button sendButton;

	@InjectView(R.id.header_name)
	CustomFontTextView headerName;
	@InjectView(R.id.header_profile_image)
	RoundedImageView headerImage;

	@InjectView(R.id.header_status)
	TypewriterTextView headerStatus;

	private ChatCursorAdapter adapter;
	
	@Inject
	LociChat chat;

	@Inject
	LociSDK sdk;

	@Inject
	Bus bus;

	private LociUser me;

	private LociUser buddy;

	private boolean shouldSmoothScroll = true;
	/**
	 * What code for the handler message that ends the typing state.
	 */
	private final int TRIGGER_TYPING_PAUSED = 1;
	/**
	 * 1000 * 5 = 5000 ms of silence before the paused state is sent.
	 */
	private final long TYPING_PAUSED_DELAY_IN_MS = (1000 * 5);
	private boolean isTyping = false;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sends the paused state and resets isTyping, so the next keystroke sends composing
			// again.
			if (msg.what == TRIGGER_TYPING_PAUSED) {
				chat.sendTypingState(buddy,false);
				isTyping = false;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ButterKnife.inject(this);
		// Registers messageReceived for chat events on the bus, until onDestroy.
		bus.register(this);
		// Both extras are read as parcelables. buddy is used right away, so the caller must supply
		// it.
		me = getIntent().getParcelableExtra("ME");
		buddy = getIntent().getParcelableExtra("BUDDY");
		setTitle(buddy.getFullName());

		headerName.setText(buddy.getFullName());
		// Tapping the buddy's picture navigates Up, like the home button.
		headerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NavUtils.navigateUpFromSameTask(ChatActivity.this);
				
			}
		});
		Utilities.createRoundProfileImageView(headerImage, buddy.getProfilePictureURL(), this);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current text, then requeries the history so the new message shows,
				// then empties the field.
				ChatMessage message = new ChatMessage(me, buddy, composeEditText
						.getText().toString());
				
				chat.sendMessage(buddy, message);

				updateListData();
				composeEditText.setText("");
			}
		});

		
		
		
		// The long-press callback does nothing, so long-pressing a message has no effect.
		adapter = new ChatCursorAdapter(this, chat.getChatHistory(buddy), true, new ChatCursorAdapter.ChatCursorAdapterListener() {
			
			@Override
			public void chatItemLongPressed(ChatMessage message) {
				
			}
		}, me, chat);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// Posted so the selection applies after the list has its items, which lands the view on
		// the newest message.
		listView.post(new Runnable() {
		    @Override
		    public void run() {
		        listView.setSelection(listView.getCount() - 1);
		    }
		});

		
		
		
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Smooth scrolling turns on near the bottom only. With 50 rows, first 40 and 8
                // visible gives 48 > 45, which is true. First 30 gives 38, which is false.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 5)
                    shouldSmoothScroll = true;
                else
                    shouldSmoothScroll = false;
            }
        });
		
		composeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Sends composing only on the change from idle, not on every keystroke.
				if (!isTyping) {
					chat.sendTypingState(buddy,true);
					isTyping = true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				
			}
			
			//when we stop editing, end the typing state after a delay
			@Override
			public void afterTextChanged(Editable arg0) {
				// Dropping the pending message restarts the five-second countdown on each edit.
				handler.removeMessages(TRIGGER_TYPING_PAUSED);
				handler.sendEmptyMessageDelayed(TRIGGER_TYPING_PAUSED, TYPING_PAUSED_DELAY_IN_MS);				
			}
		});
		
	}
	
	private void updateListData() {
        // Requeries the history for buddy, and scrolls only when the user was already near the end
        // of the list.
        adapter.updateCursor(chat.getChatHistory(buddy));
        if (shouldSmoothScroll)
            listView.smoothScrollToPosition(adapter.getCount());
	}
	
	@Subscribe
	public void messageReceived(ChatEvent chatEvent) {
		// MESSAGE and PAUSED hide and clear the status line. COMPOSING shows it and animates
		// "typing ...". Any other type leaves it unchanged.
		switch (chatEvent.getType()) {
		case MESSAGE:
			headerStatus.setVisibility(View.GONE);
			headerStatus.setText("");
			break;
		case COMPOSING:
			headerStatus.setCharacterDelay(30);
			headerStatus.setVisibility(View.VISIBLE);
			headerStatus.animateText("typing ...");
			break;
		case PAUSED:
			headerStatus.setVisibility(View.GONE);
			headerStatus.setText("");
			break;
		}

		// The list is requeried for every event, typing events included.
		updateListData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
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

	@Override
	protected void onDestroy() {
		// Unregisters before super, which ends the bus registration made in onCreate.
		bus.unregister(this);
		super.onDestroy();
	}
}
