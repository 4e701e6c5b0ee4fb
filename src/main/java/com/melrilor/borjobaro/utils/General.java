/*
 * Static helpers used across screens, built around two flows. For billing, createBillDetailList
 * turns a ChgBillDetailResponse into display rows and writes the totals back into that response.
 * payBill then wraps the bill and user ids in XML, passes it through encryptRSA and opens
 * PayBrowserActivity for a result. The other helpers cover UI feedback, server error parsing,
 * topic subscription, crash logging and database backup. The only shared state is currentUser,
 * which stays null until setCurrentUser is called.
 */
package com.melrilor.borjobaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.enums.Status;
import com.melrilor.borjobaro.models.BillDetailsInfo;
import com.melrilor.borjobaro.models.PaymentInfo;
import com.melrilor.borjobaro.models.PenaltyInfo;
import com.melrilor.borjobaro.models.Permission;
import com.melrilor.borjobaro.models.RewardInfo;
import com.melrilor.borjobaro.models.Setting;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.responses.ChgBillDetailResponse;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class General {

    /**
     * Process-wide holder read and written through the static accessors below; it is null until a
     * caller stores a Setting.
     */
    private static Setting currentUser;

    /**
     * Request code passed to startActivityForResult in payBill; the caller's onActivityResult must
     * compare against this value to recognise the payment result.
     */
    public static final int Pay_Result_Activity = 100;

    public static Setting getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(Setting currentUser) {
        General.currentUser = currentUser;
    }

    public static void hideKeyboard(Activity activity) {
        // The decor view's window token is used, so the keyboard closes whichever view in the
        // activity currently has focus.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void changeLanguage(int number, Context context) {

        Locale locale = null;
        // Index 0 selects Persian ("fa"); 1 and any other value fall back to English, so an
        // unknown index never leaves the locale unset.
        switch (number) {
            case 0:
                locale = new Locale("fa");
                break;
            case 1:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.ENGLISH;
        }

        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Both the JVM default locale and this context's resource configuration are changed,
            // so strings loaded through these resources afterwards follow the new language.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    public static void showToastMessage(Context context,MainResponse mainResponse) {

        // For example, title "Saved" and text "Done" produce "Saved:Done"; a status matching none
        // of the four cases shows no toast at all.
        String message = mainResponse.getTitle() + ":" + mainResponse.getText();
        switch (mainResponse.getStatus()) {
            case Status.Error:
                Toasty.error(context, message ,Toast.LENGTH_SHORT,true).show();
                break;
            case Status.Info:
                Toasty.info(context,message,Toast.LENGTH_SHORT,true).show();
                break;
            case Status.Warning:
                Toasty.warning(context,message,Toast.LENGTH_SHORT,true).show();
                break;
            case Status.Success:
                Toasty.success(context,message,Toast.LENGTH_SHORT,true).show();
                break;
        }
    }

    /**
     * Parses the JSON error body of a failed Retrofit call into a MainResponse. It returns null
     * when there is no error body or reading it throws.
     */
    public static MainResponse CreateErrorMainResponse(Response response) {
        MainResponse mainResponse = null;
        Gson gson = new Gson();
        if (response.errorBody() == null) {
            return null;
        }
        try {
            // The body can be read only once, so a caller that needs its text afterwards must take
            // it from the returned object.
            mainResponse = gson.fromJson(response.errorBody().string() ,MainResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return mainResponse;
    }

    public static boolean checkTextView(TextView textView ,Context context){

        // Only a zero-length text counts as empty, so whitespace-only input passes. A valid field
        // has its error indicator cleared.
        if (TextUtils.isEmpty(textView.getText().toString())) {
            textView.setError(context.getString(R.string.error_field_required));
            return false ;
        } else {
            textView.setError(null);
            return true ;
        }
    }

    /**
     * Builds one display row per payment, penalty and reward and accumulates two totals, which are
     * stored back into detailResponse as a side effect. Any of the three lists may be null and is
     * then skipped.
     */
    public static List<BillDetailsInfo> createBillDetailList(ChgBillDetailResponse detailResponse) {

        List<PaymentInfo> paymentInfos = detailResponse.getPaymentDetailInfo() ;
        List<PenaltyInfo> penaltyInfos = detailResponse.getPenaltyInfo() ;
        List<RewardInfo> rewardInfos = detailResponse.getRewardInfo();
        List<BillDetailsInfo> returnedBillDetail = new ArrayList<>();
        long totalBill = 0 ;
        long difference = 0 ;
        if (paymentInfos != null) {
            for (int i = 0; i < paymentInfos.size(); i++) {
                // The count is derived from total divided by single price. For example, total 5000
                // at single price 1000 gives a count of 5.
                BillDetailsInfo detailsInfo = new BillDetailsInfo(paymentInfos.get(i).getCostTypeTitle(),
                                                                  paymentInfos.get(i).getTotalPrice() / paymentInfos.get(i).getSinglePrice(),
                                                                  paymentInfos.get(i).getSinglePrice(),
                                                                  paymentInfos.get(i).getTotalPrice());
                returnedBillDetail.add(detailsInfo);
                totalBill += detailsInfo.getFinalPrice() ;
            }
        }
        if (penaltyInfos != null) {
            for (int i = 0; i < penaltyInfos.size(); i++) {
                BillDetailsInfo detailsInfo = new BillDetailsInfo(penaltyInfos.get(i).getPenaltyTitle(),
                                                                  penaltyInfos.get(i).getFinalCount() ,
                                                                  penaltyInfos.get(i).getSinglePrice(),
                                                                  penaltyInfos.get(i).getPenaltyAmount());
                returnedBillDetail.add(detailsInfo);
                totalBill +=  detailsInfo.getFinalPrice();
                // Penalties raise both totalBill and difference, while payments only raise
                // totalBill. Difference therefore tracks the penalty-minus-reward adjustment on
                // its own.
                difference += detailsInfo.getFinalPrice();
            }
        }
        // Each reward becomes a single-unit row whose price is the reward amount, and it is
        // subtracted from both totals. For example, payments of 5000 and 3000, a penalty of 700
        // and a reward of 200 give a bill of 8500 and a difference of 500.
        if (rewardInfos != null) {
            for (int i = 0; i < rewardInfos.size(); i++) {
                BillDetailsInfo detailsInfo = new BillDetailsInfo(rewardInfos.get(i).getRewardTitle(),
                                                                  1L ,
                                                                  rewardInfos.get(i).getPriceReward(),
                                                                  rewardInfos.get(i).getPriceReward());
                returnedBillDetail.add(detailsInfo);
                totalBill -=  detailsInfo.getFinalPrice();
                difference -= detailsInfo.getFinalPrice();

            }
        }
        detailResponse.setBillAmount(totalBill);
        detailResponse.setDifference(difference);
        return returnedBillDetail ;
    }

    // Encrypts the text and returns its UTF-8 bytes as a comma separated list without spaces or brackets.
    public static String encryptRSA(String xmlString) {

        String encryptedData = EncryptorRSA.enccriptData(xmlString);
        byte[] bytes = encryptedData.getBytes(Charset.forName("UTF-8"));
        // For example, bytes 49 and 44 print as "[49, 44]". Stripping whitespace gives "[49,44]",
        // and the substring drops the brackets, leaving "49,44".
        String byteList = Arrays.toString(bytes).replaceAll("\\s+", "");
        encryptedData = byteList.substring(1 ,byteList.length() -1) ;
        return  encryptedData;

    }

    /**
     * Opens the payment page in PayBrowserActivity. A null user shows an error toast, and a
     * context that is not an AppCompatActivity silently does nothing, because
     * startActivityForResult needs an activity.
     */
    public static void payBill(Context context, User user, int billingId) {

        if (user == null) {
            Toasty.error(context,context.getString(R.string.error_happened),Toast.LENGTH_SHORT,true).show();
            return;
        }
        String xmlString = "<?xml version=\"1.0\"?><Billinfo><id>" + String.valueOf(billingId) + "</id><personid>" + String.valueOf(user.getUserId()) + "</personid></Billinfo>" ;
        // The encrypted byte list is placed directly in the receivedBytes query parameter of the
        // BillingRequest endpoint.
        String url = MainRetrofit.getServerUrl() + "GetPay/BillingRequest?receivedBytes=" + encryptRSA(xmlString);
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity)context;
            Intent intent = new Intent(context,PayBrowserActivity.class);
            intent.putExtra(PayBrowserActivity.Pay_URL,url);
            activity.startActivityForResult(intent,Pay_Result_Activity);
        }
    }

    public static String makeMoneyFormat(Long money) {

        // Formats with US grouping whatever the current default locale is, so 1234567 becomes
        // "1,234,567" even after changeLanguage switches to Persian.
        return String.format(new Locale("en","US"),"%,d" ,money);
    }

    public static void subscribeToTopic() {

        List<User> users = UserAccess.getAll();
        // Only the first stored user is used. For example, user id 42 in collection 7 subscribes
        // to "Person42" and "Collection7".
        if (users.size() > 0) {
            FirebaseMessaging.getInstance().subscribeToTopic("Person" + String.valueOf(users.get(0).getUserId()));
            FirebaseMessaging.getInstance().subscribeToTopic("Collection" + String.valueOf(users.get(0).getCollectionId()));
        }
    }

    public static boolean isCounterPermission(Permission permission) {

        // Returns true when the access list contains the entry "1".
        return permission.getAccesList().contains("1");
    }

    /**
     * Writes device, app version, exception and extra info into a timestamp-named text file in the
     * app's external files directory. It returns that file's path, or null if writing fails.
     */
    public static String logExceptionToFile(Context context ,Throwable throwable, String info) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String model = Build.MODEL;
        // Avoids repeating the maker's name. For example, manufacturer "Google" with model "Pixel
        // 3" gives "Google Pixel 3", while a model that already starts with the manufacturer is
        // left unchanged.
        if (!model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }
        String path = context.getExternalFilesDir(null) + "/";
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        String fullName = path + timeStamp + ".txt";
        final File file = new File(fullName);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write("Android version: " +  Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + model + "\n");
            // When the package lookup above failed, pi is null and "(null)" is written instead of
            // a version code.
            writer.write("App version: " + (pi == null ? "(null)" : pi.versionCode) + "\n");
            writer.write("Exception message: " + throwable.getMessage() + "\n");
            String stackTraceString = Log.getStackTraceString(throwable);
            writer.write(stackTraceString + "\n");
            writer.write("Other information:" + info + "\n");
            writer.write(stackTraceString + "\n");
            writer.close();
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        return fullName;

    }

    /**
     * Copies the TimeTraceDB database file into destinationPath as TimeTraceDB.db. It returns the
     * copy's path, or null when the destination is not writable or any exception occurs.
     */
    public static String exportDatabse(Context context,String destinationPath)
    {
        try
        {
            String databaseName = "TimeTraceDB";

            String backupDBPath[] = new String[2];

            File sd;
            File currentDB;
            FileChannel source;
            FileChannel destination;

            String currentDBPath;

            sd = new File(destinationPath);

            if (sd.canWrite())
            {

                // From API 17 the data directory comes from ApplicationInfo. Earlier versions
                // build it from the package name under /data/data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    currentDBPath = context.getApplicationInfo().dataDir
                            + "/databases/" + databaseName;
                } else {
                    currentDBPath = "/data/data/" + context.getPackageName()
                            + "/databases/" + databaseName;
                }
                currentDB = new File(currentDBPath);
                backupDBPath[0] = sd.getAbsolutePath();
                backupDBPath[1] = "TimeTraceDB.db";

                File backupDB = new File(sd, backupDBPath[1]);

                if (currentDB.exists())
                {
                    // Both streams are closed even when the copy fails
                    try (FileInputStream srcStream = new FileInputStream(currentDB);
                         FileOutputStream dstStream = new FileOutputStream(backupDB))
                    {
                        source = srcStream.getChannel();
                        destination = dstStream.getChannel();
                        // Transfers the whole source file, starting at position 0 of the
                        // destination, in a single channel call.
                        destination.transferFrom(source, 0, source.size());
                        source.close();
                        destination.close();
                    }
                }
                // This path is returned whenever the destination is writable, even if no database
                // file existed and nothing was copied.
                return backupDBPath[0] + "/" + backupDBPath[1];
            }

        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }
}
