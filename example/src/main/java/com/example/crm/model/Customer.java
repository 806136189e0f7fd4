/*
 * Entity for the customer table, configured through field annotations. level takes fixed options
 * from an inline string. industryid and regions name the industry and region tables as the sources
 * of their options. CustomerResource fills in a default level for new records.
 */
package com.example.crm.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Search;
import com.web.view.annotation.Table;
import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.TypeEnum;
import com.web.view.enums.VerficationEnum;
import com.web.view.model.BaseEntity;

@Table(name = "customer")
public class Customer extends BaseEntity {

	@Attribute(name = "名称", verfication = VerficationEnum.REQUIRED, desc = "公司全称")
	@Search(condition = ConditionsEnum.LIKE)
	private String name;

	/**
	 * Options are pairs separated by ";", each written as value,label, so the stored level is 1, 2
	 * or 3.
	 */
	@Attribute(name = "级别", type = TypeEnum.SELECT, options = "1,普通;2,重要;3,VIP", sort = 1)
	@Search(firstOption = 1)
	private Integer level;

	@Attribute(name = "行业", type = TypeEnum.SELECT, table = "industry", firstOption = 2, sort = 2)
	private Long industryid;

	@Attribute(name = "区域", type = TypeEnum.TREE, table = "region", list = false, sort = 3)
	private String regions;
}
