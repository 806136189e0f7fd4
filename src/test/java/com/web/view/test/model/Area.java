/*
 * Test model mapped to the area table. name is listed, edited and searched with LIKE. parentid is
 * edited as a tree over the same table and kept out of the list view, and the tree tag nests rows
 * under their parent through it.
 */
package com.web.view.test.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Search;
import com.web.view.annotation.Table;
import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.TypeEnum;
import com.web.view.model.BaseEntity;

@Table(name = "area")
public class Area extends BaseEntity {

	@Attribute(name = "名称")
	@Search(condition = ConditionsEnum.LIKE)
	private String name;

	@Attribute(name = "上级", type = TypeEnum.TREE, table = "area", list = false)
	private Long parentid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
}
