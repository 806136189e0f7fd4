/*
 * Test model for the customer table, covering the annotation features the tests check: a formatted
 * date, a name searched with LIKE and given required and email checks, a select with inline
 * options, a suggest box over area, and two left joins to Area. sort values fix the order of
 * fields, and the list and edit flags decide which views show a field.
 */
package com.web.view.test.model;

import com.web.view.annotation.Attribute;
import com.web.view.annotation.Leftjoin;
import com.web.view.annotation.Search;
import com.web.view.annotation.Table;
import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.TypeEnum;
import com.web.view.enums.VerficationEnum;
import com.web.view.model.BaseEntity;

import java.util.Date;

@Table(name = "customer")
public class Customer extends BaseEntity {

	/**
	 * dateFmt drives both the edit metadata and value conversion, so 7 March 1990 shows as
	 * 07/03/1990.
	 */
	@Attribute(name = "生日", type = TypeEnum.DATE, dateFmt = "dd/MM/yyyy", sort = 3)
	private Date birthday;

	@Attribute(name = "名称", verfication = { VerficationEnum.REQUIRED, VerficationEnum.EMAIL }, desc = "客户名称")
	@Search(condition = ConditionsEnum.LIKE)
	private String name;

	/**
	 * options is a semicolon-separated list of value,label pairs; the firstOption set on Search
	 * applies only to the search entry.
	 */
	@Attribute(name = "级别", type = TypeEnum.SELECT, options = "1,普通;2,VIP", sort = 1)
	@Search(firstOption = 1)
	private Integer level;

	@Attribute(name = "地区", type = TypeEnum.SUGGEST, table = "area", sort = 2, list = false)
	private Long areaid;

	/**
	 * Filled from the name column of the Area row that areaid points to, which for areaid 2 is
	 * Shanghai; edit=false keeps it out of forms.
	 */
	@Attribute(name = "地区名", edit = false, sort = 4)
	@Leftjoin(tableClass = Area.class, on = "areaid", column = "name")
	private String areaName;

	/**
	 * With no column given, the whole joined Area row is attached, which CommonService reads
	 * return as a nested map.
	 */
	@Leftjoin(tableClass = Area.class, on = "areaid")
	private Area area;

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Long getAreaid() {
		return areaid;
	}

	public void setAreaid(Long areaid) {
		this.areaid = areaid;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
