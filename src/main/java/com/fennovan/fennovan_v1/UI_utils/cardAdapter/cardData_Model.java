/*
 * Holds the display values for one project card, filled from the local database by project id. The
 * constructor stores the localDB_CUDR handle and then calls setFromid. setFromid reads the model,
 * latestdate, doctitle, type and isstar columns and passes them through setters that shorten the
 * content and turn the timestamp into friendly text.
 */
package com.fennovan.fennovan_v1.UI_utils.cardAdapter;

import com.fennovan.fennovan_v1.Private_tools.Date_Time_Utils;
import com.fennovan.fennovan_v1.Private_tools.JTUtils;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;

import java.util.Date;

public class cardData_Model {
    /**
     * The defaults below are replaced when the constructor runs setFromid.
     */
    private String title = "新文档";
    private String short_content = "新文档内容";
    private int dataUrl_id;
    private String dateText = "刚刚";
    private String type = "mp";
    private boolean star = false;
    public localDB_CUDR ldb;

    public cardData_Model(localDB_CUDR ldb,int id) {
        // ldb must be set before setFromid, since each column lookup goes through it.
        this.ldb = ldb;
        setFromid(id);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShort_content(String content) {
        this.short_content = JTUtils.sub_shortModel(content);
    }

    public void setDataUrl_id(int dataID) {
        this.dataUrl_id = dataID;
    }

    /**
     * Stores the formatted text rather than the date, so getFriendDate needs no work during
     * binding.
     */
    public void setDateText(String timeStr){
        Date date = Date_Time_Utils.parseDate(timeStr);
        this.dateText = Date_Time_Utils.formatFriendly(date);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_content() {
        return short_content;
    }

    public int getDataUrl_id() {
        return dataUrl_id;
    }

    public String getFriendDate() {
        return dateText;
    }

    public String gettype() {
        return type;
    }

    public boolean getisstar() {
        return star;
    }

    public void setFromid(int id) {
        String modelStr = (String) ldb.findprojects_byid(id, "model");
        String dateStr = (String) ldb.findprojects_byid(id, "latestdate");
        String title = (String) ldb.findprojects_byid(id, "doctitle");
        String type = (String) ldb.findprojects_byid(id, "type");
        boolean star = JTUtils.i2B((Integer) ldb.findprojects_byid(id, "isstar"));

        setShort_content(modelStr);
        setDataUrl_id(id);
        setDateText(dateStr);
        setTitle(title);
        setType(type);
        // star has no setter, so the flag is assigned here directly.
        this.star = star;
    }
}
