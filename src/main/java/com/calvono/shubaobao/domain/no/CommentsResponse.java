/*
 * Pairs a CommentsDomain wrapper with a PageInfo, both settable. The comment list is reached
 * through getComments().getComment(), so callers should expect either step to return null.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class CommentsResponse extends DomainObject implements Json {

    private CommentsDomain comments;
    private PageInfo page;

    public CommentsDomain getComments() {
        return comments;
    }

    public void setComments(CommentsDomain comments) {
        this.comments = comments;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
