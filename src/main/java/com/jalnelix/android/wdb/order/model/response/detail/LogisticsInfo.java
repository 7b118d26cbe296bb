/*
 * Plain holder of shipping details: express company id, name, tracking number and URL, an int
 * expressType, a nested Distributor contact and one recent logistics entry.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class LogisticsInfo {
    public String deliverTimesDesc;
    public Distributor distributor;
    public String expressComId;
    public String expressName;
    public String expressNo;
    public int expressType;
    public String expressUrl;
    public LogisticRecentInfo logisticRecentInfo;

    public static class Distributor implements Serializable {
        public String name;
        public String phone;
    }
}
