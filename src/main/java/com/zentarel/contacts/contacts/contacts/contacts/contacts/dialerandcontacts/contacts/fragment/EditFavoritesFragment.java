/*
 * Lists the starred contacts and lets the user unstar them one by one. The view is built in the
 * same way as the contact detail screen: from PATH_THEME/data/fragment_edit_favorites.xml when
 * theming is enabled and a path is stored, otherwise from the packaged layout. initViews fills the
 * adapter from UtilsContacts and, after each removal, reloads the whole favourites list from it.
 * Done calls the controller's onBackPress, so setiControlMain must be called before the user can
 * tap it.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.EditFavoritesAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;

public class EditFavoritesFragment extends BaseFragment implements View.OnClickListener{
	private IControlMain iControlMain;
	private RecyclerView recyclerView;
	private EditFavoritesAdapter editFavoritesAdapter;
	private UtilsContacts utilsContacts;
	private TextView btn_done;
	private UtilShareFrefence utilShareFrefence;
	private CreatImage creatImage;

	public void setiControlMain(IControlMain iControlMain) {
		this.iControlMain = iControlMain;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		utilShareFrefence = UtilShareFrefence.getInstance(getContext());
		View rootView;
		if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
			try {
				CreateView viewFragmentFromPath = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_edit_favorites.xml");
				rootView = viewFragmentFromPath.getView();
				creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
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
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view);
		btn_done = (TextView) rootView.findViewById(R.id.btn_done);
		// The adapter begins with the favourites list as read when the view is created.
		editFavoritesAdapter = new EditFavoritesAdapter(utilsContacts.getListFavorites());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(editFavoritesAdapter);
		editFavoritesAdapter.setiEditFavoritesAdapter(new EditFavoritesAdapter.IEditFavoritesAdapter() {
			@Override
			public void removeContacFavorites(Contact contact) {
				utilsContacts.removeContactFromFavorites(contact);
				editFavoritesAdapter.setContacts(utilsContacts.getListFavorites());
			}
		});
		btn_done.setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_edit_favorites;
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
		switch (view.getId()){
			case R.id.btn_done:
				// Done leaves the screen through the controller; each removal was already saved
				// when it was made, so there is nothing left to commit here.
				iControlMain.onBackPress();
				break;
		}
	}
}
