// Stand-in for the host's recommend library: the feed's filter names and where the filter card
// goes in the list.
package com.jalnelix.android.wdb.business.common.recommend.model.response.filter;

import java.io.Serializable;
import java.util.List;

public class FilterInfo implements Serializable {
    public FilterShowInfo filterShowInfo;
    public List<String> filterList;

    public static class FilterShowInfo implements Serializable {
        public boolean listShow;
        public int listShowIdx;
    }
}
