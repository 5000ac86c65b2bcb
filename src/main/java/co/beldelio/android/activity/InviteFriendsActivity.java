/*
 * Builds the add-friends list. A background task reads the address book, its phone numbers are
 * looked up as LociUser accounts, and the result is shown as one list: users who are not yet
 * friends, then a marker entry, then every address-book contact. onCreate sets the layout, binds
 * the list and registers with the bus, and onPostCreate then shows a progress dialog and starts
 * LoadContactListsTask. Each row either opens an SMS invite to the contact's number or sends a
 * friend request through chat.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.AddressBookContact;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.model.InviteFriendListAdapter;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.PhoneBookLookupRequest;
import co.beldelio.android.sdk.chat.LociChat;

import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

public class InviteFriendsActivity extends BaseActivity {
	@InjectView(R.id.invite_friends_listview)	
	ListView mListView;
	
	@Inject LociChat	chat;
	@Inject LociSDK		sdk;
	@Inject Bus 		bus;
	@Inject Analytics	analytics;
	
	/**
	 * Filled by LoadContactListsTask on its worker thread and read on the main thread in the
	 * lookup callback. It is null until the task has run.
	 */
	private ArrayList<AddressBookContact> phoneContacts;
	public ArrayList<String> phones;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The task starts in onPostCreate, after onCreate has bound mListView, which the task's
		// callback fills. The dialog is closed in the lookup's onSuccess, which onError also runs.
		showProgressDialog();
		new LoadContactListsTask().execute();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		ButterKnife.inject(this);
		bus.register(this);
		
		setTitle("Add friends");
	}

	@Override
    protected void onStart() {
		super.onStart();
        analytics.trackInviteFriendsScreenViewed();
    }	
	
	class LoadContactListsTask extends AsyncTask<Void, Integer, ArrayList<AddressBookContact>> {

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected ArrayList<AddressBookContact> doInBackground(Void... o) {
			// Both address-book reads run here, off the main thread, and are stored on the
			// activity so the later callbacks can read them.
			InviteFriendsActivity.this.phoneContacts = Utilities.getAddressBookContacts(InviteFriendsActivity.this);
			InviteFriendsActivity.this.phones = Utilities.getPhoneContacts(InviteFriendsActivity.this);

			return phoneContacts;
		}

		@Override
		protected void onProgressUpdate(Integer... a) {

		}
		
		@Override
		protected void onPostExecute(ArrayList<AddressBookContact> result) {
			final ArrayList<AddressBookContact> combinedContacts = new ArrayList<AddressBookContact>();

			// The phone list becomes a String array for the lookup. combinedContacts stays empty
			// until the lookup's onSuccess builds it and sets the adapter.
			InviteFriendsActivity.this.sdk.lookupLociUsers(InviteFriendsActivity.this.phones.toArray(new String[0]), new PhoneBookLookupRequest.PhoneBookLookupRequestListener() {
				@Override
				public void onSuccess(LociUser[] lociUsers) {
					InviteFriendsActivity.this.hideProgressDialog();
					
					// Loci users that are not yet friends come first
					for(LociUser lociUser : lociUsers) {
						LociUser rosterUser = InviteFriendsActivity.this.chat.getRoster().getUser(lociUser.getJid());
						
						// A user is offered unless it is in the roster with FRIEND status, so
						// users absent from the roster and users with any other status both
						// qualify.
						if (rosterUser == null || rosterUser.getFriendStatus() != LociUser.FriendStatus.FRIEND) {
							combinedContacts.add(new AddressBookContact(lociUser));
						}
					}

					// The marker entry is added only when at least one user qualified, so with
					// zero users the list is just the address-book contacts. For example, 2 users
					// and 5 contacts give 8 entries.
					if (combinedContacts.size() > 0) {
						combinedContacts.add(new AddressBookContact(true));
					}
					combinedContacts.addAll(InviteFriendsActivity.this.phoneContacts);

					InviteFriendListAdapter adt = new InviteFriendListAdapter(getApplication(), combinedContacts, new InviteFriendListAdapter.InviteFriendListAdapterListener() {
						@Override
						public void contactInviteButtonPressed(AddressBookContact addressBookContact) {
				  			// Opens an SMS compose screen addressed to the contact's number, with
				  			// the invite text passed in the sms_body extra.
				  			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", addressBookContact.getNumber(), null));   
				  			sendIntent.putExtra("sms_body", "Hey! Check out Loci - http://invite.example");
				  			startActivity(sendIntent);
				  			
						}

						@Override
						public void addLociUserButtonPressed(AddressBookContact addressBookContact) {
							// Entries with no LociUser are ignored by this button.
							if (addressBookContact.getLociUser() != null) {
								chat.sendFriendRequest(addressBookContact.getLociUser());
								Toast.makeText(InviteFriendsActivity.this, "Friend request sent!", Toast.LENGTH_LONG).show();
							}
						}
					});
					mListView.setAdapter(adt);
				   
				    mListView.setDivider(null);
				    mListView.setDividerHeight(0);
				}

				@Override
				public void onError(Exception ex) {
					// On failure the address book contacts are still listed, with no Loci users, and
					// the error is shown.
					onSuccess(new LociUser[0]);
					Utilities.showErrorDialog(InviteFriendsActivity.this, ex.getLocalizedMessage());
				}
			});
		}
	}
}
