/*
 * Builds login and password-change requests. The credentials go into a small XML document with
 * each value escaped, the document is encrypted with EncryptorRSA, and the UTF-8 bytes of the
 * result are sent through LoginInterface as a comma-separated decimal string. identification and
 * changeUserPassword post their MainResponse or RetrofitException on the BusProvider bus.
 * identification also passes an AuthenticationToken response header to MainRetrofit.setTOKEN
 * before posting. signout shows the server reply as a toast instead of posting it. Every request
 * runs on the io scheduler and calls back on the main thread.
 */
package com.melrilor.borjobaro.communicators;

import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.interfaces.LoginInterface;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.retrofit.RetrofitException;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.EncryptorRSA;
import com.melrilor.borjobaro.utils.General;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.Arrays;

import retrofit2.Response;
import retrofit2.Retrofit;

public class Login
{

    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private LoginInterface loginInterface = retrofit.create(LoginInterface.class);

    // Escapes XML special characters so user input cannot alter the login document
    private static String escapeXml(String value)
    {
        // String.valueOf turns a null argument into the text null instead of throwing, so each XML
        // element always gets some text.
        String text = String.valueOf(value);
        // The ampersand is replaced first. If it were replaced later, it would re-escape the
        // entities just inserted, and < would become &amp;lt; instead of &lt;.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * @return encrypted xml data
     */
    public String encrypt(String username, String password, String phone)
    {
        // The three-argument form adds a mobile element after the password. The two-argument
        // encrypt below leaves it out.
        String data = "<?xml version=\"1.0\"?>"
                + "<logininfo>"
                + "<username>" + escapeXml(username) + "</username>"
                + "<password>" + escapeXml(password) + "</password>"
                + "<mobile>" + escapeXml(phone) + "</mobile>"
                + "</logininfo>";

        // Arrays.toString writes the UTF-8 bytes of the encrypted text as signed decimals; for
        // example, bytes 65, -1 and 10 give [65, -1, 10]. The next two steps remove the spaces and
        // the brackets, leaving 65,-1,10.
        String encryptedData = Arrays.toString(EncryptorRSA.enccriptData(data).getBytes(Charset.forName("UTF-8")));
        encryptedData = encryptedData.replaceAll("\\s+","");
        // Drops the first and last characters, which are the brackets. An empty byte array gives
        // [], which this reduces to an empty string.
        encryptedData = encryptedData.substring(1, encryptedData.length() - 1);

        return encryptedData;
    }

    /**
     * Same encoding as the three-argument encrypt but without the mobile element.
     * changeUserPassword uses this form.
     */
    public String encrypt(String username, String password)
    {
        String data = "<?xml version=\"1.0\"?>"
                + "<logininfo>"
                + "<username>" + escapeXml(username) + "</username>"
                + "<password>" + escapeXml(password) + "</password>"
                + "</logininfo>";

        String encryptedData = Arrays.toString(EncryptorRSA.enccriptData(data).getBytes(Charset.forName("UTF-8")));
        encryptedData = encryptedData.replaceAll("\\s+","");
        encryptedData = encryptedData.substring(1, encryptedData.length() - 1);

        return encryptedData;
    }

    /**
     * Sends the encrypted username, password and mobile. showProgress decides whether onSubscribe
     * and onError show or hide ProgressBarView.
     */
    public void identification(String username, String password,String mobile, boolean showProgress)
    {
        String encryptData = encrypt(username, password, mobile);

        // The interface returns the whole retrofit Response rather than just the body. That is
        // what lets onNext read the headers, the error body and the status code.
        loginInterface.identification(encryptData)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Observer<Response<MainResponse>>()
                      {
                          @Override
                          public void onSubscribe(Disposable disposable)
                          {
                              if (showProgress)
                              {
                                  ProgressBarView.show();
                              }
                          }

                          @Override
                          public void onNext(Response<MainResponse> mainResponseResponse)
                          {
                              // A parsed body is handled first. If the token header is present, it
                              // is passed to setTOKEN before the MainResponse is posted.
                              if (mainResponseResponse.body() != null)
                              {
                                  MainResponse mainResponse = mainResponseResponse.body();

                                  if (mainResponseResponse.headers().names().contains("AuthenticationToken"))
                                  {
                                      MainRetrofit.setTOKEN(mainResponseResponse.headers().get("AuthenticationToken"));
                                  }

                                  BusProvider.getInstance().post(mainResponse);
                                  return;
                              }

                              // With no body, General.CreateErrorMainResponse tries to turn the
                              // error body into a MainResponse. A null result falls through to the
                              // status check below. A response with status 200 and neither body
                              // posts nothing.
                              if (mainResponseResponse.errorBody() != null)
                              {
                                  MainResponse mainResponse = General.CreateErrorMainResponse(mainResponseResponse);
                                  if (mainResponse != null)
                                  {
                                      BusProvider.getInstance().post(mainResponse);
                                      return;
                                  }
                              }

                              // Reached only when neither the body nor the error body produced a
                              // MainResponse to post; the HTTP error is posted as onError posts one.
                              if (mainResponseResponse.code() != 200)
                              {
                                  BusProvider.getInstance().post(RetrofitException.httpError(mainResponseResponse.raw().request().url().toString(), mainResponseResponse, retrofit));
                              }
                          }

                          @Override
                          public void onError(Throwable e)
                          {
                              if (showProgress)
                              {
                                  ProgressBarView.hide();
                              }

                              // The cast requires every error delivered here to be a
                              // RetrofitException. Any other Throwable type would throw
                              // ClassCastException at this line.
                              RetrofitException retrofitException = (RetrofitException) e;
                              BusProvider.getInstance().post(retrofitException);
                          }

                          @Override
                          public void onComplete()
                          {
                              ProgressBarView.hide();
                          }
                      });

    }

    /**
     * Encrypts the username and new password with the two-argument encrypt. It posts the
     * MainResponse reply, or the RetrofitException on failure.
     */
    public void changeUserPassword(String username, String password)
    {
        String encryptData = encrypt(username, password);

        loginInterface.changePassword(encryptData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MainResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        ProgressBarView.show();
                    }

                    @Override
                    public void onNext(MainResponse mainResponse)
                    {
                        if (mainResponse == null)
                        {
                            return;
                        }

                        BusProvider.getInstance().post(mainResponse);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ProgressBarView.hide();

                        // Same cast requirement as in identification: the error must be a
                        // RetrofitException.
                        RetrofitException retrofitException = (RetrofitException) e;
                        BusProvider.getInstance().post(retrofitException);
                    }

                    @Override
                    public void onComplete()
                    {
                        ProgressBarView.hide();
                    }
                });
    }

    public void signout()
    {
        // Posts nothing on the bus. The reply goes straight to a toast built with
        // BaseActivity.context. The empty callbacks mean that no progress bar is shown and errors
        // are ignored.
        loginInterface.singout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MainResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {

                    }

                    @Override
                    public void onNext(MainResponse mainResponse)
                    {
                        General.showToastMessage(BaseActivity.context, mainResponse);
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }
}
