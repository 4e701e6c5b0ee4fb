/*
 * Builds the grid of payment service tiles from two fixed local entries, an optional counter entry
 * and the menu entries returned by the server. All of them live in the shared serviceOptions list.
 * Whenever the list changes, the grid gets a new adapter that reads the list directly. The counter
 * entry is added either from the first stored permission or, if none is stored, from a permission
 * delivered later to the Otto subscriber after a server request. Tiles with a local key open bill
 * or counter screens. Every other tile shows a base64 image and opens a payment browser for the
 * first stored user.
 */
package com.melrilor.borjobaro.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.CounterInformationActivity;
import com.melrilor.borjobaro.activites.NotPaidChgBillsActivity;
import com.melrilor.borjobaro.activites.PaidChgBillsActivity;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.dataAccess.PermissionAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.interfaces.ServiceOptionsInterface;
import com.melrilor.borjobaro.models.Permission;
import com.melrilor.borjobaro.models.ServiceOption;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose tile list outlives its views, so each new view rebuilds the list before showing
 * it.
 */
public class PaymentServiceFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and again when the server menu arrives; the permission subscriber
     * also sets its adapter, so it needs this field already set.
     */
    GridView optionGridView;

    /**
     * Takes no parameters; the empty bundle is attached only so the fragment has an arguments
     * object.
     */
    public  static PaymentServiceFragment newInstance(){
        PaymentServiceFragment fragment = new PaymentServiceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
       return fragment;
    }

    /**
     * Backs every adapter created here. Each new view starts it empty, entries are then only
     * appended, and the adapter reads this list directly.
     */
    private ArrayList<ServiceOption> serviceOptions=new ArrayList<>();
    // The server menu request of the current view, disposed with that view
    private Disposable serviceOptionsRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        final View view=inflater.inflate(R.layout.payment_service_fragment,container,false);
        // Fields survive onDestroyView, so without this clear every view recreation would append
        // another copy of the local and server entries.
        serviceOptions.clear();
        serviceOptions.add(new ServiceOption( "payed",getResources().getString( R.string.payed ), "", "" ));
      serviceOptions.add(new ServiceOption( "chargeBill",getResources().getString( R.string.charge_bill ), "", "" ));
// Only the first stored permission is checked for the counter right.
List<Permission> permissions=PermissionAccess.getAll();
if (permissions.size()>0){
    if (General.isCounterPermission(permissions.get(0)))
        serviceOptions.add(new ServiceOption( "counter",getResources().getString( R.string.counter ), "", "" ));
}else {
    // no stored permission yet: request it from the server
    new com.melrilor.borjobaro.communicators.Permission().getUserAppPerm();
}
        // Shows the local entries at once, before the server menu request has answered.
        optionGridView = (GridView) view.findViewById(R.id.optionGridView);
        OptionsGridViewAdapter adapter=new OptionsGridViewAdapter();
        optionGridView.setAdapter( adapter );

        ServiceOptionsInterface apiInterface;
        apiInterface = MainRetrofit.getRetrofit().create(ServiceOptionsInterface.class);
        Log.e( "ServiceOption","getting..." );
        Observable<ArrayList<ServiceOption>> result = apiInterface
                .getServiceOptions();

        // The request runs on the io scheduler, and its results come back on the main thread so
        // onNext can touch the grid.
        result.subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Observer<ArrayList<ServiceOption>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can stop a response from reaching a view that no
                        // longer exists.
                        serviceOptionsRequest = d;

                    }

                    @Override
                    public void onNext(ArrayList<ServiceOption> response) {
                        // Server entries go after the local ones, so with the counter right and
                        // four server entries the grid shows seven tiles, the server ones last.
                        serviceOptions.addAll( response );
                        optionGridView = (GridView) view.findViewById(R.id.optionGridView);
                        // A new adapter makes the grid read the grown list again.
                        OptionsGridViewAdapter adapter=new OptionsGridViewAdapter();
                        optionGridView.setAdapter( adapter );
                    }

                    // On failure the grid keeps showing only the local entries.
                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onComplete() {

                    }
                } );
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposed before the view is torn down so onNext cannot run against it afterwards.
        serviceOptionsRequest.dispose();
        super.onDestroyView();
    }


    /**
     * Otto subscriber for the permission requested in onCreateView; it appends the counter tile
     * and rebuilds the adapter only when General.isCounterPermission accepts it.
     */
    @Subscribe
    public void onGettingUserPermission(Permission permission) {
        if (General.isCounterPermission(permission)) {
            serviceOptions.add(new ServiceOption( "counter",getResources().getString( R.string.counter ), "", "" ));
            OptionsGridViewAdapter adapter=new OptionsGridViewAdapter();
            optionGridView.setAdapter( adapter );
        }
    }

    /**
     * Reads serviceOptions directly, so it reflects whatever the list holds when the grid asks for
     * a count or a view.
     */
    public class OptionsGridViewAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return serviceOptions.size();
        }

        @Override
        public ServiceOption getItem(int i) {
            return serviceOptions.get( i );
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so item ids do not tell tiles apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh tile is inflated on each call, and the passed-in view is left unused.
            View v = LayoutInflater.from( getContext() ).inflate(R.layout.option_gridview_item, null);
            TextView title=(TextView) v.findViewById( R.id.title );
            ImageView imageView=(ImageView) v.findViewById( R.id.imageView );
            final String serviceTitle = serviceOptions.get(i).getItemTitle();
            title.setText( serviceTitle );
            String itemImage = serviceOptions.get(i).getItemImage();
            // Copied into a final local so the click listener below can capture it.
            final String link=serviceOptions.get(i).getItemLink();
            // The image string doubles as a key: the three local keys pick a fixed icon and
            // screen, and any other value is treated as a base64 PNG from the server.
            if (itemImage.equals( "chargeBill" )){
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), NotPaidChgBillsActivity.class);
                        getActivity().startActivity(i);

                    }
                } );
                imageView.setImageResource( R.drawable.ic_archive );
                // MULTIPLY tints the icon with the accept color; the other two local tiles use
                // info and warning.
                imageView.setColorFilter(ContextCompat.getColor( getContext(),R.color.accept), PorterDuff.Mode.MULTIPLY );
            }
            else if(itemImage.equals( "payed" )){
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getContext(), PaidChgBillsActivity.class);
                        getContext().startActivity(i);



                    }
                } );
                imageView.setImageResource( R.drawable.ic_bill );
                imageView.setColorFilter(ContextCompat.getColor( getContext(),R.color.info), PorterDuff.Mode.MULTIPLY );
            }
            else if (itemImage.equals( "counter" )){
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getContext(), CounterInformationActivity.class);
                        getContext().startActivity(i);


                    }
                } );
                imageView.setImageResource( R.drawable.ic_counter );
                imageView.setColorFilter(ContextCompat.getColor( getContext(),R.color.warning), PorterDuff.Mode.MULTIPLY );
            }
            else {
                // Strips the data URI prefix so only raw base64 remains, then decodes it. If the bytes are not a valid image, decodeByteArray returns
                // null and the tile shows no icon.
                String base64 = itemImage.replace("data:image/png;base64,", "");
                final byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String url;
                        // Uses the first stored user; with no stored user the click does nothing.
                        User user = null;
                        List<User> userList=UserAccess.getAll();
                        if (userList.size()>0)
                            user=userList.get( 0 );
                        if (user != null) {
                            // The link's {personid} placeholder is replaced by the encrypted XML.
                            // For user id 42 the encrypted text is <?xml
                            // version="1.0"?><userinfo><personid>42</personid></userinfo>.
                            url = link.replace("{personid}",
                                    General.encryptRSA("<?xml version=\"1.0\"?>" +
                                            "<userinfo>" +
                                            "<personid>" + String.valueOf(user.getUserId()) + "</personid>" +
                                            "</userinfo>"));
                            Intent intent = new Intent(getContext(), PayBrowserActivity.class);
                            // The browser screen reads the final URL under Pay_URL and shows the
                            // tile title from HeaderTitle.
                            intent.putExtra(PayBrowserActivity.Pay_URL, url);
                            intent.putExtra("HeaderTitle", serviceTitle);
                            getContext().startActivity(intent);

                        }
                    }
                } );

            }

            return v;
        }
    }





}
