/*
 * Entity for the industry table, holding one required name; Customer.industryid names this table
 * as its select source.
 */
package com.example.crm.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Table;
import com.web.view.enums.VerficationEnum;
import com.web.view.model.BaseEntity;

@Table(name = "industry")
public class Industry extends BaseEntity {

	@Attribute(name = "名称", verfication = VerficationEnum.REQUIRED)
	private String name;
}
