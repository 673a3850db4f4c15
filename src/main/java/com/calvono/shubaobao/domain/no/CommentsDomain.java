/*
 * Wraps a list of Comment objects under the comment field, with a getter and setter so the whole
 * list can be replaced at once.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.Comment;
import java.util.List;

public class CommentsDomain extends DomainObject implements Json {

    private List<Comment> comment;

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }
}
