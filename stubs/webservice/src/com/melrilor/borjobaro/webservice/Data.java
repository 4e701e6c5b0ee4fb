// Stand-in for the Borjobaro web service: the data it serves, read from stubs/webservice/data.json.
// Field names are the JSON names, so Gson reads the file and writes the rows without renaming.
package com.melrilor.borjobaro.webservice;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    List<Person> People = new ArrayList<>();
    List<Map<String, String>> Images = new ArrayList<>(); // ImageUrl, LinkUrl
    List<Map<String, String>> Menu = new ArrayList<>(); // ItemImage, ItemTitle, ItemLink, ItemDescription
    List<MeterType> MeterTypes = new ArrayList<>();

    // A JSON object from name, value, name, value, ... in that order.
    static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    static Data load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return WebService.GSON.fromJson(reader, Data.class);
        }
    }

    Person person(int id) {
        return People.stream().filter(p -> p.Id == id).findFirst().orElse(null);
    }

    Person personByUserName(String userName) {
        return People.stream().filter(p -> p.UserName.equals(userName)).findFirst().orElse(null);
    }

    static final class Person {
        int Id;
        int CollectionId;
        String UserName, Password, Mobile, CollectionName, FirstName, LastName, Access;
        List<Bill> Bills = new ArrayList<>();

        Bill bill(int id) {
            return Bills.stream().filter(b -> b.Id == id).findFirst().orElse(null);
        }

        List<Bill> bills(boolean paid) {
            return Bills.stream().filter(b -> b.Paid == paid)
                    .sorted(Comparator.comparingInt(b -> b.Id)).toList();
        }

        long balance() {
            return bills(false).stream().mapToLong(Bill::amount).sum();
        }

        // The fields of the app's PersonResponse.
        Map<String, Object> info() {
            return map("Id", Id, "CollectionId", CollectionId, "CollectionName", CollectionName,
                    "FirstName", FirstName, "LastName", LastName, "Tel", Mobile);
        }

        // Names and mobile sent by the app; left out or blank ones keep their values.
        void update(Profile profile) {
            FirstName = choose(profile.FirstName, FirstName);
            LastName = choose(profile.LastName, LastName);
            Mobile = choose(profile.Tel, Mobile);
        }

        private static String choose(String given, String old) {
            return given == null || given.isBlank() ? old : given.trim();
        }
    }

    // The part of the app's PersonResponse a person may change.
    static final class Profile {
        String FirstName, LastName, Tel;
    }

    static final class Bill {
        int Id, UnitId;
        String UnitNo, BillNo, FromDate, ToDate, CreateAt, ExpDateBillAt;
        boolean Paid;
        List<Payment> Payments = new ArrayList<>();
        List<Penalty> Penalties = new ArrayList<>();
        List<Reward> Rewards = new ArrayList<>();

        // Payments and penalties less rewards, as the app's bill rows count it.
        long amount() {
            return Payments.stream().mapToLong(p -> p.TotalPrice).sum() + difference();
        }

        long difference() {
            return Penalties.stream().mapToLong(p -> p.PenaltyAmount).sum()
                    - Rewards.stream().mapToLong(r -> r.PriceReward).sum();
        }

        // The fields of the app's ChgBillResponse.
        Map<String, Object> summary() {
            return map("Id", Id, "UnitId", UnitId, "UnitNo", UnitNo, "BillNo", BillNo, "FromDate", FromDate,
                    "ToDate", ToDate, "Paid", Paid, "CreateAt", CreateAt, "ExpDateBillAt", ExpDateBillAt);
        }

        // The fields of the app's ChgBillDetailResponse; NumberMonth is the month of FromDate.
        Map<String, Object> detail(Person person) {
            return map("ChgBillId", Id, "CollectionId", person.CollectionId, "BillNo", BillNo, "Paid", Paid,
                    "PersonId", person.Id, "FirstName", person.FirstName, "LastName", person.LastName,
                    "UnitId", UnitId, "UnitNo", UnitNo, "NumberMonth", Integer.parseInt(FromDate.split("/")[1]),
                    "BillAmount", amount(), "Difference", difference(), "PaymentDetailInfo", Payments,
                    "PenaltyInfo", Penalties, "RewardInfo", Rewards, "shamsi_FromDate", FromDate,
                    "shamsi_ToDate", ToDate, "shamsi_CreateAt", CreateAt, "shamsi_ExpDateBillAt", ExpDateBillAt);
        }
    }

    static final class Payment {
        String CostTypeTitle;
        long TotalPrice, SinglePrice;
    }

    static final class Penalty {
        String PenaltyTitle;
        long FinalCount, SinglePrice, PenaltyAmount;
    }

    static final class Reward {
        String RewardTitle;
        long PriceReward;
    }

    static final class MeterType {
        int Id;
        String Title;
    }

    // One reading sent by the app (its MeterInfo).
    static final class Reading {
        int UnitId, CounterId;
        String CounterValue;
        boolean IsNotRead;
        String ReadDate;
        int Year, Month;

        boolean sameSlot(Reading other) {
            return UnitId == other.UnitId && CounterId == other.CounterId
                    && Year == other.Year && Month == other.Month;
        }
    }
}
