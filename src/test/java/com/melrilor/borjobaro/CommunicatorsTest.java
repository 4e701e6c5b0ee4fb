/*
 * Calls each communicator directly and reads the event it posts on the bus, which AppTestBase
 * collects as a dead event. It covers sign-in with the SMS code, password change, sign-out, person
 * info, bills, home images, balance, permissions and meter readings. It also checks which
 * RetrofitException kind a failing network or HTTP answer gives. In these checks MainResponse
 * status 3 means accepted and 0 means refused.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.*;

import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.communicators.*;
import com.melrilor.borjobaro.dataAccess.PermissionAccess;
import com.melrilor.borjobaro.models.CounterReading;
import com.melrilor.borjobaro.models.Image;
import com.melrilor.borjobaro.models.MeterInfo;
import com.melrilor.borjobaro.responses.*;
import com.melrilor.borjobaro.retrofit.RetrofitException;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunicatorsTest extends AppTestBase {

    /**
     * Takes the first event of the type, then clears the list so that the next wait cannot match
     * an older event.
     */
    private <T> T next(Class<T> type) {
        T event = awaitEvent(type);
        events.clear();
        return event;
    }

    /**
     * Meter is given the current activity. The reading is 120 for unit 11, counter 1, month 7 of
     * 1405.
     */
    private void saveMeter() {
        new Meter(BaseActivity.currentActivity).saveMeterList(List.of(
                new MeterInfo(new CounterReading(null, 11, 1, "120", false, "1405/07/30", 1405, 7, false))));
    }

    @Test
    public void identificationChecksCredentialsAndGivesTheSmsCode() {
        launch(BaseActivity.class, null);
        // A wrong password gives status 0. The right one gives 3 and a code of at least 10000,
        // after which person info returns id 101.
        new Login().identification("ali", "wrong", "0", true);
        assertEquals(0, next(MainResponse.class).getStatus());
        new Login().identification("ali", "ali123", "09121234567", true);
        MainResponse answer = next(MainResponse.class);
        assertEquals(3, answer.getStatus());
        assertTrue(answer.getCode() >= 10000);
        new Person().getUserInfo();
        assertEquals(101, next(PersonResponse.class).getId());
    }

    @Test
    public void changedPasswordSignsIn() {
        signInAli();
        new Login().changeUserPassword("ali", "new456");
        assertEquals(3, next(MainResponse.class).getStatus());
        new Login().identification("ali", "new456", "0", false);
        assertEquals(3, next(MainResponse.class).getStatus());
    }

    @Test
    public void afterSignoutCallsPostTheirErrors() {
        signInAli();
        // A toast marks the end of sign-out. After it, meter calls post a MainResponse with status
        // 0 and text starting with 401, while the password change posts the RetrofitException
        // itself.
        new Login().signout();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        saveMeter();
        MainResponse answer = next(MainResponse.class);
        assertEquals(0, answer.getStatus());
        assertTrue(answer.getText(), answer.getText().startsWith("401"));
        new Meter(BaseActivity.currentActivity).getListMeterType();
        assertTrue(next(MainResponse.class).getText().startsWith("401"));
        new Login().changeUserPassword("ali", "new456");
        assertEquals(RetrofitException.Kind.HTTP, next(RetrofitException.class).getKind());
    }

    @Test
    public void userInfoIsReadAndUpdated() {
        signInAli();
        new Person().getUserInfo();
        PersonResponse person = next(PersonResponse.class);
        assertEquals(7, person.getCollectionId());
        person.setFirstName("Ali");
        // The update is read back with a new call, so the first name must have been kept by the
        // server.
        new Person().updateUserInfo(person);
        assertEquals(3, next(MainResponse.class).getStatus());
        new Person().getUserInfo();
        assertEquals("Ali", next(PersonResponse.class).getFirstName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void billsComeByKeyAndDetailById() {
        signInAli();
        new ChgBill().getListBillsNotPaid(0, 10);
        // Bill lists arrive in a HashMap under a key that tells unpaid from paid.
        List<ChgBillResponse> notPaid = (List<ChgBillResponse>) next(HashMap.class).get(ChgBill.Not_Paid_Chg_Bills);
        assertEquals(2, notPaid.size());
        assertEquals(1002, notPaid.get(0).getId());
        new ChgBill().getListBillsPaid(0, 10);
        List<ChgBillResponse> paid = (List<ChgBillResponse>) next(HashMap.class).get(ChgBill.Paid_Chg_Bills);
        assertEquals(1001, paid.get(0).getId());
        new ChgBill().getBillDetail(1002);
        ChgBillDetailResponse detail = next(ChgBillDetailResponse.class);
        assertEquals(1920000, detail.getBillAmount());
        assertEquals(2, detail.getPaymentDetailInfo().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void homeImagesArrive() {
        signInAli();
        new Home().getHomeImage();
        // Home images arrive as a plain ArrayList event.
        ArrayList<Image> images = next(ArrayList.class);
        assertEquals(2, images.size());
        assertEquals("http://localhost:8080/images/1.png", images.get(0).getImageUrl());
    }

    @Test
    public void balanceAndItsDetailArrive() {
        signInAli();
        new Payment().getAccountBalance();
        assertEquals(3670000, next(AccountBalanceResponse.class).getAccountBalance());
        new Payment().getAccountBalanceDetail();
        PersonAccountInfoResponse detail = next(PersonAccountInfoResponse.class);
        assertEquals(3670000, detail.getPersonAccountBalance().getAccountBalance());
        assertEquals(2, detail.getChgBillInfo().size());
    }

    @Test
    public void permissionsArriveAndAreStored() {
        signInAli();
        new Permission().getUserAppPerm();
        // The permission list comes back as plain text through the scalars converter, and it is
        // also stored locally.
        assertEquals("1,3", next(com.melrilor.borjobaro.models.Permission.class).getAccesList());
        assertEquals("1,3", PermissionAccess.getAll().get(0).getAccesList());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void meterTypesArriveAndReadingsAreSaved() {
        signInAli();
        new Meter(BaseActivity.currentActivity).getListMeterType();
        List<MeterTypeResponse> types = next(ArrayList.class);
        assertEquals(3, types.size());
        assertEquals(1, types.get(0).getId());
        saveMeter();
        MainResponse answer = next(MainResponse.class);
        assertEquals(3, answer.getStatus());
        // The saved reading is acknowledged with status 3 and a dataResult of 1.0.
        assertEquals(1.0, answer.getDataResult());
    }

    @Test
    public void unreachableOrFailingServerGivesTheError() throws Exception {
        launch(BaseActivity.class, null);
        // With the server stopped the connection fails, which gives NETWORK. A server on the same
        // port that answers 503 gives HTTP instead.
        stopWebService();
        new Login().identification("ali", "ali123", "0", true);
        assertEquals(RetrofitException.Kind.NETWORK, next(RetrofitException.class).getKind());

        HttpServer failing = HttpServer.create(new InetSocketAddress(8080), 0);
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(503, -1));
        failing.start();
        try {
            new Login().identification("ali", "ali123", "0", true);
            assertEquals(RetrofitException.Kind.HTTP, next(RetrofitException.class).getKind());
        } finally {
            // Stopped in finally so that port 8080 is free for the next test's setUp even when the
            // assertion fails.
            failing.stop(0);
        }
    }
}
