/*
 * Thin static wrappers around the credit card DAO from the application's DAO session. They cover
 * listing, inserting, updating and deleting cards, plus a lookup by primary key that returns null
 * on a miss.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.models.CreditCard;
import com.melrilor.borjobaro.models.CreditCardDao;

import java.util.List;

public class CreditCardAccess {

    /**
     * Returns every stored card in query order.
     */
    public static List<CreditCard> getAll(){
        CreditCardDao creditCardDao = Application.getDaoSession().getCreditCardDao();
        return creditCardDao.queryBuilder().list();
    }

    public static void insert(CreditCard card){
        CreditCardDao creditCardDao = Application.getDaoSession().getCreditCardDao();
        creditCardDao.insert(card);
    }

    public static void update(CreditCard card){
        CreditCardDao creditCardDao = Application.getDaoSession().getCreditCardDao();
        creditCardDao.update(card);
    }

    /**
     * Queries by `Id` instead of loading by key. It returns the first match, or null when the list
     * is null or empty.
     */
    public static CreditCard findById(long id){
        CreditCardDao creditCardDao = Application.getDaoSession().getCreditCardDao();
        List<CreditCard> creditCard =
                creditCardDao.queryBuilder().where(CreditCardDao.Properties.Id.eq(id)).list();
        if(creditCard != null && creditCard.size() > 0 )
            return creditCard.get(0);
        return null;
    }

    /**
     * Removes the given card entity; it must carry the key of a stored row.
     */
    public static void delete(CreditCard card){
        CreditCardDao creditCardDao = Application.getDaoSession().getCreditCardDao();
        creditCardDao.delete(card);
    }
}
