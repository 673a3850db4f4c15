/*
 * Paging state for a list result: the current page, total results, page size, page count, flags
 * for the next, previous, first and last page, and the page numbers to show for navigation.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 分页信息
 */
public class PageInfo extends DomainObject implements Json {
    /**
     * Numeric values are held as strings, so callers must parse them before doing arithmetic, and
     * a missing value stays null rather than 0.
     */
    private String current_page;
    private String total_results;
    private String one_pagesize;
    private String total_pages;
    /**
     * The four flags default to false, so an unset page reads as neither first nor last and as
     * having no next or previous page.
     */
    private boolean has_next_page;
    private boolean has_previous_page;
    private boolean is_first_page;
    private boolean is_last_page;
    /**
     * One string rather than a list; any splitting into page numbers is left to callers.
     */
    private String navigate_page_numbers;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getTotal_results() {
        return total_results;
    }

    public void setTotal_results(String total_results) {
        this.total_results = total_results;
    }

    public String getOne_pagesize() {
        return one_pagesize;
    }

    public void setOne_pagesize(String one_pagesize) {
        this.one_pagesize = one_pagesize;
    }

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public boolean isHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

    public boolean isHas_previous_page() {
        return has_previous_page;
    }

    public void setHas_previous_page(boolean has_previous_page) {
        this.has_previous_page = has_previous_page;
    }

    public boolean isIs_first_page() {
        return is_first_page;
    }

    public void setIs_first_page(boolean is_first_page) {
        this.is_first_page = is_first_page;
    }

    public boolean isIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(boolean is_last_page) {
        this.is_last_page = is_last_page;
    }

    public String getNavigate_page_numbers() {
        return navigate_page_numbers;
    }

    public void setNavigate_page_numbers(String navigate_page_numbers) {
        this.navigate_page_numbers = navigate_page_numbers;
    }
}
