/*
 * Holds on/off switches for receipt printing, each on by default.
 */
package com.melrivel.roundtable.mobile.bean.setting;

public class TicketConfig {
    public boolean print_qrcode = true;
    public boolean print_header_content = true;
    public boolean print_footer_content = true;
    public boolean show_pro_price = true;

}
