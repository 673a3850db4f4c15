/*
 * A category cell's data: the display name and the item category id and name it stands for, plus
 * an icon resource id and a description that screens fill in. clone gives screens a separate copy
 * whose icon and description can change without touching the original.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 分类. imageResId and description are set by the screens before display and are not stored.
 */
@NeedStore(name = "index_theme_classify")
public class IndexThemeClassify extends DomainObject implements Json, Cloneable {

    @NeedStore(name = "name")
    private String name;
    @NeedStore(name = "itemcat_id")
    private int itemcat_id;
    @NeedStore(name = "itemcat_name")
    private String itemcat_name;
    private int imageResId;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemcat_id() {
        return itemcat_id;
    }

    public String getItemcat_name() {
        return itemcat_name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public IndexThemeClassify clone() {
        // Since the class implements Cloneable, the catch is reached only if a superclass refuses.
        // In that case it fails with AssertionError instead of returning null.
        try {
            return (IndexThemeClassify) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
