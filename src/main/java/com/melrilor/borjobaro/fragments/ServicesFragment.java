/*
 * Shows a services screen whose credit card tile opens the bank card list activity. Apart from
 * that one click handler, the fragment keeps no state or logic of its own.
 */
package com.melrilor.borjobaro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.BankCardListActivity;
import com.melrilor.borjobaro.utils.SquareLayout;

public class ServicesFragment extends Fragment {
    private SquareLayout creditCardLayout;

    /**
     * Returns an instance with an empty arguments bundle; it needs no parameters.
     */
    public static ServicesFragment newInstance() {
        ServicesFragment fragment = new ServicesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        // The tile is a SquareLayout from the layout, and its listener starts the card list using
        // the fragment's context.
        creditCardLayout = (SquareLayout) view.findViewById( R.id.credit_card );
        creditCardLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent( getContext(), BankCardListActivity.class );
                getContext().startActivity( i );

            }
        } );

        return view;
    }
}
