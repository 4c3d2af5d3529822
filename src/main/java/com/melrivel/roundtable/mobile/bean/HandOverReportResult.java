/*
 * Gson target for the hand-over report reply: header fields (staff, begin and end time, report
 * number), a Stat summary, per-type StatList lines and the ready-made print_data rows. Every value
 * stays a string, as sent.
 */
package com.melrivel.roundtable.mobile.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 交班报表 (cloud FastApi handOffReport). print_data holds the ticket rows, one list of strings per
 * row, and goes as it is to CustomPrintData.
 */
public class HandOverReportResult extends BaseBean {
    private String staff;
    private String begin_time;
    private String end_time;
    private String report_no;
    private Stat stat;
    private List<StatList> stat_list;
    public List<ArrayList<String>> print_data;

    public String getStaff() {
        return staff;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getReport_no() {
        return report_no;
    }

    public Stat getStat() {
        return stat;
    }

    public List<StatList> getStat_list() {
        return stat_list;
    }

    /**
     * Summary totals of the report; the count and the amount arrive as strings and are not parsed
     * here.
     */
    public static class Stat {
        private String order_count;
        private String original_price;

        public String getOrder_count() {
            return order_count;
        }

        public String getOriginal_price() {
            return original_price;
        }
    }
}
