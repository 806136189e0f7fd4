/*
 * Entity for the contact table, described entirely by field annotations. Each field's Attribute
 * gives its label, input type, validation and sort order. Search marks fields used in queries, and
 * Leftjoin names a related entity, a join field and a column. The id, creation time and version
 * fields come from BaseEntity.
 */
package com.example.crm.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Leftjoin;
import com.web.view.annotation.Search;
import com.web.view.annotation.Table;
import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.TypeEnum;
import com.web.view.enums.VerficationEnum;
import com.web.view.model.BaseEntity;

import java.util.Date;

@Table(name = "contact")
public class Contact extends BaseEntity {

	@Attribute(name = "姓名", verfication = VerficationEnum.REQUIRED)
	@Search(condition = ConditionsEnum.LIKE)
	private String fullname;

	@Attribute(name = "电话", verfication = VerficationEnum.DIGITS, sort = 1)
	private String phone;

	/**
	 * customerid and customerName share the same label and sort value 2. The id has list = false
	 * and the name has edit = false, so the id is left out of lists and the name is left out of
	 * editing.
	 */
	@Attribute(name = "客户", type = TypeEnum.SUGGEST, table = "customer", list = false, sort = 2)
	private Long customerid;

	@Attribute(name = "客户", edit = false, sort = 2)
	@Leftjoin(tableClass = Customer.class, on = "customerid", column = "name")
	private String customerName;

	@Attribute(name = "生日", type = TypeEnum.DATE, sort = 3)
	private Date birthday;
}
