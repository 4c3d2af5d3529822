/*
 * Binds BaseDao to the Member entity with no extra queries.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.Member;

public class MemberDao extends BaseDao<Member> {

    @Override
    Class getTableClass() {
        return Member.class;
    }

}
