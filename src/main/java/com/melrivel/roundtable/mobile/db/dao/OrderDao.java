/*
 * Order-table DAO that adds lookups by id, number and status, a cascading delete, and bulk status
 * maintenance. deleteOrder removes each order's item, payment, member and staff rows through the
 * DAOs cached in DaoManager, then deletes the orders themselves. The other methods build ORMLite
 * queries on the status, create_time, isSynced, no and isWaitCall columns. Every method except
 * queryOrderForComplete catches its exceptions, printing them or, in deleteOrder, discarding them.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.melrivel.roundtable.mobile.bean.Order;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderDao extends BaseDao<Order> {

    public OrderDao() {
        super();
    }

    /**
     * Gives the same result as the inherited queryById: null when the row is missing or the query
     * fails.
     */
    public Order queryOrderForId(int id) {

        Order order = null;
        try {
            order = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Related rows go first, then all orders in one call. Any exception stops the remaining work
     * and is dropped without logging, and whatever was already deleted stays deleted.
     */
    public void deleteOrder(final List<Order> orders) {

        PaymentDao payDao = DaoManager.getInstance().getPaymentDao();
        OrderProDao orderProDao = DaoManager.getInstance().getOrderProDao();
        MemberDao memberDao = DaoManager.getInstance().getMemberDao();
        StaffDao staffDao = DaoManager.getInstance().getStaffDao();

        try {
            for (Order order : orders) {
                orderProDao.delete(order.prolist);
                payDao.delete(order.paymethod_list);

                // Member and staff are optional on an order, so only the ones present are deleted.
                if (order.member != null) {
                    memberDao.delete(order.member);
                }

                if (order.staff != null) {
                    staffDao.delete(order.staff);
                }
            }

            // Deletes through DaoManager's cached OrderDao rather than through this instance.
            DaoManager.getInstance().getOrderDao().delete(orders);
        } catch (Exception e) {

        }
    }


    /**
     * 查询已完成订单
     *
     * @param time 查询时间，精确至天如2016-03-26
     * @return
     * @throws SQLException
     */
    @SuppressWarnings("unchecked")
    public List<Order> queryOrderForComplete(String time) throws SQLException {

        List<Order> list = null;

        // Matches rows that have the fixed status literal and a create_time starting with the
        // given text, so a day string of the form yyyy-MM-dd becomes the pattern yyyy-MM-dd% and
        // create_time must be stored as text that begins that way.
        QueryBuilder builder = dao.queryBuilder();
        Where where = builder.where();
        where.eq("status", "已完成").and().like("create_time", time + "%");

        list = builder.query();

        return list;
    }

    public List<Order> queryOrderForAsync() {
        // Starts as an empty list, so callers get an empty list rather than null when the query
        // throws.
        List<Order> list = new ArrayList();

        try {

            // Selects rows that have the fixed status literal and an isSynced flag of false.
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("status", "已完成").and().eq("isSynced", false);

            list = (List<Order>) builder.query();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return list;
    }

    @Override
    Class getTableClass() {
        return Order.class;
    }

    /**
     * Deletes every order whose status differs from the fixed literal; unlike deleteOrder, it
     * leaves those orders' items and payments in place.
     */
    public void delUnFinished() {
        try {
            DeleteBuilder builder = dao.deleteBuilder();
            Where where = builder.where();
            where.ne("status", "已完成");

            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first order with this no, or null when none matches or the query fails.
     */
    public Order queryOrderForNo(String no) {

        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("no", no);

            return (Order) builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears isWaitCall on every order whose no matches, in one UPDATE and without loading any
     * rows.
     */
    public void setCallUp(String no) {
        try {
         UpdateBuilder updateBuilder = dao.updateBuilder()
                        .updateColumnValue("isWaitCall", false);
                final Where where = updateBuilder.where();
                where.eq("no", no);

                updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
