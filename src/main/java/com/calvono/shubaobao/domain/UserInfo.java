/*
 * Holds the signed-in user: token, nickname, avatar, level and credit, each tagged with its own
 * @NeedStore name, plus the nested lama and baby objects. The nested fields carry no @NeedStore
 * tag, and lama is the only one that can be replaced through a setter.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 登录用户. lama is stored in its own table, baby is not stored.
 */
@NeedStore(name = "user_info")
public class UserInfo extends DomainObject implements Json {

    @NeedStore(name = "token")
    private String token;
    @NeedStore(name = "nickname")
    private String nickname;
    @NeedStore(name = "avatar")
    private String avatar;
    @NeedStore(name = "level")
    private int level;
    @NeedStore(name = "credit")
    private int credit;
    /**
     * The only nested object with a setter, so it can be attached to an instance that already
     * exists.
     */
    private UserInfoLama lama;
    /**
     * Has no setter here, so it stays null unless assigned elsewhere.
     */
    private BabyInfo baby;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getCredit() {
        return credit;
    }

    public UserInfoLama getLama() {
        return lama;
    }

    public void setLama(UserInfoLama lama) {
        this.lama = lama;
    }

    public BabyInfo getBaby() {
        return baby;
    }
}
