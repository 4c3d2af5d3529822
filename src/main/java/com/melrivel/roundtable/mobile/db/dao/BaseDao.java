/*
 * Wraps an ORMLite Dao keyed by Integer for one entity type, which each subclass chooses through
 * getTableClass, and adds insert, query, update, delete and sync helpers on top of it. The
 * constructor gets the shared DatabaseHelper and asks it for that Dao. If the helper is null, the
 * dao field stays null, and methods that check dao first then return -1 or do nothing. queryById,
 * queryAll, deleteById, the delete overloads and the varargs createOrUpdate print SQLException,
 * while add, update, deleteAll, sync and the other createOrUpdate overloads throw it.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseDao<T> {

    protected DatabaseHelper helper = null;
    /**
     * Stays null when DatabaseHelper.getInstance returned null; methods without a null check need
     * it set.
     */
    protected Dao<T, Integer> dao = null;

    /**
     * getTableClass runs here, inside the super constructor and before subclass fields are
     * initialised, so overrides must return a constant class, as every subclass shown does.
     */
    public BaseDao() {
        helper = DatabaseHelper.getInstance(App.getAppContext());
        if (helper != null) {
            dao = helper.getDao(getTableClass());
        }
    }

    public int add(T bean) throws SQLException {
        dao.create(bean);
        return dao.extractId(bean);
    }

    /**
     * Returns ORMLite's inserted-row count, or -1 when there is no dao, so -1 means nothing was
     * attempted rather than zero rows.
     */
    public int add(List<T> l) throws SQLException {

        if (dao != null) {
            return dao.create(l);
        }

        return -1;
    }

    public int add(Collection<T> l) throws SQLException {

        if (dao != null) {
            return dao.create(l);
        }

        return -1;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public T queryById(int id) {
        T query = null;
        try {
            query = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * An unconditioned DeleteBuilder removes every row but keeps the table.
     */
    public void deleteAll() throws SQLException {
        if (dao != null) {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            builder.delete();
        }
    }

    public void deleteById(int id) {
        if (dao != null) {
            try {
                dao.deleteById(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(T bean) {
        if (dao != null) {
            try {
                dao.delete(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(List<T> lT) {
        if (dao != null) {
            try {
                dao.delete(lT);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(Collection<T> lT) {
        if (dao != null) {
            try {
                dao.delete(lT);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public int update(T bean) throws SQLException {
        if (dao != null) {
            return dao.update(bean);
        }
        return -1;
    }

    /**
     * On SQLException the result is null; the list is cast to match the ArrayList return type.
     */
    public ArrayList<T> queryAll() {
        List<T> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (ArrayList<T>) list;
    }

    /**
     * 同步保存数据
     */
    public void sync(List<T> list) throws SQLException {
        // Deletes all rows before inserting the list, so the table ends up holding exactly the
        // list; if the insert throws after the delete, the table is left empty.
        this.deleteAll();
        this.add(list);
    }


    /**
     * 修改数据
     *
     * @param list
     * @throws SQLException
     */
    public void update(List<T> list) throws SQLException {
        // Each bean is updated separately with no null check, unlike the Collection overload
        // below, which skips null entries.
        for (T bean : list) {
            dao.update(bean);
        }
    }

    /**
     * 修改数据
     *
     * @param entities
     * @throws SQLException
     */
    public void update(T... entities) throws SQLException {
        for (T entity : entities) {
            dao.update(entity);
        }
    }


    /**
     * 修改数据
     *
     * @param list
     * @throws SQLException
     */
    public void update(Collection<T> list) throws SQLException {
        for (T entity : list) {
            if (entity != null) {
                dao.update(entity);
            }
        }
    }


    /**
     * 创建或更新数据
     *
     * @param entity
     */
    public void createOrUpdate(T... entity) {
        // The first SQLException ends the loop, so entities after the failing one are not written;
        // the error is printed, not thrown.
        try {
            for (T t : entity) {
                dao.createOrUpdate(t);
            }

        } catch (SQLException e1) {
            e1.printStackTrace();

        }

    }

    /**
     * 创建或更新数据
     *
     * @param list
     */
    public void createOrUpdate(List<T> list) throws SQLException {
        // Each element is inserted or updated by its id, one statement at a time; a failure throws
        // and leaves the earlier elements written.
        for (T t : list) {
            dao.createOrUpdate(t);
        }

    }

    /**
     * 创建或更新数据
     *
     * @param list
     */
    public void createOrUpdate(Collection<T> list) throws SQLException {
        for (T t : list) {
            dao.createOrUpdate(t);
        }

    }




    /**
     * Supplies the entity class for the Dao lookup; it is package-private, so subclasses must sit
     * in this package.
     */
    abstract Class getTableClass();
}
