package com.calvario.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvario.client.R;
import com.calvario.client.container.PersonalContainer;
import com.calvario.sdk.weex.container.AbsWeexContainer;
import com.calvario.sdk.weex.fragment.AbsWeexFragment;

/**
 * A Weex fragment that hosts the PersonalContainer. onCreateView calls the superclass, inflates
 * fragment_personal, stores the container found in it, and calls init only afterwards, so the
 * field is set before init runs. getContainer returns null until onCreateView has run, since the
 * field is assigned nowhere else.
 */
public class PersonalFragment extends AbsWeexFragment {
    public PersonalContainer personalContainer;

    @Override
    public AbsWeexContainer getContainer() {
        return personalContainer;
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No parent is given, so the layout root's layout params are ignored; the view returned by
        // super is not used.
        View contiainer=inflater.inflate(R.layout.fragment_personal,null);
        personalContainer = contiainer.findViewById(R.id.personal_container);
        this.init();
        return contiainer;
    }
}
