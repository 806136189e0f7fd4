/*
 * Entity for the region table. parentid names the region table itself, so regions refer to a
 * parent region. Customer.regions uses this table through a TREE-type attribute.
 */
package com.example.crm.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Search;
import com.web.view.annotation.Table;
import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.TypeEnum;
import com.web.view.model.BaseEntity;

@Table(name = "region")
public class Region extends BaseEntity {

	@Attribute(name = "名称")
	@Search(condition = ConditionsEnum.LIKE)
	private String name;

	@Attribute(name = "上级", type = TypeEnum.SELECT, table = "region", firstOption = 2, sort = 1)
	private Long parentid;
}
