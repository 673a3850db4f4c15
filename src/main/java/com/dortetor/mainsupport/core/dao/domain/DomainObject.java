/*
 * Base for stored objects: a null id means the object is not yet inserted, and DaoImp.insert fills
 * it in.
 */
package com.dortetor.mainsupport.core.dao.domain;

import java.io.Serializable;

/**
 * 领域对象基类。id：json中的"id"，数据库中的"_id"列
 */
public abstract class DomainObject implements Serializable {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
