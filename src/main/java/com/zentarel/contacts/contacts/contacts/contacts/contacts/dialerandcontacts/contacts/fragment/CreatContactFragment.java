/*
 * Shows one contact's details: name, initial letter, photo, phone numbers, emails and the call
 * history of its first number, with controls to call, text, star, edit or delete it. setContact,
 * and normally setiControlMain, must be called before the view is created, because initViews reads
 * the contact's phone and email lists at once and most navigation goes through the IControlMain
 * callbacks. onCreateView builds the root view from a theme XML file when theming is enabled,
 * falls back to the packaged layout, and hands it to initViews. initViews attaches adapters and
 * listeners and ends in setLayoutSeen, which fills in the read-only display. All button clicks
 * meet in one onClick switch, and a picked picture returns through onActivityResult to setData.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryOfContactAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.EmailAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.NumberPhoneAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CircleTransform;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CreatContactFragment extends BaseFragment implements View.OnClickListener {
	public static final int SEEN = 111;
	public static final int EDIT = 112;
	public static final int CREAT = 113;
	/**
	 * Mode flag that starts as SEEN; in the shown code only the avatar button reads it, and it
	 * allows picking a new picture only when the mode is not SEEN.
	 */
	private int ACTION = SEEN;
	private TextView btnDone;
	private LinearLayout btnCanel;
	private TextView btnEdit;
	private ImageView btnFavorites;
	private View btnOption;
	private TextView tvTitle;
	private TextView tvName;
	private TextView contactName2;
	private RecyclerView recyclerViewNumberPhone;
	private RecyclerView recyclerViewEmail;
	private NumberPhoneAdapter numberPhoneAdapter;
	private EmailAdapter emailAdapter;
	private RecyclerView recyclerView;
	private Contact contact;
	private ImageView btnChangeImage;
	private ImageView imageContact;
	private TextView contactKey;
	private UtilsContacts utilsContacts;
	private View btn_back;
	private View btnCall;
	private View btnSMS;
	private View btnDetail;
	private IControlMain iControlMain;
	/**
	 * Request code sent with the image chooser and matched again in onActivityResult.
	 */
	public static final int PICK_IMAGE = 66;
	private UtilDialog utilDialog;
	private CallHistoryOfContactAdapter callHistoryOfContactAdapter;
	private String number = "";
	/**
	 * Set only when the themed layout path reaches CreatImage.getInstance; setLayoutSeen and
	 * setContactFavorites use it to choose theme icon files over built-in drawables.
	 */
	private CreatImage createImage;
	private UtilShareFrefence utilShareFrefence;
	private String pathImage ="";

	/**
	 * Must run before onCreateView, since initViews dereferences the contact to build the phone
	 * and email adapters.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
		utilsContacts = UtilsContacts.getInstance(getContext());
	}

	public void setiControlMain(IControlMain iControlMain) {
		this.iControlMain = iControlMain;
	}

	public void setACTION(int ACTION) {
		this.ACTION = ACTION;
	}
	public void setNumber(String number) {
		this.number = number;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		utilShareFrefence = UtilShareFrefence.getInstance(getContext());
		View rootView;
		// The theme path is used only when USE_THEME is true and PATH_THEME is non-empty; the
		// layout is then read from PATH_THEME/data/fragment_info_contact.xml.
		if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
			try {
				CreateView viewFragmentFromPath = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_info_contact.xml");
				rootView = viewFragmentFromPath.getView();
				createImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
			} catch (Exception e) {
				e.printStackTrace();
				rootView = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
			}


		} else {
			rootView = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
		}
		initViews(rootView);
		return rootView;
	}

	@Override
	protected void initViews(View rootView) {
		utilsContacts = UtilsContacts.getInstance(getContext());
		btnCanel = (LinearLayout) rootView.findViewById(R.id.btn_canel);
		btnDone = (TextView) rootView.findViewById(R.id.btn_done);
		btnEdit = (TextView) rootView.findViewById(R.id.btn_edit);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvName = (TextView) rootView.findViewById(R.id.contact_name);
		contactName2 = (TextView) rootView.findViewById(R.id.contact_name2);
		recyclerViewNumberPhone = (RecyclerView) rootView.findViewById(R.id.recycle_view_phone);
		recyclerViewNumberPhone.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		// Per-row actions are routed here: a call goes to the controller's call screen, SMS opens
		// the messaging app, and history is forwarded only when a controller is set.
		numberPhoneAdapter = new NumberPhoneAdapter(contact.getContactPhones());
		numberPhoneAdapter.setiNumberPhoneAdapter(new NumberPhoneAdapter.INumberPhoneAdapter() {
			@Override
			public void callToPhone(String numBer) {
				iControlMain.showLayoutCall(numBer);
			}

			@Override
			public void smsToPhone(String numBer) {

				// Uri.fromParts("sms", number, null) builds an sms: URI that ACTION_VIEW hands to
				// whichever app handles text messages.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", numBer, null)));
			}


			@Override
			public void showHistoryFor(ContactPhone contactPhone) {
				if (iControlMain != null) {
					iControlMain.showHistoryFor(contactPhone);
				}
			}
		});
		recyclerViewNumberPhone.setAdapter(numberPhoneAdapter);

		recyclerViewEmail = (RecyclerView) rootView.findViewById(R.id.recycle_view_email);
		recyclerViewEmail.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		emailAdapter = new EmailAdapter(contact.getContactEmails());
		recyclerViewEmail.setAdapter(emailAdapter);

		contactKey = (TextView) rootView.findViewById(R.id.contact_key);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
		// History is loaded only for the first phone number. When the contact has no numbers the
		// adapter stays null, and the detail toggle later reports that as "No recent call".
		if (contact != null && contact.getContactPhones().size() > 0) {
			callHistoryOfContactAdapter = new CallHistoryOfContactAdapter(getContext(), utilsContacts.getCallDetailsWithPhone(contact.getContactPhones().get(0).getNumBer()));
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(callHistoryOfContactAdapter);
		btnChangeImage = (ImageView) rootView.findViewById(R.id.btn_change_image_contact);
		btnChangeImage.setOnClickListener(this);
		imageContact = (ImageView) rootView.findViewById(R.id.image_contact);


		btn_back = rootView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btnCall = rootView.findViewById(R.id.action_call);
		btnSMS = rootView.findViewById(R.id.action_sms);
		btnDetail = rootView.findViewById(R.id.action_detail);
		btnDetail.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnSMS.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnCanel.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnOption = rootView.findViewById(R.id.btn_option);
		btnFavorites = (ImageView) rootView.findViewById(R.id.contact_favorites);
		btnOption.setOnClickListener(this);
		btnFavorites.setOnClickListener(this);


		utilsContacts = UtilsContacts.getInstance(getContext());
		utilDialog = UtilDialog.getInstance();


		// The read-only layout is applied whatever mode was set.
		setLayoutSeen();

	}

	/**
	 * Fills the view-mode screen: action buttons and Edit shown, Done hidden, favourite icon from
	 * the starred flag (1 means starred), names, placeholder avatar, initial letter and, when
	 * available, the photo.
	 */
	private void setLayoutSeen() {
		btnSMS.setVisibility(View.VISIBLE);
		btnCall.setVisibility(View.VISIBLE);
		btnDetail.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.VISIBLE);
		btnDone.setVisibility(View.GONE);
		// With a theme loaded and USE_THEME on, the star icon is read from the theme files
		// icon_favorites2 (starred) or icon_favorites1 (not starred) through Picasso.
		if (createImage != null) {
			if (contact.getStarred() == 1) {
				if (UtilShareFrefence.getInstance(getContext()).getBoolen("USE_THEME", false)) {
					Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_favorites2"))).into(btnFavorites);
				} else {
					btnFavorites.setImageResource(R.drawable.icon_favorites);
				}
			} else {
				if (UtilShareFrefence.getInstance(getContext()).getBoolen("USE_THEME", false)) {
					Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_favorites1"))).into(btnFavorites);
				} else {
					btnFavorites.setImageResource(R.drawable.icon_not_favorites);
				}
			}
		} else {
			if (contact.getStarred() == 1) {
				btnFavorites.setImageResource(R.drawable.icon_favorites);
			} else {
				btnFavorites.setImageResource(R.drawable.icon_not_favorites);
			}
		}

		tvName.setText(contact.getName());
		contactName2.setText(contact.getName());
		recyclerView.setVisibility(View.GONE);
		// The themed default avatar is tried first; if building its shape throws, the built-in
		// placeholder tinted with the contact's colour is used instead.
		if (createImage != null) {
			try {
				btnChangeImage.setImageDrawable(createImage.getShapeDrawable(createImage.getNameIcon("icon_contact_default")));
			} catch (Exception e) {
				btnChangeImage.setImageResource(R.drawable.bg_contact_default);
				btnChangeImage.setColorFilter(contact.getColor());
				e.printStackTrace();
			}
		} else {
			btnChangeImage.setImageResource(R.drawable.bg_contact_default);
			btnChangeImage.setColorFilter(contact.getColor());
		}
		contactKey.setVisibility(View.VISIBLE);
		// The badge shows the uppercased first character of the search name, for example "anna"
		// gives "A"; a null or empty name gives "#".
		if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
			contactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
		} else {
			contactKey.setText("#");
		}
		// A photo is loaded only when photoUri is non-null, non-empty and not the literal text
		// "null"; otherwise the placeholder and initial remain.
		if (contact.getPhotoUri() == null || contact.getPhotoUri().equals("") || contact.getPhotoUri().equals("null")) {
		} else {
			// View sizes are zero until layout has run, so this one-shot listener removes itself
			// on the first layout pass and then requests the image at the measured size.
			btnChangeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					btnChangeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					// width and height now contain the correct info
					int width = btnChangeImage.getWidth();
					int height = btnChangeImage.getHeight();
					if (width != 0 || height != 0) {
						// The image is resized to a square the size of the smaller side, for
						// example a 120x100 button gives 100x100, so the circle-cropped photo fits
						// inside the button.
						int dimen = width;
						if (height < width)
							dimen = height;
						else
							dimen = width;
						Picasso.with(getContext())
								.load(contact.getPhotoUri())
								.resize(dimen, dimen) // resizes the image to these dimensions (in pixel). does not respect aspect ratio
								.transform(new CircleTransform())
								.into(btnChangeImage);
						// The initial letter is hidden once the photo request is made, so it does
						// not draw over the picture.
						contactKey.setVisibility(View.GONE);

					}
				}
			});
			// Clears the contact-colour tint that the placeholder may have set, so the photo shows
			// in its own colours.
			btnChangeImage.setColorFilter(0);
			// The header image is loaded at the view's exact size with centerCrop, filling it edge
			// to edge instead of using a circle.
			imageContact.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					imageContact.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int width = imageContact.getWidth();
					int height = imageContact.getHeight();
					if (width != 0 || height != 0) {
						Picasso.with(getContext())
								.load(contact.getPhotoUri())
								.resize(width, height) // resizes the image to these dimensions (in pixel). does not respect aspect ratio
								.centerCrop()
								.into(imageContact);
					}
				}
			});
			imageContact.setColorFilter(0);
		}

	}

	@Override
	protected int getLayout() {
		// Packaged layout, used when theming is off or the theme file cannot be loaded.
		return R.layout.fragment_creat_contact;
	}

	/**
	 * This screen supplies no toolbar icons or title: the icon getters return 0 and the path and
	 * title getters return null.
	 */
	@Override
	public int getIcon1() {
		return 0;
	}

	@Override
	public int getIcon2() {
		return 0;
	}

	@Override
	public String getPathIcon1() {
		return null;
	}

	@Override
	public String getPathIcon2() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				iControlMain.onBackPress();
				break;
			case R.id.btn_option:
				showOption();
				break;
			case R.id.btn_change_image_contact:
				// Because ACTION defaults to SEEN, a caller must set another mode before tapping
				// the avatar opens the chooser; the result arrives in onActivityResult with
				// PICK_IMAGE.
				if (ACTION != SEEN) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							PICK_IMAGE);
				}
				break;

			case R.id.action_call:
				// With at least one number and a controller set, the first number is dialled
				// through the controller; a contact with no numbers gets a toast that names it.
				if (contact.getContactPhones().size() > 0) {
					if (iControlMain != null) {
						if (contact.getContactPhones().size() >= 1) {
							iControlMain.showLayoutCall(contact.getContactPhones().get(0).getNumBer());
						} else {
							UtilLog.showToast(getContext(),getString(R.string.not_have_number),false);
						}
					}
				} else {
					Toast.makeText(getContext(), "Can't call to " + contact.getName(), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_sms:
				// Texting also uses only the first number, through the same sms: URI as the
				// per-row button.
				if (contact.getContactPhones().size() > 0) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contact.getContactPhones().get(0).getNumBer(), null)));
				} else {
					Toast.makeText(getContext(), "Can't sms to " + contact.getName(), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_detail:
				// Toggles the call-history list and warns when the list is empty or, for a contact
				// with no numbers, absent.
				if (recyclerView.getVisibility() == View.VISIBLE) {
					recyclerView.setVisibility(View.GONE);
				} else {
					recyclerView.setVisibility(View.VISIBLE);
					if (callHistoryOfContactAdapter == null || callHistoryOfContactAdapter.getItemCount() == 0) {

						Toast.makeText(getContext(), "No recent call", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_canel:
				if (iControlMain != null) {
					iControlMain.onBackPress();
				}
				break;

			case R.id.btn_edit:
				iControlMain.showEditContact(contact);
				iControlMain.onBackPress();
				break;
			case R.id.contact_favorites:
				setContactFavorites();
				break;
		}
	}

	/**
	 * Toggles the star based on the contact's current flag, updates the store through
	 * UtilsContacts, and swaps the icon at once instead of rebuilding the layout.
	 */
	private void setContactFavorites() {
		if (contact.getStarred() == 1) {
			utilsContacts.removeContactFromFavorites(contact);
			if (createImage != null && UtilShareFrefence.getInstance(getContext()).getBoolen("USE_THEME", false)) {
				Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_favorites1"))).into(btnFavorites);
			} else {
				btnFavorites.setImageResource(R.drawable.icon_not_favorites);
			}
		} else {
			utilsContacts.addContactToFavorites(contact);
			if (createImage != null && UtilShareFrefence.getInstance(getContext()).getBoolen("USE_THEME", false)) {
				Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_favorites2"))).into(btnFavorites);
			} else {
				btnFavorites.setImageResource(R.drawable.icon_favorites);
			}
		}
	}

	/**
	 * Popup actions use the first number and do nothing when there are none; SMS here goes through
	 * the controller's sentSms rather than starting an activity. Delete removes the contact and
	 * then leaves the screen. Returning true marks every item as handled.
	 */
	private void showOption() {
		PopupMenu popup = new PopupMenu(getContext(), btnOption);
		//Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.popup_contact_infor, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_edit:
						iControlMain.showEditContact(contact);
						break;
					case R.id.action_call:
						if (contact.getContactPhones().size() > 0) {
							iControlMain.showLayoutCall(contact.getContactPhones().get(0).getNumBer());
						}
						break;
					case R.id.action_sms:
						if (contact.getContactPhones().size() > 0) {
							iControlMain.sentSms(contact.getContactPhones().get(0).getNumBer());
						}
						break;
					case R.id.action_delete:
						utilsContacts.deleteContact(contact);
						iControlMain.onBackPress();
						break;
				}
				return true;
			}
		});
		popup.show();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for PICK_IMAGE that carry an Intent are handled; the chosen content URI is
		// passed to setData.
		if (requestCode == PICK_IMAGE && data != null) {
			setData(data.getData());
		}
	}

	/**
	 * Shows the chosen image on the avatar button and removes its tint; only the view changes
	 * here, nothing is written to the contact.
	 */
	public void setData(Uri data) {
			btnChangeImage.setImageURI(data);
			btnChangeImage.setColorFilter(0);
	}
}
