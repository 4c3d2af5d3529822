/*
 * Response adding a single int, toTableId, to the inherited code and message.
 */
package com.melrivel.roundtable.mobile.net.http.result;

public class TableOpResult extends BaseResult {
    public int toTableId;
}
