/*
 * Base for tab fragments: each subclass supplies a layout resource, a title, two drawable icons
 * and two icon path strings. The default onCreateView inflates the layout and passes it to
 * initViews.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayout();

    public abstract int getIcon1() ;
    public abstract int getIcon2() ;
    public abstract String getPathIcon1() ;
    public abstract String getPathIcon2() ;

    public abstract String getTitle() ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflates into the container without attaching it, which is what Fragment expects. The
        // container's context is used, so the container must be non-null.
        View view  = LayoutInflater.from(container.getContext()).inflate(getLayout(),container,false);

        initViews(view);
        return view;
    }

    protected abstract void initViews(View view);


}
