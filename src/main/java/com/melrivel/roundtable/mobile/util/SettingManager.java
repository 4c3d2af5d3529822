/*
 * Exposes printing and cooking preferences as an eagerly created singleton over SPUtils. Each
 * boolean flag reads its key with a default of true, so a flag stays on until a setter stores
 * false. Setters pass a boxed Boolean, which SPUtils.put saves with putBoolean. The ticket
 * configuration is kept as a single JSON string under SP_SETTING_TICKET_CONFIG.
 */
package com.melrivel.roundtable.mobile.util;

import com.melrivel.roundtable.mobile.bean.setting.TicketConfig;

public class SettingManager {

    private static final SettingManager ourInstance = new SettingManager();

    public static SettingManager get() {
        return ourInstance;
    }

    private SettingManager() {
    }

    public boolean hostAutoCook() {
        return SPUtils.getBoolean(SPUtils.SP_CF_HOST_AUTO_COOK, true);
    }

    public boolean isAutoPrint() {
        return SPUtils.getBoolean(SPUtils.SP_CF_AUTO_PRINT, true);
    }

    public boolean isPrintAddPro() {
        return SPUtils.getBoolean(SPUtils.SP_CF_PRINT_ADD_PRO, true);
    }

    public boolean isPrintRetreat() {
        return SPUtils.getBoolean(SPUtils.SP_CF_PRINT_RETREAT, true);
    }

    public boolean isPrintStatement() {
        return SPUtils.getBoolean(SPUtils.SP_CF_PRINT_STATEMENT, true);
    }

    public void setHostAutoCook(boolean autoCook) {
        SPUtils.put(SPUtils.SP_CF_HOST_AUTO_COOK, autoCook);
    }

    public void setAutoPrint(boolean autoPrint) {
        SPUtils.put(SPUtils.SP_CF_AUTO_PRINT, autoPrint);
    }

    public void setPrintAddPro(boolean printAddPro) {
        SPUtils.put(SPUtils.SP_CF_PRINT_ADD_PRO, printAddPro);
    }

    public void setPrintRetreat(boolean printRetreat) {
        SPUtils.put(SPUtils.SP_CF_PRINT_RETREAT, printRetreat);
    }

    public void setPrintStatement(boolean printStatement) {
        SPUtils.put(SPUtils.SP_CF_PRINT_STATEMENT, printStatement);
    }

    public void update(TicketConfig ticketConfig) {
        SPUtils.put(SPUtils.SP_SETTING_TICKET_CONFIG, JsonUtil.toJson(ticketConfig));
    }

    public TicketConfig getTicketConfig() {
        // getString returns "" when nothing was saved, and whenever parsing yields null a new
        // TicketConfig is returned instead. The caller therefore always gets an object, but edits
        // to it persist only after update is called.
        TicketConfig ticketConfig = JsonUtil.fromJson(SPUtils.getString(SPUtils.SP_SETTING_TICKET_CONFIG), TicketConfig.class);
        if (ticketConfig == null)
            ticketConfig = new TicketConfig();
        return ticketConfig;
    }
}
