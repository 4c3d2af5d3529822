/*
 * Process-wide registry that lazily creates and caches one instance of each entity DAO.
 * getInstance builds the singleton on its first call from the application context. Each getter
 * constructs its DAO on first use and returns that same object until setEmpty clears the cached
 * references. The next getter call after that builds a fresh DAO, which fetches its Dao from
 * DatabaseHelper again.
 */
package com.melrivel.roundtable.mobile.db.dao;

import android.content.Context;

import com.melrivel.roundtable.mobile.App;

public class DaoManager {

    /**
     * Assigned once in getInstance and never reset, so the first context captured stays for the
     * life of the process.
     */
    private static DaoManager instance = null;

    private Context context = null;

    private CateDao mCateDao;

    private TableDao mTableDao;

    private ProductDao mProductDao;

    private OpRecordDao mOpRecordDao;

    private OrderDao mOrderDao;

    private OrderProDao mOrderProDao;

    private ProStyleDao mProStyleDao;

    private VipPriceDao mVipPriceDao;

    private PaymentDao mPaymentDao;

    private PrinterDao mPrinterDao;

    private PrintRecordDao mPrintRecordDao;

    private StaffDao mStaffDao;

    private MemberDao mMemberDao;

    /**
     * The null check and the assignment happen without locking.
     */
    public static DaoManager getInstance() {

        if (null == instance)
            instance = new DaoManager(App.getAppContext());

        return instance;
    }

    private DaoManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Every getter below follows this same pattern: construct on the first call, then return the
     * cached instance.
     */
    public OrderProDao getOrderProDao() {
        if (this.mOrderProDao == null) {
            this.mOrderProDao = new OrderProDao();
        }
        return this.mOrderProDao;
    }

    public VipPriceDao getVipPriceDao() {
        if (this.mVipPriceDao == null) {
            this.mVipPriceDao = new VipPriceDao();
        }
        return this.mVipPriceDao;
    }

    public TableDao getTableDao() {
        if (this.mTableDao == null) {
            this.mTableDao = new TableDao();
        }
        return this.mTableDao;
    }

    public CateDao getCateDao() {
        if (this.mCateDao == null) {
            this.mCateDao = new CateDao();
        }
        return this.mCateDao;
    }

    public OrderDao getOrderDao() {
        if (this.mOrderDao == null) {
            this.mOrderDao = new OrderDao();
        }
        return this.mOrderDao;
    }

    public ProductDao getProductDao() {
        if (this.mProductDao == null) {
            this.mProductDao = new ProductDao();
        }
        return this.mProductDao;
    }

    public PaymentDao getPaymentDao() {
        if (this.mPaymentDao == null) {
            this.mPaymentDao = new PaymentDao();
        }
        return this.mPaymentDao;
    }

    public ProStyleDao getProStyleDao() {
        if (this.mProStyleDao == null) {
            this.mProStyleDao = new ProStyleDao();
        }
        return this.mProStyleDao;
    }


    /**
     * PrintRecordDao also has its own static getInstance, and this getter caches a separate
     * object, so the two access paths do not share an instance.
     */
    public PrintRecordDao getPrintRecordDao() {

        if (this.mPrintRecordDao == null) {
            this.mPrintRecordDao = new PrintRecordDao();
        }

        return this.mPrintRecordDao;
    }

    public PrinterDao getPrinterDao() {

        if (this.mPrinterDao == null) {
            this.mPrinterDao = new PrinterDao();
        }

        return this.mPrinterDao;
    }

    public OpRecordDao getOpRecordDao() {

        if (this.mOpRecordDao == null) {
            this.mOpRecordDao = new OpRecordDao();
        }

        return this.mOpRecordDao;
    }

    public MemberDao getMemberDao() {
        if (mMemberDao == null) {
            mMemberDao = new MemberDao();
        }

        return mMemberDao;
    }

    public StaffDao getStaffDao() {
        if (mStaffDao == null) {
            mStaffDao = new StaffDao();
        }

        return mStaffDao;
    }

    /**
     * Drops all thirteen cached DAOs while keeping the manager itself. Callers still holding old
     * references keep using them, and each getter builds a new DAO on its next call.
     */
    public void setEmpty() {
        this.mCateDao = null;
        this.mProductDao = null;
        this.mOpRecordDao = null;
        this.mTableDao = null;
        this.mOrderDao = null;
        this.mOrderProDao = null;
        this.mProStyleDao = null;
        this.mVipPriceDao = null;
        this.mPaymentDao = null;
        this.mPrinterDao = null;
        this.mPrintRecordDao = null;
        this.mStaffDao = null;
        this.mMemberDao = null;
    }

}
