/*
 * A read-only product review: the reviewer's name and image, the review text, the creation date as
 * a string, and a score.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 商品评价
 */
public class Comment extends DomainObject implements Json {

    private String member_name;
    private String member_image;
    private String content;
    private String create_date;
    /**
     * An integer score; nothing here limits its range.
     */
    private int score;

    public String getMember_name() {
        return member_name;
    }

    public String getMember_image() {
        return member_image;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getScore() {
        return score;
    }
}
