/*
 * Shows the partners from CompanyAdapter in a vertical list that fills the credits screen.
 */
package eu.brirador.mobileapr.credits;

import android.arch.lifecycle.LifecycleFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class CreditsFragment extends LifecycleFragment {
    @BindView(R.id.company_list) RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.credits_fragment, container, false);
        // Binding must come before the RecyclerView field is used, since ButterKnife sets that
        // field from the inflated view.
        ButterKnife.bind(this, v);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new CompanyAdapter());
        return v;
    }
}
