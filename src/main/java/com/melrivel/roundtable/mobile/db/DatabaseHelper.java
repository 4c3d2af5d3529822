/*
 * Opens the app's SQLite database through ORMLite, with one file per shop, and hands out DAOs for
 * the bean classes. getInstance builds a single helper lazily and setEmpty resets it. onCreate
 * builds every table from the current bean annotations. onUpgrade patches older files column by
 * column up to DB_VERSION. DAOs are cached per class until close.
 */
package com.melrivel.roundtable.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.FlavorName;
import com.melrivel.roundtable.mobile.bean.Member;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.bean.VipPrice;
import com.melrivel.roundtable.mobile.db.dao.PrinterDao;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getName();

    /**
     * The shop id from ShopInfoUtils is put in front of this name, so each shop gets its own file;
     * shop id 42 opens "42_Dinner_ORM.db".
     */
    private static final String DB_NAME = "_Dinner_ORM.db";
    /**
     * Raising this runs onUpgrade on existing files, so each new version needs a matching block
     * there. The new column must also exist as a field in its bean, because fresh installs run
     * only onCreate.
     */
    private static final int DB_VERSION = 17;

    private Map<String, Dao> daos = new HashMap();
    /**
     * volatile, so the double-checked locking in getInstance sees a fully built helper.
     */
    private static volatile DatabaseHelper helper;

    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DB_VERSION);

    }

    /**
     * Only drops the reference, without calling close. The next getInstance builds a new helper
     * for whichever shop is current at that time.
     */
    public static void setEmpty() {
        helper = null;
    }

    /**
     * The context and shop id are read only while no helper exists. Later calls return the same
     * helper whatever context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (DatabaseHelper.class) {
                if (helper == null) {
                    //按店铺号生成不同database
                    String DBName = ShopInfoUtils.get().getShopInfo().id + DB_NAME;
                    helper = new DatabaseHelper(context, DBName);

                }
            }
        }
        return helper;
    }


    //创建数据库，创建表信息
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are created in this order. An SQLException is only printed, so the tables
            // after the failing one are skipped and onCreate still returns normally.
            TableUtils.createTableIfNotExists(connectionSource, Table.class);
            TableUtils.createTableIfNotExists(connectionSource, Order.class);
            TableUtils.createTableIfNotExists(connectionSource, PayMethod.class);
            TableUtils.createTableIfNotExists(connectionSource, Cate.class);
            TableUtils.createTableIfNotExists(connectionSource, ProStyle.class);
            TableUtils.createTableIfNotExists(connectionSource, Product.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderPro.class);
            TableUtils.createTableIfNotExists(connectionSource, Flavor.class);
            TableUtils.createTableIfNotExists(connectionSource, FlavorName.class);
            TableUtils.createTableIfNotExists(connectionSource, com.melrivel.roundtable.mobile.bean.Package.class);
            TableUtils.createTableIfNotExists(connectionSource, ShoppingCart.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, Staff.class);
            TableUtils.createTableIfNotExists(connectionSource, Printer.class);
            TableUtils.createTableIfNotExists(connectionSource, PrintRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, VipPrice.class);
            TableUtils.createTableIfNotExists(connectionSource, TableGroup.class);

            //将tablet的打印添加到数据库
            if (!App.isM1Device()) {
                PrinterDao printerDao = new PrinterDao();
                printerDao.add(Printer.getInnerPrinter());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //用于数据库更新
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Each step runs when the file is older than its version, so the steps chain. From
            // version 8 all nine run in order; from 16 only the version-17 step runs. Any
            // exception stops the remaining steps and is only printed.
            if (oldVersion < 9) {

                Dao dao = getDao(ShoppingCart.class);

                dao.executeRaw("ALTER TABLE `shoppingcart` ADD COLUMN pro_id VARCHAR;");

            }

            if (oldVersion < 10) {


                Dao dao = getDao(Staff.class);

                dao.executeRaw("ALTER TABLE `staff` ADD COLUMN process_auth_list_json VARCHAR;");

            }

            if (oldVersion < 11) {

                Dao dao = getDao(Table.class);

                // table is an SQL keyword, so the name is quoted with backticks. ORMLite names
                // each table after its lower-cased class name.
                dao.executeRaw("ALTER TABLE `table` ADD COLUMN order_index VARCHAR;");


            }


            if (oldVersion < 12) {

                Dao dao = getDao(ShoppingCart.class);

                dao.executeRaw("ALTER TABLE `shoppingcart` ADD COLUMN package_json VARCHAR;");
                dao.executeRaw("ALTER TABLE `shoppingcart` ADD COLUMN type VARCHAR;");

            }


            if (oldVersion < 13) {
                Dao dao = getDao(PayMethod.class);

                dao.executeRaw("ALTER TABLE `paymethod` ADD COLUMN pay_no VARCHAR;");

            }

            if (oldVersion < 14) {
                Dao dao = getDao(ShoppingCart.class);

                dao.executeRaw("ALTER TABLE `shoppingcart` ADD COLUMN flavors VARCHAR;");
            }

            if (oldVersion < 15) {
                Dao dao = getDao(OrderPro.class);

                dao.executeRaw("ALTER TABLE `orderpro` ADD COLUMN staff_id VARCHAR;");
            }

            if (oldVersion < 16) {
                Dao dao = getDao(Product.class);
                dao.executeRaw("ALTER TABLE `product` ADD COLUMN allow_fluctuation_price VARCHAR;");


                dao = getDao(OrderPro.class);
                dao.executeRaw("ALTER TABLE `orderpro` ADD COLUMN allow_fluctuation_price VARCHAR;");

            }


            if (oldVersion < 17) {
                Dao dao = getDao(Member.class);
                dao.executeRaw("ALTER TABLE `member` ADD COLUMN password VARCHAR;");


                dao = getDao(Member.class);
                dao.executeRaw("ALTER TABLE `member` ADD COLUMN bonus VARCHAR;");
                dao.executeRaw("ALTER TABLE `member` ADD COLUMN discount_rate VARCHAR;");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public synchronized Dao getDao(Class aClass) {
        Dao dao = null;
        String className = aClass.getName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            try {
                dao = super.getDao(aClass);
                daos.put(className, dao);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * 释放资源
     */
    @Override
    public void close() {
        super.close();

        // Emptying the cache makes later getDao calls build new DAOs.
        daos.clear();
    }
}
