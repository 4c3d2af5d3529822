/*
 * Response wrapping a list of tables that starts as an empty list.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Table;

import java.util.ArrayList;
import java.util.List;

public class TableListResult extends BaseResult {
    public List<Table> tables = new ArrayList<Table>();
}
