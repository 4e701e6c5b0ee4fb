/*
 * Home screen fragment that shows today's Persian date, the account balance and an image slider.
 * `onCreateView` builds the views, requests the balance and the home images, and wires the detail
 * and refresh buttons. Two `@Subscribe` handlers take the incoming image list and balance response
 * and fill the slider and the balance labels. A slide click opens its stored link with the current
 * user id filled in. After the detail activity reports a payment, the balance is requested again.
 */
package com.melrilor.borjobaro.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.AccountBalanceDetailActivity;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.communicators.Home;
import com.melrilor.borjobaro.communicators.Payment;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.Image;
import com.melrilor.borjobaro.responses.AccountBalanceResponse;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements
        BaseSliderView.OnSliderClickListener {

    private SliderLayout imageSlider;
    private TextView accountBalanceValue,rialStauts;
    private ImageButton refresh;
    private Button accountBalanceDetail;
    /**
     * One instance is reused for the first load, the refresh button and the reload after a
     * payment.
     */
    private Payment payment = new Payment();
    private String userId;
    private TextView currentDate;

    public HomeFragment() {
        // Required empty public constructor
    }


    public static HomeFragment newInstance() {
        return  new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the first stored user. At least one user must exist, or `get(0)` throws
        // `IndexOutOfBoundsException`. The id is kept as text for link substitution in
        // `onSliderClick`.
        userId = String.valueOf(UserAccess.getAll().get(0).getUserId());

        View homeView = inflater.inflate(R.layout.fragment_home, container, false);

        accountBalanceValue = (TextView) homeView.findViewById(R.id.remainig_value);
        rialStauts= (TextView) homeView.findViewById(R.id.rial);
        accountBalanceDetail = (Button) homeView.findViewById(R.id.detail_view);
        currentDate = (TextView) homeView.findViewById(R.id.current_date);

        PersianCalendar persianCalendar = new PersianCalendar();

        currentDate.setText(getContext().getString(R.string.sample_date) +" " + persianCalendar.getPersianShortDate());

        imageSlider = (SliderLayout) homeView.findViewById(R.id.slider);
        refresh = (ImageButton) homeView.findViewById(R.id.refresh);

        imageSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageSlider.setCustomAnimation(new DescriptionAnimation());
        imageSlider.setDuration(4000);

        // Starts the balance request; `getAccountBalance(AccountBalanceResponse)` fills the
        // labels.
        payment.getAccountBalance();

        Home home = new Home();
        home.getHomeImage();


        accountBalanceDetail.setOnClickListener((View view) -> {
            Intent intent = new Intent(getContext(),AccountBalanceDetailActivity.class);
            // The request code is matched in `onActivityResult` to decide whether to reload the
            // balance.
            startActivityForResult(intent,General.Pay_Result_Activity);
        });

        refresh.setOnClickListener((View view) -> {
            payment.getAccountBalance();
        });

        return homeView;
    }
    @Subscribe
    public void showImagesOnSlide(ArrayList<Image> images){
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        for (Image image : images){
            imageUrls.add(image.getImageUrl());
            links.add(image.getLinkUrl());
        }

        RequestOptions requestOptions = new RequestOptions().centerCrop();

        DefaultSliderView defaultSliderView;
        for (int i = 0 ; i < imageUrls.size() ; i++) {

            defaultSliderView = new DefaultSliderView(getContext());

            defaultSliderView.image(imageUrls.get(i))
                    .setRequestOption(requestOptions)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);

            defaultSliderView.bundle(new Bundle());
            defaultSliderView.getBundle().putString("extra", links.get(i));

            imageSlider.addSlider(defaultSliderView);
        }
    }

    @Subscribe
    public void getAccountBalance(AccountBalanceResponse accountBalanceResponse){
        long balance = accountBalanceResponse.getAccountBalance();
        String status ;
        if (balance <0){
            status = " ریال بس ";
            balance = balance * -1;
        }else if (balance > 0){
            status = " ریال بد ";
        }else{
            status = " ریال ";

        }
        accountBalanceValue.setText(General.makeMoneyFormat(balance));
        rialStauts.setText(status);
        refresh.setVisibility(View.GONE);
        // Checks the original response value because the local `balance` may already have been
        // negated. A zero balance disables the detail button.
        if (accountBalanceResponse.getAccountBalance() == 0){
            accountBalanceDetail.setEnabled(false);
        }else{
            accountBalanceDetail.setEnabled(true);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Replaces `{personId}` with the user id. For instance, a link ending in `?u={personId}`
        // becomes `?u=42` for user 42.
        String link = slider.getBundle().get("extra").toString().replace("{personId}",this.userId);

        // A blank link means the slide has no target, so nothing opens.
        if (TextUtils.isEmpty(link.trim()))
            return;
        // A scheme is added so `Uri.parse` yields something `ACTION_VIEW` can open.
        if (!link.startsWith("http://") && !link.startsWith("https://"))
            link = "http://" + link;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The balance reloads only when the detail activity reports a payment
        if(requestCode == General.Pay_Result_Activity && resultCode == PayBrowserActivity.Pay_Called){
            // Showing the refresh button again signals a reload is pending; the balance handler
            // hides it once the response arrives.
            refresh.setVisibility(View.VISIBLE);
            payment.getAccountBalance();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
