/*
 * Builds a version-1 greenDAO schema of six entities and writes the generated sources into the
 * directory given as the first program argument. Each entity gets an autoincrementing id key
 * first, then its own columns. Properties marked notNull become columns that cannot hold null; the
 * other properties accept null. Without an argument, the read of args[0] at the end throws after
 * the schema is built in memory, so nothing is generated.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * The greenDAO schema of the local database. The build runs it to generate the entities, their
 * DAOs, DaoMaster and DaoSession in com.melrilor.borjobaro.models.
 */
public class DaoGen {
    public static void main(String[] args) throws Exception {
        // The first argument becomes the schema version that the generated DaoMaster reports. The
        // package name decides where the generated classes live and what they import.
        Schema schema = new Schema(1, "com.melrilor.borjobaro.models");

        Entity setting = schema.addEntity("Setting");
        setting.addIdProperty().autoincrement();
        setting.addStringProperty("userName");
        setting.addStringProperty("password");

        Entity user = schema.addEntity("User");
        user.addIdProperty().autoincrement();
        user.addIntProperty("userId").notNull();
        user.addIntProperty("collectionId").notNull();

        Entity permission = schema.addEntity("Permission");
        permission.addIdProperty().autoincrement();
        permission.addStringProperty("accesList");

        Entity creditCard = schema.addEntity("CreditCard");
        creditCard.addIdProperty().autoincrement();
        creditCard.addStringProperty("cardNumber");
        creditCard.addStringProperty("cvv2");
        creditCard.addStringProperty("year");
        creditCard.addStringProperty("month");

        // createAt is the time in milliseconds, so ordering by it is ordering in time
        Entity notification = schema.addEntity("Notification");
        notification.addIdProperty().autoincrement();
        notification.addStringProperty("code");
        notification.addStringProperty("subject");
        notification.addStringProperty("message");
        // createAt is notNull, so every stored notification has a time for ordering and for
        // NotificationAdapter's date text.
        notification.addLongProperty("createAt").notNull();

        Entity counterReading = schema.addEntity("CounterReading");
        counterReading.addIdProperty().autoincrement();
        counterReading.addIntProperty("unitId").notNull();
        counterReading.addIntProperty("counterId").notNull();
        counterReading.addStringProperty("counterValue");
        // The isNotRead and isSend flags are notNull, so each reading always has both values.
        // CounterInformationActivity sets isSend to true once the server accepts the reading.
        counterReading.addBooleanProperty("isNotRead").notNull();
        counterReading.addStringProperty("readDate");
        counterReading.addIntProperty("year").notNull();
        counterReading.addIntProperty("month").notNull();
        counterReading.addBooleanProperty("isSend").notNull();

        // args[0] is the output directory for all generated files.
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
