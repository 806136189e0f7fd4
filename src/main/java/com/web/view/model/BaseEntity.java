/*
 * Base class for entities, giving each an id, a creation time and a version.
 */
package com.web.view.model;

import java.util.Date;

/**
 * 实体基类，含主键、创建时间、版本号
 */
public class BaseEntity {

	private Long id;
	private Date createtime;
	private Integer version;

	/**
	 * 保存前初始化，与Map保存方式一致
	 * @param id
	 */
	public void init(Long id) {
		// Sets all three fields together: the given id, the current time, and version 0 as the
		// starting count. Being wrapper types, they stay null until set.
		this.id = id;
		this.createtime = new Date();
		this.version = 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
