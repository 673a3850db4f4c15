/*
 * Data holder for one collect record: the member id and collected id, a numeric collect_type, a
 * title, and creation and last-update dates.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class CollectDomain extends DomainObject implements Json {

    /**
     * Both dates are kept as raw strings, and nothing here parses or compares them.
     */
    private String create_date;
    private String last_update;
    /**
     * The ids and collect_type default to 0 when never set, so an unset value cannot be told apart
     * from a real 0.
     */
    private int memberId;
    private int collectId;
    private int collect_type;
    private String title;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public int getCollect_type() {
        return collect_type;
    }

    public void setCollect_type(int collect_type) {
        this.collect_type = collect_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
